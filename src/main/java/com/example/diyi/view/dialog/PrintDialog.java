/*
 * Shows waybill printing progress or a print failure. Its look comes from the "index" argument and
 * its text from the "reason" argument, both read from getArguments, so the fragment must be
 * created with a Bundle. The refuse and reprint buttons each post a CommandPair on EventBus, with
 * codes 1000 and 1001, and then dismiss. The screen that listens for those events decides what
 * happens next.
 */
package com.example.diyi.view.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.event.CommandPair;
import org.greenrobot.eventbus.EventBus;

/**
 * 面单打印
 */
public class PrintDialog extends DialogFragment {

    private TextView tvPrintTitle;
    private RelativeLayout rlButton;
    private ImageView ivPrintImg;
    private ImageView ivError;
    private Button btnRefuse;
    private Button btnReprint;

    private String mMessage = "面单打印中，请稍后";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout is visible. The no-title
        // feature is requested here, before the content is set, as Android requires.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // index 决定显示样式：1 隐藏按钮，2、3 显示错误图标
        int num = getArguments().getInt("index",0);
        // The reason replaces the default message, but only cases 1 to 3 put it on screen.
        mMessage = getArguments().getString("reason");
        // An outside tap dismisses the dialog in every mode, including case 1, where no buttons
        // are shown.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_print_show,container,false);
        rlButton = (RelativeLayout) view.findViewById(R.id.rl_button);
        tvPrintTitle = (TextView) view.findViewById(R.id.tv_print_title);
        ivPrintImg = (ImageView) view.findViewById(R.id.iv_print_img);
        ivError = (ImageView) view.findViewById(R.id.iv_error);
        btnRefuse = (Button) view.findViewById(R.id.btn_d_refuse);
        btnReprint = (Button) view.findViewById(R.id.btn_d_reprint);

        // An index of 0, the default when the argument is missing, or any value not listed keeps
        // the layout's own defaults and leaves the title unset.
        switch (num){
            case 1:
                ivError.setVisibility(View.GONE);
                tvPrintTitle.setText(mMessage);
                ivPrintImg.setImageResource(R.drawable.collect_printing);
                btnRefuse.setVisibility(View.GONE);
                btnReprint.setVisibility(View.GONE);
                break;
            // Case 2 keeps both buttons, so the user can refuse or reprint.
            case 2:
                ivError.setVisibility(View.VISIBLE);
                tvPrintTitle.setText(mMessage);
                ivPrintImg.setImageResource(R.drawable.collect_printing);
                break;
            case 3:
                ivError.setVisibility(View.VISIBLE);
                tvPrintTitle.setText(mMessage);
                btnReprint.setVisibility(View.GONE);
                // Centres the single remaining refuse button.
                rlButton.setGravity(Gravity.CENTER_HORIZONTAL);
                // Case 3 shows a different image from the printing modes.
                ivPrintImg.setImageResource(R.drawable.collect_face_order);
                break;
        }
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted before dismissing, so subscribers receive the choice even though the
                // dialog then closes.
                EventBus.getDefault().post(new CommandPair(1000, "Dialog_Refuse"));
                getDialog().dismiss();
            }
        });

        btnReprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CommandPair(1001, "Dialog_Reprint"));
                getDialog().dismiss();
            }
        });

        return view;
    }
}
