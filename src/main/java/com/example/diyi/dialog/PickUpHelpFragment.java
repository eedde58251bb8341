/*
 * Help screen for picking up parcels, with entry points to go back to password pickup, pick up by
 * phone, query by tracking number, or see the invalid-code tip. onCreateView inflates the layout
 * and then calls initPresenter. That method binds the click listeners, fills the service phone
 * line and shows or hides the phone and query entries from system settings. onClick switches the
 * content frame to the chosen fragment. The tip dialog is created lazily, reused afterwards and
 * dismissed in onDestroyView.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.view.dialog.OvertimeDialog;

/**
 * 取件帮助界面
 */
public class PickUpHelpFragment extends BaseTimeoutMvpFragment implements View.OnClickListener {

    /**
     * Created on the first tap of btn_follow and reused for later taps.
     */
    private OvertimeDialog helpDialog;
    private View rootView;
    private RelativeLayout queryLayout;
    private RelativeLayout mobileLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_pick_up_help, container, false);
        // Must follow inflate, since every lookup in initPresenter goes through rootView.
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the tip dialog so it does not stay on screen after the view is gone.
        if (helpDialog != null && helpDialog.isShowing()) {
            helpDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // A missing phone setting leaves the label empty rather than showing the bare prefix.
        String phoneStr = TextUtils.isEmpty(phone) ? "" : context.getString(R.string.service_telephone) + phone;
        TextView phoneText = rootView.findViewById(R.id.tv_phone_number);
        if (phoneText != null) {
            phoneText.setText(phoneStr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Tag under which this screen is identified to the base fragment.
        setUserName("PickUpHelpFragment");
    }


    @Override
    public void onClick(View v) {
        // Each branch except btn_follow replaces this fragment in fl_content; btn_follow stays on
        // this screen and opens the tip dialog.
        switch (v.getId()) {
            case R.id.backBtn:
                switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;

            case R.id.btn_phone_take:
                switchFragment(this, new PhoneTakeFragment(), "PhoneTakeFragment", R.id.fl_content);
                break;
            case R.id.btn_query:
                switchFragment(this, new QueryFragment(), "QueryFragment", R.id.fl_content);
                break;
            case R.id.btn_follow:
                showInvalidCodeTip();
                break;
        }
    }

    /**
     * The same dialog instance shows the same fixed message on every tap.
     */
    private void showInvalidCodeTip() {

        if (helpDialog == null) {
            helpDialog = new OvertimeDialog(context);
        }

        String message = "取件码失效";
        helpDialog.showWithMessage(message);
    }

    /**
     * No presenter is supplied; this screen only navigates and reads settings.
     */
    @Override
    public Presenter createPresenter() {
        return null;
    }

    public void initPresenter() {
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        rootView.findViewById(R.id.btn_query).setOnClickListener(this);
        rootView.findViewById(R.id.btn_phone_take).setOnClickListener(this);
        rootView.findViewById(R.id.btn_follow).setOnClickListener(this);
        showServicePhone();

        queryLayout = rootView.findViewById(R.id.rl_query);
        mobileLayout = rootView.findViewById(R.id.rl_mobile);
        //显示/隐藏手机取件入口
        String togetherPickUp = SystemSettingFacade.getSetting(context, getString(R.string.device_mobile_pickup));
        // Only the exact string "true" shows the entry. A missing or any other value uses GONE, so
        // the row also gives up its space.
        mobileLayout.setVisibility("true".equals(togetherPickUp) ? View.VISIBLE : View.GONE);

        //显示/隐藏单号取件入口
        String hideSingle = SystemSettingFacade.getSetting(context, getString(R.string.device_query_pickup_code));
        // Uses the same rule as the phone entry: only "true" makes the tracking-number query row
        // visible.
        queryLayout.setVisibility("true".equals(hideSingle) ? View.VISIBLE : View.GONE);

    }
}
