/*
 * Lists expired orders to be recycled and hands each one to ExpiredFailedDialog in turn. onCreate
 * checks the network and asks the presenter to load the orders; showOrders fills the list, and a
 * null or empty result goes straight to step one of order creation. For each order the presenter
 * calls setOrderTime, which opens the dialog with request 1000. The dialog's result updates that
 * row's state, and then onLoadMore2 is called again, the same call the recycle button makes. Cell
 * events from EventBus reach the presenter on the main thread, and setLoading2 is switched on in
 * onCreate and off in onDestroy.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.OrderExpiredAdapter;
import com.example.diyi.contract.OrderInBoxView;
import com.example.diyi.contract.SearchPresenter;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.presenter.ExpiredOrderPresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.OrderState;
import com.example.diyi.util.manager.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 超期订单回收列表
 *
 */
public class ExpiredOrderActivity extends BaseTimeClockActivity<OrderInBoxView, SearchPresenter<OrderInBoxView>> implements OrderInBoxView {
    private Button confirmButton;
    private ListView orderListView;
    private OrderExpiredAdapter orderAdapter;
    /**
     * The list is shared with the adapter and is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<OrderInBoxEntity> orderList = new ArrayList<>();
    private String operator = ""; // 操作者
    /**
     * Holds the role name from getRoleName(0), which is placed before the fixed text label in each
     * BoxCommandEvent posted by showOrderInfo.
     */
    String prefix;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    private void loadOrders() {
        // Without a network only a message is shown and nothing is requested, so the list stays
        // empty.
        if (!AppUtil.isNetworkAvailable(context)) {
            showMessage(0, getString(R.string.l_not_net));
        } else {
            getPresenter().onStart2();
        }
    }

    public void goToOneStep() {
        BaseApplication.getInstance().clearSelectedIds();
        BaseApplication.getInstance().updateActiveTime();
        startActivity(new Intent(this, CreateOrderOneStepActivity.class));
        finish();
    }

    @Override
    public void clearList() {
        confirmButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOrderState2(int position, OrderState state) {
        // Positions at or beyond the list size are ignored.
        if (position < orderList.size()) {
            orderList.get(position).setOrderState(state);
            orderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回按钮
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void showOrders(List<OrderInBoxEntity> list) {
        // A null or empty list means there is nothing to recycle: the selected box ids are
        // cleared, the active time is refreshed and step one opens, the same steps as goToOneStep.
        if (list != null && list.size() != 0) {
            orderList.clear();
            orderList.addAll(list);
            orderAdapter.notifyDataSetChanged();
            return;
        }
        BaseApplication.getInstance().clearSelectedIds();
        BaseApplication.getInstance().updateActiveTime();
        startActivity(new Intent(this, CreateOrderOneStepActivity.class));
        finish();
    }

    @Override
    public String getOperator() {
        return operator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            // getInt returns 0 for a missing key, so a result intent without "result" is handled
            // like result 0.
            int result = data.getExtras().getInt("result");
            int position = data.getExtras().getInt("position");
            if (result == 0) {//不是快递员拿走
                setOrderState2(position, OrderState.EXPIRED_RECYLE);
            } else if (result == 1) {//是快递员拿走

            } else if (result == 2) {//错误代码
                // For example, result 2 for position 3 marks the fourth row CANNOT_RECYCLE, while
                // result 1 leaves the row as it was.
                setOrderState2(position, OrderState.CANNOT_RECYCLE);
            }
            // Runs for every result from the dialog, including result 1.
            getPresenter().onLoadMore2();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_expired_order);
        orderListView = (ListView) findViewById(R.id.expiredlist_lv);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToOneStep();
            }
        });
        operator = BaseApplication.getInstance().getOperatorName();
        prefix = BaseApplication.getInstance().getRoleName(0);
        // Loads before the adapter is created, so showOrders must not arrive synchronously before
        // setUpOrderList runs.
        loadOrders();
        setUpOrderList();

        // Paired with setLoading2(false) in onDestroy.
        getPresenter().setLoading2(true);

        //注册
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().setLoading2(false);
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().bindSearchAdapter(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SoundPlayer.getInstance().play("hintsound/recoverypackage.mp3");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 回收包裹
     *
     * @param view
     */
    public void recyclePackage(View view) {
        // Makes the same presenter call that follows each dialog result.
        getPresenter().onLoadMore2();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * 初始化订单列表
     */
    public void setUpOrderList() {
        orderAdapter = new OrderExpiredAdapter(context, orderList);
        orderListView.setAdapter(orderAdapter);
    }

    @Override
    public SearchPresenter<OrderInBoxView> createPresenter() {
        return new ExpiredOrderPresenter(context);
    }

    @Override
    public void setOrderTime(int position, long preSendOrderId) {
        // position must index orderList; the dialog answers on request 1000 in onActivityResult.
        Intent intent = new Intent(context, ExpiredFailedDialog.class);
        intent.putExtra("position", position);
        intent.putExtra("orderId", orderList.get(position).getExpressNo());
        intent.putExtra("rcvNumber", orderList.get(position).getReceiverMobile());
        // cellSn must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException; for example, "12" becomes box 12.
        intent.putExtra("boxNo", Integer.parseInt(orderList.get(position).getCellSn()));
        intent.putExtra("preSendOrderId", preSendOrderId);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void showOrderInfo(String deskNo, String boxNo, String expressNo,
                              long preSendOrderId, int type, String remark) {
        // boxNo is passed twice, and the label is prefix followed by a fixed text; type, remark
        // and the pre-order id come straight from the presenter's call.
        EventBus.getDefault().post(new BoxCommandEvent(1002, deskNo,
                boxNo, boxNo, BaseApplication.getInstance().getSelection(),
                BaseApplication.getInstance().getSecondaryName(),
                BaseApplication.getInstance().getUserName(),
                preSendOrderId, prefix + "超期回收拍照", type, remark));
    }
}
