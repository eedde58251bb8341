/*
 * Phone-number pick-up screen. The user types a phone number and a verification code on a popup
 * keyboard, requests a code, then confirms. Button taps go to the presenter: btn_get_vcode calls
 * showCode and btn_confirm calls bindPair, each only after the trimmed phone has at least 11
 * characters. The presenter answers through the VerificationView methods. clearVerification starts
 * a 60-second VerifyCodeTimer that disables the code button and shows the seconds left,
 * resetVerification stops it early, and showVerification routes on the number of orders found.
 * onCreateView builds everything through initPresenter, and onDestroyView releases the keyboard,
 * clears presenter state and cancels the timer.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.diyi.R;
import com.example.diyi.contract.CodePresenter;
import com.example.diyi.contract.VerificationView;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.presenter.VerificationCodePresenter;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号取件界面
 *
 */

public class PhoneTakeFragment extends BaseTimeoutMvpFragment<VerificationView, CodePresenter<VerificationView>> implements VerificationView, View.OnClickListener {

    private View view;
    private EditText phoneNumEdit;
    private EditText vCodeEdit;
    private Button vCodeBT;
    /**
     * Built once in initPresenter and reused for each code request; set to null in onDestroyView.
     */
    private VerifyCodeTimer timer;
    /**
     * One popup keyboard is shared by both listeners and both edit fields; it is released in
     * onDestroyView.
     */
    private KeyboardPopupController keyboard;
    public KeyboardClickListener clickListener;
    public KeyboardFocusListener focusListener;

    /**
     * 设置服务电话
     */
    private void showServicePhone() {
        String servicePhone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        String result = "";
        // A missing or empty setting leaves the label blank, not showing the prefix on its own.
        if (!TextUtils.isEmpty(servicePhone)) {
            result = getString(R.string.service_telephone) + servicePhone;
        }
        TextView textView = view.findViewById(R.id.tv_phone_number);
        // If the layout has no tv_phone_number, the label step is skipped.
        if (textView != null) {
            textView.setText(result);
        }
    }

    /**
     * 更新验证码
     *
     * @param enable : 是否可用
     * @param text   ：显示文本
     */
    private void updateVcodeButton(boolean enable, String text) {
        vCodeBT.setText(text);
        // setClickable(false) keeps the button from firing during the countdown; the pressed
        // background marks it as disabled.
        vCodeBT.setClickable(enable);
        if (enable) {
            vCodeBT.setBackgroundResource(R.drawable.yunyan_btn_corner);
        } else {
            vCodeBT.setBackgroundResource(R.drawable.yunyan_btn_corner_press);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clickListener = null;
        focusListener = null;
        if (keyboard != null) {
            keyboard.release();
        }
        getPresenter().clearState();
        if (timer != null) {
            // Cancelling stops onTick and onFinish from calling updateVcodeButton after the views
            // are gone.
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void clearVerification() {
        // Starts the 60-second countdown; timer exists from initPresenter until onDestroyView sets
        // it to null.
        timer.start();
    }

    /**
     * 验证码倒计时
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with its normal text.
            updateVcodeButton(true, getString(R.string.p_get_code));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 59400 ms left gives 59400 / 1000 = 59, shown as "59s"; integer division
            // drops the remainder.
            updateVcodeButton(false, (millisUntilFinished / 1000) + "s");
        }

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setUserName("PhoneTakeFragment");
    }

    @Override
    public void resetVerification() {
        // Acts only once the timer exists, and re-enables the button at once instead of waiting
        // for onFinish.
        if (timer != null) {
            timer.cancel();
            updateVcodeButton(true, getString(R.string.p_get_code));
        }
    }


    @Override
    public CodePresenter<VerificationView> createPresenter() {
        return new VerificationCodePresenter(context);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        view = inflater.inflate(R.layout.fragment_mobile_phone_pick_up, container, false);
        initPresenter();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed before the checks, so spaces alone count as empty.
        String phone = phoneNumEdit.getText().toString().trim();
        String code = vCodeEdit.getText().toString().trim();
        switch (view.getId()) {
            case R.id.backBtn:
                switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
            case R.id.btn_confirm:
                // A phone is accepted with 11 or more characters, so a 10-character entry gets the
                // correct-phone message.
                if (!"".equals(phone) && phone.length() >= 11) {
                    // The code is checked for emptiness only after the phone passes.
                    if ("".equals(code)) {
                        showMessage(0, getString(R.string.p_please_ver_code));
                    } else {
                        getPresenter().bindPair(phone, code);
                    }
                } else {
                    showMessage(0, getString(R.string.p_please_correct_phone));
                }
                break;
            case R.id.btn_get_vcode:
                if ("".equals(phone) || phone.length() < 11) {
                    showMessage(0, getString(R.string.p_please_correct_phone));
                } else {
                    getPresenter().showCode(phoneNumEdit.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showVerification(String phone, CheckVerificationCodeEntity entity) {

        // Routes on the order count: 0 opens a notice with the phone, 1 posts an event, above 1
        // opens a list. A negative count matches no branch and nothing happens.
        if (entity.getOrderCount() == 0) {
            AppUtil.startNoticeActivityWithPhone(context, getString(R.string.p_no_package_tips), phone);
        } else if (entity.getOrderCount() == 1) {
            // Code 1010 carries the password and phone joined by a comma, for example
            // "1234,<phone>".
            EventBus.getDefault().post(new MqttMessageEvent(1010, entity.getPassword() + "," + phone));
        } else if (entity.getOrderCount() > 1) {
            // The phone is passed under "UserPhone" to a PhonePickUpListFragment added into
            // fl_content.
            Bundle bundle = new Bundle();
            bundle.putString("UserPhone", phone);
            addFragment("PhoneTakeFragment", new PhonePickUpListFragment(), "PhoneTakeMoreFragment", bundle, R.id.fl_content);
        }

    }

    public void initPresenter() {
        showServicePhone();
        //定义60秒，1秒执行的定时器
        timer = new VerifyCodeTimer(60000, 1000);
        //手机号码edit
        phoneNumEdit = view.findViewById(R.id.edit_phone);
        phoneNumEdit.requestFocus();
        //验证码edit
        vCodeEdit = view.findViewById(R.id.edit_vcode);
        //获取验证码的按钮
        vCodeBT = view.findViewById(R.id.btn_get_vcode);

        //获取验证码按钮点击
        vCodeBT.setOnClickListener(this);
        //确定按钮
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        keyboard = new KeyboardPopupController(getActivity());
        keyboard.setKeyboardMode(2);
        // Both listeners share the same controller, so a tap or a focus gain attaches it to that
        // field.
        clickListener = new KeyboardClickListener(getActivity(), keyboard);
        focusListener = new KeyboardFocusListener(getActivity(), keyboard);

        phoneNumEdit.setOnClickListener(clickListener);
        phoneNumEdit.setOnFocusChangeListener(focusListener);

        vCodeEdit.setOnClickListener(clickListener);
        vCodeEdit.setOnFocusChangeListener(focusListener);

        phoneNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // At exactly 11 characters, focus moves to the code field, and focusListener then
                // opens the keyboard there.
                if (s.length() == 11) {
                    if (vCodeEdit != null) {
                        vCodeEdit.requestFocus();
                    }
                }
            }

        });
    }

}
