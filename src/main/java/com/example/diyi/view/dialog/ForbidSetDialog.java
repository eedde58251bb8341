/*
 * Shows one of three result notices, chosen by a type code, and closes itself after two seconds.
 * showResult sets the icon and text, resets countdown, writes the first value at once and posts a
 * tick to timerHandler. Each tick decrements the count and either refreshes the text or dismisses.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;

public class ForbidSetDialog extends Dialog {

    private TextView timerText, alertText;
    private ImageView iconImage;

    /**
     * Each showResult starts it again from 2.
     */
    private int countdown = 2;

    public ForbidSetDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        initViews();
    }

    @Override
    public void dismiss() {
        // Removes the queued tick so it cannot fire after the dialog has closed.
        timerHandler.removeMessages(0);
        super.dismiss();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_set_forbid, null);
        setContentView(contentView);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        iconImage = (ImageView) contentView.findViewById(R.id.iv_img);
        alertText = (TextView) contentView.findViewById(R.id.tv_alert);

    }

    public void showResult(int type) {
        super.show();
        // Codes 0, 1 and 2 select an icon and message; any other code keeps whatever icon and text
        // were shown last.
        switch (type) {
            case 0:
                iconImage.setBackgroundResource(R.drawable.forbid_accept_success);
                alertText.setText("设置成功！");
                break;
            case 1:
                iconImage.setBackgroundResource(R.drawable.forbid_set_success);
                alertText.setText("禁投已生效！");
                break;
            case 2:
                iconImage.setBackgroundResource(R.drawable.forbid_set_failed);
                alertText.setText("设置失败！");
                break;
        }
        countdown = 2;
        // Written at once because the first tick arrives only after a second. Trace: 2s, then 1s
        // after one second, then dismiss at the second tick.
        timerText.setText(countdown + "s");
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Bound to the constructing thread's looper; each message with what 0 is one one-second tick.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //更新界面的运行时间；
                    --countdown;
                    if (countdown <= 0) {
                        dismiss();
                    } else {
                        timerText.setText(countdown + "s");
                        sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };


}
