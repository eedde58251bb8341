package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the support design library's AppBarLayout, which SmartRefreshLayout's DesignUtil names to follow the
 * app bar of a CoordinatorLayout. The kiosk's screens hold neither; Android verifies DesignUtil without the library,
 * but a JVM loads the listener type DesignUtil hands on, so the type is here.
 */
public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        super(context);
    }
}
