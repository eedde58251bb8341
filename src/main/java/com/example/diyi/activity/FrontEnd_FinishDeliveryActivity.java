/*
 * Shows, after a delivery, the orders stored since the application's active time, fetched through
 * getOrdersInBox into a list adapter. onCreate wires the views and an empty adapter. It then loads
 * the list when a network is available, or shows a no-network message otherwise. The operator
 * either continues, which refreshes the active time and opens CreateOrderOneStepActivity with the
 * last box type, or finishes. Both paths release the list and adapter before closing.
 */
package com.example.diyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.OrderFinishAdapter;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.mac.activity.front.CreateOrderOneStepActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class FrontEnd_FinishDeliveryActivity extends BaseTimeClockActivity {

    /**
     * Box type from the launching intent, default -1, passed unchanged to the next order screen.
     */
    private int lastBoxType;
    private LoadingDialog loadingDialog;

    private ListView listView;
    private OrderFinishAdapter orderAdapter;
    private TextView totalOrderCountView;
    /**
     * Shared with the adapter and refilled in place so the adapter sees new rows; releaseOrderData
     * sets it to null.
     */
    ArrayList<OrderInBoxEntity> orderList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    private void initAdapter() {
        orderAdapter = new OrderFinishAdapter(this, orderList);
        listView.setAdapter(orderAdapter);
    }


    private void findViews() {
        listView = (ListView) findViewById(R.id.listView);
        totalOrderCountView = (TextView) findViewById(R.id.tv_total_order_num);
    }


    /**
     * Clears and notifies before dropping both references. After this, the response handler's null
     * checks skip the list update, and only the count label changes.
     */
    public void releaseOrderData() {
        if (orderList != null) {
            orderList.clear();
            orderAdapter.notifyDataSetChanged();
            orderList = null;
        }
        orderAdapter = null;
    }

    public void continueDeliver(View view) {
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", lastBoxType);

        // Refreshes the application's active time, the value loadOrderList sends as
        // ExpressInStartTime.
        BaseApplication.getInstance().updateActiveTime();

        releaseOrderData();
        this.startActivity(intent);
        finish();
    }

    public void finishDeliver(View v) {
        releaseOrderData();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_front_end_finish_order);
        findViews();
        initAdapter();
        lastBoxType = getIntent().getIntExtra("lastBoxType", -1);

        if (!AppUtil.isNetworkAvailable(context)) {
            //没网络状态下的界面显示
            showMessage(0, getString(R.string.l_not_net));
        } else {
            // Runs before loadingDialog is created below, so the first load shows no dialog.
            loadOrderList();
        }

        loadingDialog = new LoadingDialog(context);
    }


    /**刷新页面，获取最新的数据*/
    public void loadOrderList() {
        // This null check covers that first call from onCreate.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();

        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSn);
        map.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));//账户编号
        // Only orders stored since the active time are requested, formatted by DateUtil; Type,
        // PageSize 60 and LinePosition are fixed values.
        map.put("ExpressInStartTime", DateUtil.formatDateTime(BaseApplication.getInstance().getActiveTime()));
        map.put("Type", "1");
        map.put("PageSize", "60");
        map.put("LinePosition", "1");
        SignatureUtils.addSignature(map, token);
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        // Both callbacks dismiss the dialog if it is showing before handling the result.
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getOrdersInBox(body))
                .subscribe(new ApiObserver<List<OrderInBoxEntity>>() {
                    @Override
                    public void onSuccess(List<OrderInBoxEntity> data) {

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (data != null) {
                            // The label shows the returned list's size; for example, 3 orders give
                            // the label text followed by 3. It is set even after the list was
                            // released.
                            totalOrderCountView.setText(getString(R.string.l_p_c_delivery_count) + data.size());
                            if (orderList != null && orderAdapter != null) {
                                orderList.clear();
                                orderList.addAll(data);
                                //通知数据改变
                                orderAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A null body counts as a data error, while an empty list just shows a
                            // count of 0.
                            showMessage(0, getString(R.string.get_data_exp));
                        }
                    }

                    @Override
                    public void onError2(int errorCode, String errorMsg) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // The server's error message is shown unchanged.
                        showMessage(0, errorMsg);

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
