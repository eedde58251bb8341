/*
 * Shows a parcel-box dialog that closes itself after a 30-second countdown. Three entry points
 * share one layout. show and showOpenable display overtimeMessage with the box details hidden;
 * showOpenable also reveals the open button and stores an OpenListener. showBox displays
 * openedMessage with the desk position and box numbers filled from a Box. Each entry point resets
 * countdown and posts the first tick to timerHandler, which decrements once a second and calls
 * dismiss at zero. dismiss clears pending ticks and notifies the DismissListener, whether closing
 * came from the timer or from the open button.
 */
package com.example.diyi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;

public class BoxDialog extends Dialog {

    private Context context;
    private TextView timerText, titleText, alertText, deskText, boxNumText, boxNumDetailsText;
    private LinearLayout boxInfoLayout, lookRightLayout, lookLeftLayout;
    private Button openButton;
    private OpenListener openListener;
    private DismissListener dismissListener;
    /**
     * Each show method starts it again from 30.
     */
    private int countdown = 30;
    /**
     * Shown by showBox; overtimeMessage below is shown by show and showOpenable.
     */
    private String openedMessage = "\u7bb1\u95e8\u5df2\u5f00\uff0c\u5305\u88f9\u53d6\u51fa\uff0c\u5e76\u5173\u597d\u7bb1\u95e8";
    private String overtimeMessage = "\u62b1\u6b49\uff0c\u7f51\u7edc\u6545\u969c\uff01\u5df2\u652f\u4ed8\u7684\u5bc4\u4ef6\u8d39\u5c06\u57283 \u4e2a\u5de5\u4f5c\u65e5\u5185\u4ee5\u539f\u652f\u4ed8\u65b9\u5f0f\u9000\u56de\u3002 \u82e5\u5df2\u653e\u5165 \u7269\u54c1\uff0c\u8bf7\u7acb\u5373\u8054\u7cfb\u5ba2\u670d\u53d6\u4ef6\u3002";

    public interface DismissListener {
        void onDismiss();
    }

    public interface OpenListener {
        void onOpen();
    }

    public BoxDialog(Context context) {
        // Views are inflated here, so every widget field is set before any show method can run.
        super(context, R.style.Dialog_bocop);
        this.context = context;
        initViews();
    }

    @Override
    public void dismiss() {
        // Drops the queued tick so a pending timer message cannot decrement or dismiss again after
        // the dialog has closed.
        timerHandler.removeMessages(0);
        // Runs on every dismissal, whether it came from the open button or from the countdown
        // reaching zero.
        if (dismissListener != null)
            dismissListener.onDismiss();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        titleText.setVisibility(View.GONE);
        alertText.setText(overtimeMessage);
        boxInfoLayout.setVisibility(View.GONE);
        countdown = 30;
        // The timer text is not written here, so it keeps its earlier value until the first tick
        // rewrites it one second later.
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void initViews() {
        View contentView = View.inflate(getContext(), R.layout.dialog_mail_tips, null);
        setContentView(contentView);
        timerText = (TextView) contentView.findViewById(R.id.tv_timer);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        alertText = (TextView) contentView.findViewById(R.id.tv_alert);
        deskText = (TextView) contentView.findViewById(R.id.tv_desk);
        boxNumText = (TextView) contentView.findViewById(R.id.tvBoxNum);
        boxNumDetailsText = (TextView) contentView.findViewById(R.id.tvBoxNumDetails);
        boxInfoLayout = (LinearLayout) contentView.findViewById(R.id.ll_box_info);
        lookRightLayout = (LinearLayout) contentView.findViewById(R.id.ll_look_right);
        lookLeftLayout = (LinearLayout) contentView.findViewById(R.id.ll_look_left);

        openButton = (Button) contentView.findViewById(R.id.btn_open_box_num);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (openListener != null)
                    openListener.onOpen();
                // The OpenListener runs first; dismiss then fires the DismissListener.
                dismiss();
            }
        });
    }

    public void showOpenable(OpenListener listener) {
        // Calls Dialog.show directly so the overridden show, which posts its own tick, does not
        // run as well.
        super.show();
        this.openListener = listener;
        titleText.setVisibility(View.GONE);
        alertText.setText(overtimeMessage);
        boxInfoLayout.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);

        countdown = 30;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void showBox(Box box) {
        super.show();

        titleText.setVisibility(View.VISIBLE);
        alertText.setText(openedMessage);
        boxInfoLayout.setVisibility(View.VISIBLE);

        //设置位置信息；
        //先判断副柜还是主柜
        int currentDesk = BoxFacade.getFirstDeskNo(context);
        // deskAB picks the case: 0 gives a left label, 1 a right label, 2 the main label. Any
        // other value leaves the desk text and both look layouts as they were. For cases 0 and 1
        // the number is the distance from the first desk, e.g. deskNo 5 with first desk 2 gives 3.
        int type = box.getDeskAB();
        switch (type) {
            case 0:
                deskText.setText("左" + Math.abs(box.getDeskNo() - currentDesk) + "副柜");
                lookRightLayout.setVisibility(View.GONE);
                break;
            case 1:
                deskText.setText("右" + Math.abs(box.getDeskNo() - currentDesk) + "副柜");
                lookLeftLayout.setVisibility(View.GONE);
                break;
            case 2: //主柜
                deskText.setText("主柜");
                lookRightLayout.setVisibility(View.GONE);
                lookLeftLayout.setVisibility(View.GONE);
                break;
        }
        Context context = this.context;
        // The device name setting is read again on each showBox call and becomes the first part of
        // the detail string.
        String deviceName = SystemSettingFacade.getSetting(context, context.getString(R.string.device_name));
        //设置箱号信息；
        boxNumText.setText(box.getBoxNo() + "号" + "格口");
        // For deskNo 5 and deskBoxNum 12 this gives "(" + name + "-5-12)".
        boxNumDetailsText.setText("(" + deviceName + "-" + box.getDeskNo() + "-" + box.getDeskBoxNum() + ")");

        countdown = 30;
        timerHandler.sendEmptyMessageDelayed(0, 1000);
    }

    public void setOpenButtonText(String text) {
        openButton.setText(text);
        // Only an exact match on this literal selects the alternate background. text must be
        // non-null, since equals is called on it.
        if (text.equals("格口故障")) {
            openButton.setBackgroundResource(R.drawable.btn_tuijian_selector);
        } else {
            openButton.setBackgroundResource(R.drawable.btn_corner_selector);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog; ticks
     * change views, so that must be the UI thread. Trace: countdown 30, the first tick after 1 s
     * gives 29 and shows 29s, and the thirtieth tick reaches 0 and dismisses.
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

    /**
     * Overwrites any listener stored by showOpenable; the button calls whichever listener was
     * stored last.
     */
    public void setOpenListener(OpenListener openListener) {
        this.openListener = openListener;
    }


}
