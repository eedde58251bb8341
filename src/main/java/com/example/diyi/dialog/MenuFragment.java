/*
 * Home menu screen of the device. It shows the station name and device serial and sends taps to
 * the pick-up, post, temporary storage, wash and login flows. onCreateView inflates the layout,
 * registers with EventBus and calls initPresenter, which binds the views, asks the presenter to
 * refresh and applies the clothing setting to the layout. onDestroyView unregisters from EventBus.
 * Each tap first asks the presenter for its lock. It then checks string settings read through
 * SystemSettingFacade, where only the exact text "true" counts as on. Activity targets start their
 * activity and pop this fragment, pick-up swaps in PwdTakeFragment in the same container, and each
 * tap that passes the lock ends by setting the presenter countdown to 1000.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.MessageView;
import com.example.diyi.contract.OrderStatusPresenter;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.activity.front.WashServiceActivity;
import com.example.diyi.mac.activity.mail.MailHomeActivity;
import com.example.diyi.mac.activity.temporary.TemporaryHomeActivity;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.presenter.DeviceStatusPresenter;
import com.example.diyi.util.ActivityNavigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页菜单
 *
 */
public class MenuFragment extends BaseTimeoutMvpFragment<MessageView, OrderStatusPresenter<MessageView>>
        implements MessageView, View.OnClickListener {
    private LinearLayout washLayout;
    private LinearLayout tempLayout;
    private LinearLayout postLayout;
    private TextView siteNameView;
    private TextView siteIdView;
    /**
     * The inflated root is kept so initPresenter can find its children after onCreateView.
     */
    private View rootView;
    private TextView customerServiceView;

    /**
     * Starts LoginActivity, then calls popFragment with the same "MenuFragment" name that initView
     * passes to setUserName.
     */
    public void navigateToLogin() {
        ActivityNavigator.startActivityPlain(getActivity(), LoginActivity.class);
        popFragment("MenuFragment");
    }

    /**
     * No activity is started here; this fragment is replaced by a new PwdTakeFragment inside
     * fl_content.
     */
    public void navigateToPwdTake() {
        switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FLAG_ALT_FOCUSABLE_IM on the host window keeps the system soft keyboard from interacting
        // with it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_menu_new, container, false);
        // Registered here and unregistered in onDestroyView, so ResultPair events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        // initPresenter needs rootView, so it runs only after inflation.
        initPresenter();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 显示客服信息
     *
     * @param msg：信息
     */
    @Override
    public void showMessage(String msg) {
        customerServiceView.setText(msg);
    }

    public void initPresenter() {
        // Bound before refreshOrders, so a showMessage call made from inside refreshOrders finds
        // the view set.
        customerServiceView = rootView.findViewById(R.id.tv_customer_service);
        getPresenter().refreshOrders();
        rootView.findViewById(R.id.ll_pickup).setOnClickListener(this);
        postLayout = rootView.findViewById(R.id.ll_post);
        postLayout.setOnClickListener(this);
        tempLayout = rootView.findViewById(R.id.ll_temp);
        tempLayout.setOnClickListener(this);
        rootView.findViewById(R.id.ll_login).setOnClickListener(this);
        washLayout = rootView.findViewById(R.id.ll_wash);
        washLayout.setOnClickListener(this);
        siteNameView = rootView.findViewById(R.id.tv_site_name);
        siteIdView = rootView.findViewById(R.id.tv_site_id);
        // The station name comes from the settings store; the serial comes from the application
        // singleton.
        siteNameView.setText(SystemSettingFacade.getSetting(context, getString(R.string.station_name)));
        siteIdView.setText(BaseApplication.getInstance().getDeviceSn());

        // With clothing on, the wash entry shows and the post and temporary entries get a 42 px
        // left margin. With it off, wash is GONE and they get 152 px, spreading the two remaining
        // entries.
        if ("true".equals(SystemSettingFacade.getSetting(context, getString(R.string.device_clothing)))) {
            washLayout.setVisibility(View.VISIBLE);
            setLeftMargin(postLayout, 42);
            setLeftMargin(tempLayout, 42);
        } else {
            washLayout.setVisibility(View.GONE);
            setLeftMargin(postLayout, 152);
            setLeftMargin(tempLayout, 152);
        }


    }

    /**
     * 设置左边距离
     *
     * @param throPx : 边距大小
     */
    private void setLeftMargin(LinearLayout view, int throPx) {
        //取控件当前的布局参数
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        //设置左边距
        linearParams.leftMargin = throPx;
        // setLayoutParams makes the view lay out again, so the new leftMargin takes effect on
        // screen.
        view.setLayoutParams(linearParams);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setUserName("MenuFragment");
    }

    @Override
    public void onClick(View view) {
        // When tryLock returns true the tap is ignored, with no navigation and no countdown reset.
        if (getPresenter().tryLock()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_pickup:
                // Pick-up needs the install-status setting to be "true"; otherwise a not-installed
                // message shows and nothing navigates.
                if ("true".equals(SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status)))) {
                    host.setBusy(true);
                    // 跳转密码取件
                    navigateToPwdTake();
                } else {
                    showMessage(0, context.getString(R.string.sn_uninstall));
                }
                // The countdown is reset whether or not navigation happened.
                getPresenter().setCountdown(1000);
                break;
            case R.id.ll_post:
                if ("true".equals(SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status)))) {
                    // Post opens only when the device is installed and the post setting is "true";
                    // each failed check shows its own message.
                    if ("true".equals(SystemSettingFacade.getSetting(context, context.getString(R.string.device_post)))) {
                        ActivityNavigator.startActivityPlain(getActivity(), MailHomeActivity.class);
                        popFragment("MenuFragment");
                    } else {
                        showMessage(0, context.getString(R.string.post_close));
                    }
                } else {
                    showMessage(0, context.getString(R.string.sn_uninstall));
                }
                getPresenter().setCountdown(1000);
                break;
            case R.id.ll_temp:

                if ("true".equals(SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status)))) {
                    // Temporary storage follows the same two checks, using the staging setting.
                    if ("true".equals(SystemSettingFacade.getSetting(context, context.getString(R.string.device_staging)))) {
                        ActivityNavigator.startActivityPlain(getActivity(), TemporaryHomeActivity.class);
                        popFragment("MenuFragment");
                    } else {
                        showMessage(0, context.getString(R.string.staging_close));
                    }
                } else {
                    showMessage(0, context.getString(R.string.sn_uninstall));
                }

                getPresenter().setCountdown(1000);
                break;
            case R.id.ll_wash:
                //洗衣页面
                ActivityNavigator.startActivityPlain(getActivity(), WashServiceActivity.class);
                popFragment("MenuFragment");
                getPresenter().setCountdown(1000);
                break;
            case R.id.ll_login:
                navigateToLogin();
                getPresenter().setCountdown(1000);
                break;
            default:
                // Taps on any other view only reset the countdown.
                getPresenter().setCountdown(1000);
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair entity) {
        if (entity != null) {
            int code = entity.getCode();
        }
    }


    @Override
    public DeviceStatusPresenter createPresenter() {
        return new DeviceStatusPresenter(context);
    }


}
