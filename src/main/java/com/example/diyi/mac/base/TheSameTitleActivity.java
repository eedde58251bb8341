/*
 * Gives subclasses one shared activity_base layout with a title and a content area.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.presenter.base2.Presenter;

public abstract class TheSameTitleActivity<V extends BaseView,P extends Presenter<V>> extends BaseActivity<V, P> {
    public TextView titleText;
    public LinearLayout contentContainer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base);
      initTitleBar();
    }

    private void initTitleBar() {

    }

    public void setContentLayout(View layout){
      // Neither contentContainer nor titleText is assigned here; until a subclass sets them, this
      // adds nothing, and setTitle needs titleText set first.
      if (contentContainer!=null){
          contentContainer.addView(layout);
      }
    }

    /**
     * Has the signature of Activity.setTitle(int), so it replaces that method for this activity.
     */
    public void setTitle(int strId){
        titleText.setText(getString(strId));
    }

}
