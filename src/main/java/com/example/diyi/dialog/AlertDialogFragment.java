/*
 * A confirm dialog showing a title, an optional message and two buttons, stretched to the full
 * screen width. The caller passes the texts in the arguments Bundle under text_alert, tv_context,
 * text_positive and text_negative. A missing or empty key keeps the layout's own text.
 * onCreateView inflates the layout and keeps its four views, then onViewCreated fills them and
 * wires the buttons. The listener set through setOnDialogDismissListener gets onConfirm or
 * onCancel, and the dialog then dismisses itself.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.diyi.R;

/**
 * 提示框
 */

public class AlertDialogFragment extends DialogFragment {

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * One listener receives both outcomes; it is called from both button handlers in
     * onViewCreated.
     */
    private DialogActionListener dismissListener;

    /**
     * The positive button calls onConfirm, the negative one onCancel.
     */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the platform title bar, so the only title shown is the layout's
        // own tv_alert text.
        setStyle(STYLE_NO_TITLE, R.style.MyAlertDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume, so its width can be set here to the display width
        // in pixels while the height already in its attributes is kept.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
    }

    /**
     * 设置回调函数
     *
     * @param dismissListener：dialog点击事件回调
     */
    public void setOnDialogDismissListener(DialogActionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are kept in fields so onViewCreated can fill them once the arguments are read.
        View rootView = inflater.inflate(R.layout.dialog_delivery_alert, container, false);
        titleView = rootView.findViewById(R.id.tv_alert);
        messageView = rootView.findViewById(R.id.tv_context);
        negativeButton = rootView.findViewById(R.id.btn_negative);
        positiveButton = rootView.findViewById(R.id.btn_positive);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Bundle is read with no null check, so arguments must be set before the dialog is
        // shown.
        Bundle bundle = getArguments();
        // Each key falls back to an empty string, and an empty value means the layout's default
        // text stays.
        String title = bundle.getString("text_alert", "");
        String context = bundle.getString("tv_context", "");
        String positiveText = bundle.getString("text_positive", "");
        String negativeText = bundle.getString("text_negative", "");
        if (!"".equals(title)) {
            titleView.setText(title);
        }
        // The message view is made VISIBLE only when a message is given; otherwise it keeps the
        // visibility from the layout.
        if (!"".equals(context)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(context);
        }
        if (!"".equals(positiveText)) {
            positiveButton.setText(positiveText);
        }
        if (!"".equals(negativeText)) {
            negativeButton.setText(negativeText);
        }

        // The positive button calls onConfirm; dismissListener must be set before either button is
        // pressed.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called first, then the dialog is dismissed.
                dismissListener.onConfirm();
                getDialog().dismiss();
            }
        });
        // The negative button calls onCancel.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same order: the listener is called, then the dialog is
                // dismissed.
                dismissListener.onCancel();
                getDialog().dismiss();
            }
        });
    }

}
