/*
 * Shows the shared popup keyboard when an edit field gains focus. It finds the field in the
 * activity by id, attaches the keyboard and shows the popup at the bottom of the screen. It does
 * so only when the popup is not already showing and AppManager reports this activity on top.
 * Losing focus does nothing, so the popup is not hidden here.
 */
package com.example.diyi.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.manager.AppManager;

public class KeyboardFocusListener implements View.OnFocusChangeListener {

    private Activity activity;

    private KeyboardPopupController keyboard;

    public KeyboardFocusListener(Activity activity, KeyboardPopupController keyboard) {
        this.activity = activity;
        this.keyboard = keyboard;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = activity.findViewById(view.getId());
            PopupWindow pop = keyboard.attachTo(editText);
            if (pop != null && !pop.isShowing() && AppManager.getInstance().isTopActivity(activity)) {
                pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            }
        }
    }

}
