/*
 * Shows a message with a ten-second countdown next to an image read from a file under the app's
 * root directory. showWithMessage sets the text, resets countdown and posts the first tick.
 * timerHandler decrements once a second and dismisses at zero, while the back button dismisses at
 * once. dismiss clears pending ticks and calls the DismissListener only when callbackEnabled is
 * set, which showWithMessage clears.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.util.AppPaths;
import com.squareup.picasso.Picasso;

public class OvertimeDialog extends Dialog {

    private Context context;
    private TextView timerText, alertText;
    private Button backButton;
    private DismissListener callback;
    private boolean callbackEnabled;
    private int countdown = 10;
    private ImageView qrImage;

    public interface DismissListener {
        void onDismiss();
    }

    public OvertimeDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    @Override
    public void dismiss() {
        // Removes the queued tick so a closed dialog stops counting.
        timerHandler.removeMessages(0);
        if (callbackEnabled && callback != null)
            callback.onDismiss();
        super.dismiss();
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_password_overtime, null);
        setContentView(contentView);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        alertText = (TextView) contentView.findViewById(R.id.tv_alert1);
        backButton = (Button) contentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        qrImage = (ImageView) contentView.findViewById(R.id.img_qr_code);
        // Picasso loads the file URI under AppPaths.DIR_ROOT/download into qrImage when the dialog
        // is built, and the image appears once loading finishes.
        Picasso.with(context)
                .load("file://" + AppPaths.DIR_ROOT + "/download/wechatLogo.png")
                .into(qrImage);
    }

    public void showWithMessage(String alert) {
        super.show();
        // An empty alert leaves the current message text in place.
        if (!"".equals(alert))
            alertText.setText(alert);
        // Trace: 10s is shown at once, 9s after one second, and the tenth tick reaches 0 and
        // dismisses.
        countdown = 10;
        timerText.setVisibility(View.VISIBLE);
        timerText.setText(countdown + "s");
        callbackEnabled = false;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Removes all queued messages and drops the handler. dismiss dereferences timerHandler, so no
     * dismissal may follow this call.
     */
    public void releaseHandler() {
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
    }

    /**
     * Uses the constructing thread's looper; ticks update timerText, so that looper must belong to
     * the UI thread.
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
