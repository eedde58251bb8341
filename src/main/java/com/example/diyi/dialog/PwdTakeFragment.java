/*
 * Screen for picking up a parcel by password, which also shows a pickup QR code. onCreateView
 * inflates the layout, then initViews finds the views and shows the no-network tip, and
 * bindListeners wires the text watcher, the buttons and the popup keyboard. After that the QR is
 * drawn from the presenter's stored pickup code, and presenter onClear runs when an auth token
 * exists. Typing exactly 8 characters clicks the take button. Every click first passes the
 * presenter's tryLock and then resets the countdown. The presenter pushes new QR content through
 * showStatusDialog, which saves it and redraws only when it differs from lastQrContent.
 */
package com.example.diyi.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.SettingPresenter;
import com.example.diyi.contract.StatusView;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.presenter.PickUpQrCodePresenter;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.AppUtil;
import com.google.zxing.WriterException;

/**
 * 密码取件
 */
public class PwdTakeFragment extends BaseTimeoutMvpFragment<StatusView, SettingPresenter<StatusView>>
        implements StatusView, View.OnClickListener, TextWatcher {

    private EditText passwordEdit;
    private Button takeButton;

    private TextView noNetTipView;
    private ImageView qrImageView;
    private LinearLayout qrLayout;

    /**
     * Holds the raw content of the last drawn QR, without the timestamp suffix, so
     * showStatusDialog can skip redrawing the same code.
     */
    private String lastQrContent = "";//上一次的云取件二维码内容;
    private View rootView;

    /**
     * Created in bindListeners and released in onDestroyView; the focus and click listeners share
     * this instance.
     */
    private KeyboardPopupController keyboard;
    public KeyboardClickListener clickListener;
    public KeyboardFocusListener focusListener;

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        String phoneStr = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView phoneText = rootView.findViewById(R.id.tv_phone_number);
        if (phoneText != null) {
            phoneText.setText(phoneStr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setUserName("PwdTakeFragment");
    }


    public void initViews() {
        passwordEdit = rootView.findViewById(R.id.edit_passsword);
        // Focus is requested before bindListeners attaches focusListener, so this first focus does
        // not go through it.
        passwordEdit.requestFocus();
        takeButton = rootView.findViewById(R.id.btn_take);
        noNetTipView = rootView.findViewById(R.id.tv_nonet_tips);
        qrImageView = rootView.findViewById(R.id.img_show);

        showServicePhone();
        // Network state is checked only when the view is built; nothing here refreshes the tip
        // later.
        if (AppUtil.isNetworkAvailable(context)) {
            noNetTipView.setVisibility(View.GONE);
        } else {
            noNetTipView.setVisibility(View.VISIBLE);
        }
    }

    public void setPassword(String password) {
        passwordEdit.setText(password);
    }

    public void resetAndGoBack() {
        // Saved selection data is cleared only when ID confirmation is enabled and a selection
        // exists. The fragment is popped in every case.
        if (BaseApplication.getInstance().isIdConfirmEnabled()
                && StringUtils.isNotBlank(BaseApplication.getInstance().getSelection())) {
            /*清空保存的数据*/
            BaseApplication.getInstance().setSelection("", 4);
            BaseApplication.getInstance().setSecondaryName("");
        }
        popFragment("PwdTakeFragment");
    }

    public void bindListeners() {
        passwordEdit.addTextChangedListener(this);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        takeButton.setOnClickListener(this);
        qrLayout = rootView.findViewById(R.id.ll_qr);
        rootView.findViewById(R.id.btn_problem).setOnClickListener(this);

        // Defaults to showing the QR layout when the preference was never stored.
        boolean qrIsShow = (Boolean) SharedPrefsUtil.getValue(context, "isNeedShowQrCode", true);
        qrLayout.setVisibility(qrIsShow ? View.VISIBLE : View.GONE);


        keyboard = new KeyboardPopupController(getActivity());
        keyboard.setKeyboardMode(2);
        // Confirming on the popup keyboard does the same as the take button's toast, but it does
        // not clear the field.
        keyboard.setOnConfirmClickListener(() -> host.showToast(getInputCode()));
        clickListener = new KeyboardClickListener(getActivity(), keyboard);
        focusListener = new KeyboardFocusListener(getActivity(), keyboard);
        passwordEdit.setOnClickListener(clickListener);
        passwordEdit.setOnFocusChangeListener(focusListener);


    }

    public String getInputCode() {
        // Trimmed, so surrounding spaces are not part of the code shown.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.layout_front_end_activity_main_input_code_fragment, container, false);

        initViews();
        bindListeners();
        // Must come after initViews because showQrCode draws into qrImageView. An empty stored
        // code draws nothing.
        showQrCode(getPresenter().getPickupCode());

        if (!BaseApplication.getInstance().getAuthToken().isEmpty()) {
            getPresenter().onClear();
        }


        return rootView;
    }


    @Override
    public void onClick(View v) {
        // When the lock is held the click is dropped entirely, including the countdown reset
        // below.
        if (getPresenter().tryLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.backBtn:
                resetAndGoBack();
                break;
            case R.id.btn_take://取件
                host.showToast(getInputCode());
                // Clears the field after the code is shown. The resulting afterTextChanged sees
                // length 0, so it does not click again.
                initPresenter();
                break;
            case R.id.btn_problem://取件帮助
                switchFragment(this, new PickUpHelpFragment(), "PickUpHelpFragment", R.id.fl_content);
                break;
        }
        // Runs for every click that passed the lock, whatever the view id.
        getPresenter().setCountdown(1000);
    }

    public void initPresenter() {
        setPassword("");
    }

    @Override
    public PickUpQrCodePresenter createPresenter() {
        return new PickUpQrCodePresenter(context);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        // Checks the untrimmed length and fires only at exactly 8. Typing the eighth character
        // triggers the take, while pasting 9 characters at once does not.
        if (s.toString().length() == 8) {
            takeButton.performClick();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listeners are dropped with the view; the keyboard itself is released below.
        clickListener = null;
        focusListener = null;
        if (keyboard != null) {
            // Releases the popup keyboard, which holds the activity, when the view is
            // torn down.
            keyboard.release();
        }
    }

    @Override
    public void showStatusDialog(boolean isShow, String msg) {
        // isShow false only hides the layout. When it is true with a null message, the layout is
        // shown with whatever image was drawn before.
        if (isShow) {
            qrLayout.setVisibility(View.VISIBLE);
            if (msg != null) {
                if (!msg.equals(lastQrContent)) {
                    // The new content is stored as a setting before it is drawn, so the last
                    // received code is kept.
                    SystemSettingFacade.saveSetting(context, getString(R.string.pickup_qrcode), msg, "扫码取件二维码");
                    showQrCode(msg);
                }
            }
        } else {
            qrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showQrCode(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        lastQrContent = msg;
        // Appends the current time in whole seconds, so the drawn content changes on each call
        // while lastQrContent keeps the plain value. For example, 5250 ms gives "abc&t=5" for
        // "abc".
        msg += "&t=" + System.currentTimeMillis() / 1000;
        try {
            int size = 300;
            Bitmap bitmap = QrCodeUtil.createQrCode(msg, size);
            qrImageView.setImageBitmap(bitmap);//显示二维码
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
