/*
 * Shows the parcels waiting for one receiver phone number and lets the user take each one out.
 * onCreateView inflates the layout, registers on the EventBus and has initPresenter bind the views
 * and read the "UserPhone" argument. onStart checks that phone and calls queryOrdersByPhone, which
 * posts a signed request and passes the result to showOrderList. An empty result, or error code
 * 5001, pops this fragment. Otherwise the orders are bound to a PickUpAdapter whose take-out
 * callback posts an MqttMessageEvent. A CommandPair carrying "PhoneSuccess" and code 1001 re-runs
 * the query. The EventBus registration and the shared loading dialog both last from onCreateView
 * to onDestroyView.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.PickUpAdapter;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.event.CommandPair;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.net.response.OrderInBoxListEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.view.dialog.LoadingDialog;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 适用于手机号取件
 */
public class PhonePickUpListFragment extends BaseTimeoutMvpFragment implements View.OnClickListener {
    private ListView orderListView;
    private TextView siteNameView;
    private String userPhone = "";
    private TextView siteIdView;
    private List<OrderInBoxListEntity> orderList = new ArrayList<>();
    /**
     * A new adapter is built on every successful query; the list view is pointed at the newest
     * one.
     */
    private PickUpAdapter orderAdapter;
    private View rootView;
    /**
     * Shared by the request and its callbacks. It is set to null in onDestroyView, so callbacks
     * that arrive later skip the dialog through their null checks.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is added to the whole activity window, and nothing in this fragment clears it
        // again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.fragment_mobile_phone_pick_up_list, container, false);
        // Registration is paired with unregister in onDestroyView, so onEvent only fires while
        // this view exists.
        EventBus.getDefault().register(this);
        // Runs after inflate because initPresenter looks up views on rootView.
        initPresenter();
        showServicePhone();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps a CommandPair posted after teardown from starting a query
        // against a destroyed view.
        EventBus.getDefault().unregister(this);
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // An empty or missing setting leaves the label blank instead of showing the bare prefix.
        String phoneStr = TextUtils.isEmpty(phone) ? "" : context.getString(R.string.service_telephone) + phone;
        TextView phoneText = rootView.findViewById(R.id.tv_phone_number);
        // The layout may lack this view, so the text is set only when it is found.
        if (phoneText != null) {
            phoneText.setText(phoneStr);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // This tag is the same one showOrderList passes to popFragment to remove this screen.
        setUserName("PhoneTakeMoreFragment");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
        }
    }

    /**
     * Runs on the main thread, so the query and dialog calls it triggers are made from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommandPair cmd) {
        if (cmd != null) {
            if ("PhoneSuccess".equals(cmd.getMessage())) {
                // Only code 1001 reacts; other codes with the same message are ignored. The query
                // reuses the phone read from the arguments.
                switch (cmd.getCode()) {
                    case 1001:
                        queryOrdersByPhone(userPhone);
                        break;
                }
            }
        }
    }


    /**
     * No presenter is supplied; the network call is made directly in queryOrdersByPhone.
     */
    @Override
    public Presenter createPresenter() {
        return null;
    }

    public void initPresenter() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle(context.getString(R.string.loading));
        loadingDialog.setCancelable(false);
        TextView timeView = rootView.findViewById(R.id.timer);

        siteNameView = rootView.findViewById(R.id.tv_site_name);
        siteNameView.setText(SystemSettingFacade.getSetting(context, getString(R.string.station_name)));

        siteIdView = rootView.findViewById(R.id.tv_site_id);
        siteIdView.setText(BaseApplication.getInstance().getDeviceSn());

        rootView.findViewById(R.id.backBtn).setOnClickListener(this);

        orderListView = rootView.findViewById(R.id.list_view);

        // The fragment must be created with an arguments Bundle, because it is dereferenced here
        // without a check.
        Bundle bundle1 = getArguments();
        userPhone = bundle1.getString("UserPhone");
    }


    /**
     * 手机取件查询
     */
    public void queryOrdersByPhone(String phone) {
        // The show call is skipped while the dialog is already up, so repeated queries do not
        // stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        Map<String, Object> param = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        param.put("AccountId", "0");
        param.put("ReceiverMobile", phone);
        param.put("Type", 1);
        param.put("PageSize", "20");
        param.put("LinePosition", "1");
        // addSignature receives the finished map together with the auth token, so any new field
        // has to be put before this call.
        MapSignatureUtils.addSignature(param, BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(param));

        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getOrderInBoxList(body))
                .subscribe(new ApiObserver<List<OrderInBoxListEntity>>() {
                    @Override
                    public void onSuccess(List<OrderInBoxListEntity> smartBoxEntities) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        showOrderList(smartBoxEntities);
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Error 5001 is handled like an empty result and closes the list screen.
                        // Every other code only shows its message, and the screen stays open.
                        if (code == 5001) {
                            showOrderList(null);
                        } else {
                            showMessage(0, msg);
                        }

                    }
                });
    }


    private void showOrderList(List<OrderInBoxListEntity> list) {
        // An empty list is treated the same as null.
        if (list == null || list.size() == 0) {
            popFragment("PhoneTakeMoreFragment");
            return;
        }
        orderList = list;
        orderAdapter = new PickUpAdapter(context, orderList);
        orderAdapter.setOnTackOutClickListener(new PickUpAdapter.OnTakeOutClickListener() {
            @Override
            public void onTakeOut(OrderInBoxListEntity orderEntity) {
                // The payload is the password and the receiver mobile joined by a comma; for
                // example, 1234 and 555 give "1234,555".
                EventBus.getDefault().post(new MqttMessageEvent(1010, orderEntity.getPassword() + "," + orderEntity.getReceiverMobile()));
            }
        });

        orderListView.setAdapter(orderAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The phone must be non-empty and at least 11 characters long. An 11-character value is
        // queried, and a 10-character one only gets the data-exception toast. Because onStart runs
        // each time the fragment starts, the query repeats whenever it becomes visible again.
        if (!"".equals(userPhone) && userPhone.length() >= 11) {
            queryOrdersByPhone(userPhone);
        } else {
            ToastUtil.showMessage(context, 0, context.getString(R.string.data_exception));
        }

    }
}
