/*
 * Lists the collection orders of the current operator and opens the box of a chosen order.
 * onCreate asks the presenter for the orders, and showPostOrders fills the list. The presenter
 * later calls openPostOrder with an index, and calls goToBoxOpened once a box is open, which moves
 * to the box-opened screen with orderId and boxNo. Cell events go to the presenter, and an MQTT
 * message with code 1004 reloads the list.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.adapter.PostOrderAdapter;
import com.example.diyi.mvp.CellOpenView;
import com.example.diyi.mvp.PostOrderListView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.box.CollectionOpenPresenter;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectListActivity extends BaseTimeClockActivity<PostOrderListView, CellOpenView<PostOrderListView>> implements PostOrderListView, View.OnClickListener {
    private List<PostOrderEntity> postOrders = new ArrayList<>();
    /**
     * isClicking blocks a second open request until the presenter calls resetLoading.
     */
    private boolean isClicking = false;
    private ListView mListView;
    private PostOrderAdapter adapter;
    private ImageView step;
    private TextView titleText;


    @Override
    public CellOpenView<PostOrderListView> createPresenter() {
        return new CollectionOpenPresenter(context);
    }

    private void bindViews() {
        step = (ImageView) findViewById(R.id.iv_step_img);
        titleText = (TextView) findViewById(R.id.tv_mail_title);
        mListView = (ListView) findViewById(R.id.list_view);
        findViewById(R.id.btn_back).setOnClickListener(this);

        titleText.setText(getString(R.string.l_p_c_title));
        step.setImageResource(R.drawable.collect_step_1_title);

    }
    @Override
    protected void initView(Bundle savedInstanceState) {}
    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public void showPostOrders(List<PostOrderEntity> postOrderEntities) {
        postOrders.clear();
        // The entries are copied into postOrders, so indexes from the adapter and from
        // openPostOrder refer to this list.
        postOrders.addAll(postOrderEntities);
        // A new adapter is made on each load, and its row click goes to selectPostOrder with the
        // row position.
        adapter = new PostOrderAdapter(1, this, postOrders, new PostOrderAdapter.OnPackClickListener() {

            @Override
            public void onPackClick(int position) {
                selectPostOrder(position);
            }
        });
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetLoading() {
        isClicking = false;
    }

    @Override
    public void openPostOrder(int index) {
        String roleName = BaseApplication.getInstance().getRoleName(0);
        // The cell number is read only for an index inside the list; otherwise it is taken as -1.
        boolean inList = index < postOrders.size();
        int cellSn = inList ? postOrders.get(index).getCellSn() : -1;
        // A request while one is pending, an index past the end, or a cell number of -1 shows the
        // no-package message and writes an alarm log instead of opening.
        if (isClicking || !inList || cellSn == -1) {
            showMessage(0, getString(R.string.l_p_not_package_info));
            LogFacade.insertAlarmLog(context, "寄件日志", "揽件",
                    roleName + ":" + BaseApplication.getInstance().getOperatorName() + "未找到格口:" + cellSn + ",单号" + (inList ? postOrders.get(index).getPostOrderId() : ""));
            return;
        }

        // The flag is set before the request, so a second tap before the reply is refused.
        isClicking = true;
        getPresenter().openBox(postOrders.get(index).getPostOrderId(), cellSn);
    }

    @Override
    public void goToBoxOpened(String orderId, int boxNo) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putInt("boxNo", boxNo);
        ActivityNavigator.startActivity(context, CollectBoxOpenedActivity.class, bundle);
        finish();
    }

    public void selectPostOrder(int position) {
        // A row click asks the presenter to cancel the collection for that position and order id.
        getPresenter().cancelCollection(position, postOrders.get(position).getPostOrderId());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Back goes to the personal center and closes this screen.
                startActivity(new Intent(context, FrontEnd_PersonCenterActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);
        EventBus.getDefault().register(this);
        bindViews();
        // The orders are queried by the current operator's name.
        getPresenter().queryPostOrders(BaseApplication.getInstance().getOperatorName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().resume();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().onBoxEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent event) {
        // Only code 1004 with non-empty data reloads the list and logs the cancel, including the
        // order data.
        if(event!=null && event.getCode()==1004) {
            if(!"".equals(event.getData())) {
                getPresenter().queryPostOrders(BaseApplication.getInstance().getOperatorName());
                LogFacade.insertOperateLog(context, "寄件日志", "用户取消寄件", "Socket下发更新指令:"+BaseApplication.getInstance().getOperatorName()+"订单:" + event.getData());
            }
        }
    }

}
