/*
 * Shows a modal loading indicator: an icon turning once every two seconds and a row of one to
 * three dots that changes every 300 ms beside a message. show starts both the rotation and the dot
 * loop. dismiss cancels the rotation, and the dot loop stops itself on the first tick after the
 * dialog stops showing. Tapping the content closes the dialog unless setCancelable(false) was
 * called.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;

/**
 * Dialog：加载中
 */
public class LoadingDialog extends Dialog {
    private ImageView routeIcon;
    private TextView messageView;
    private TextView dotsView;
    private RotateAnimation spinAnimation;
    /**
     * The message code the dot loop posts and answers to; other codes are ignored.
     */
    private int messageWhat = 1;
    private int tickIntervalMs = 300;
    private int maxDots = 3;
    private char dotChar = '.';

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        initView();
    }

    @Override
    public void dismiss() {
        spinAnimation.cancel();
        super.dismiss();
    }

    /**
     * Kept so the content click listener can read the flag passed to setCancelable.
     */
    private boolean cancelable = true;

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        messageView.setText(title);
    }

    @Override
    public void show() {
        // Without this guard a second show would restart the rotation and start a second dot loop
        // alongside the first.
        if (isShowing()) return;
        routeIcon.startAnimation(spinAnimation);
        dotsHandler.sendEmptyMessage(messageWhat);
        super.show();
    }

    private void initView() {
        View contentView = View.inflate(getContext(), R.layout.activity_custom_loding_dialog_layout, null);
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) dismiss();
            }
        });
        routeIcon = (ImageView) findViewById(R.id.iv_route);
        messageView = (TextView) findViewById(R.id.tv);
        dotsView = (TextView) findViewById(R.id.tv_point);
        initAnimation();
        getWindow().setWindowAnimations(R.style.Dialog_bocop);
    }

    private void initAnimation() {
        // Runs from 360 to 0 degrees about the icon's centre, so it turns counterclockwise.
        spinAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(2000);
        // -1 is Animation.INFINITE, so the rotation runs until dismiss cancels it.
        spinAnimation.setRepeatCount(-1);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setStartTime(-1);
    }

    private Handler dotsHandler = new Handler() {
        private int dotCount = 0;
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageWhat) {
                StringBuilder sb = new StringBuilder();
                // The count cycles 1, 2, 3, 1, giving ".", "..", "...", "." and so on; it wraps
                // before incrementing, so the text is never empty.
                if (dotCount >= maxDots) {
                    dotCount = 0;
                }
                dotCount++;
                for (int i = 0; i < dotCount; i++) {
                    sb.append(dotChar);
                }
                LoadingDialog.this.dotsView.setText(sb.toString());
                // Rescheduling only while showing ends the loop after dismiss. Resetting the count
                // makes the next show start again from one dot.
                if (LoadingDialog.this.isShowing()) {
                    sendEmptyMessageDelayed(messageWhat, tickIntervalMs);
                } else {
                    dotCount = 0;
                }
            }
        }
    };

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
