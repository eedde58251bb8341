/*
 * On a tap, finds the tapped view in the activity by its id, attaches the shared popup keyboard to
 * it and shows the popup at the bottom of the screen. The popup is shown only when attachTo
 * returns one, it is not already showing, and AppManager reports this activity on top.
 */
package com.example.diyi.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.manager.AppManager;

/**
 * 屏幕输入框点击监听
 **/
public class KeyboardClickListener implements View.OnClickListener {

    private Activity activity;

    private KeyboardPopupController keyboard;

    public KeyboardClickListener(Activity activity, KeyboardPopupController keyboard) {
        this.activity = activity;
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View view) {
        // The view is found by its id, so the first view with that id is used; ids of edit fields
        // must be unique in the activity.
        EditText editText = activity.findViewById(view.getId());
        PopupWindow pop = keyboard.attachTo(editText);
        if (pop != null && !pop.isShowing() && AppManager.getInstance().isTopActivity(activity)) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

}
