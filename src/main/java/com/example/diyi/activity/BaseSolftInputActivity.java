package com.example.diyi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.manager.AppManager;

/**
 * Base for back-end input screens: the on-screen keyboard pops up for the edit fields that
 * subclasses bind to keyboardAdjuster (click) and inputWatcher (focus).
 */
public abstract class BaseSolftInputActivity extends Activity {

    public Context context;
    private KeyboardPopupController keyboard;
    protected View.OnClickListener keyboardAdjuster;
    protected View.OnFocusChangeListener inputWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The keyboard listeners show the popup only for the top activity of AppManager.
        AppManager.getInstance().addActivity(this);
        keyboard = new KeyboardPopupController(this);
        keyboardAdjuster = new KeyboardClickListener(this, keyboard);
        inputWatcher = new KeyboardFocusListener(this, keyboard);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboard.release();
        AppManager.getInstance().removeActivity(this);
    }

    public void showMessage(int on, String info) {
        ToastUtil.showMessage(context, on, info);
    }

    public void showToast(int duration, String info) {
        Toast.makeText(context, info, duration).show();
    }
}
