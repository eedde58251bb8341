/*
 * Shows abnormal orders for the state chosen in the spinner, and lets the operator open the
 * selected order's cell to return it. The return button posts a BoxCommandEvent on EventBus, then
 * right away asks the presenter to show or delete the order, depending on the spinner. The cell's
 * result comes back as a CellEvent on the main thread. Only events carrying this page's tag are
 * handled: "0" marks the order through the presenter, and the other codes log an alarm or show the
 * empty state. The presenter fills the list through showAbnormalList, which refills the list the
 * adapter already holds.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.R;
import com.example.diyi.adapter.AbnormalOrderAdapter;
import com.example.diyi.contract.AbnormalListModel;
import com.example.diyi.contract.AbnormalOrderPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import app.serial.core.event.CellEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 *显示异常订单列表，可选中订单开箱退件。
 */
public class BackEnd_RubbishLog extends BaseTimeClockActivity<AbnormalListModel, AbnormalOrderPresenter<AbnormalListModel>> implements AbnormalListModel, View.OnClickListener {

    /**
     * The same instance is handed to the adapter, and showAbnormalList changes it in place, so it
     * must not be reassigned.
     */
    private List<AbnormalOrderEntity> orders = new ArrayList<>();

    private Button queryButton;
    private Button backButton;
    private Button recommendButton;

    private Spinner stateSpinner;

    private ListView listView;

    private TextView describeView;
    private AbnormalOrderAdapter adapter;

    /**
     * Kept between posting the open command and the CellEvent's arrival, because onEvent reads its
     * bill code.
     */
    private AbnormalOrderEntity selectedOrder;
    private int selectedIndex = -1;

    /**
     * Compared with CellEvent.getTag(), so events for other pages are ignored.
     */
    private String tag = "BackEnd_RubbishLog";

    private void initAdapter() {
        // 绑定列表适配器
        adapter = new AbnormalOrderAdapter(context, orders);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        // Registered here and unregistered in onDestroy. EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
        queryButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

        // 点击列表项时记录选中位置
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection lives only in the adapter; returnSelectedOrder reads it back.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initViews() {
        describeView = (TextView) findViewById(R.id.tv_abnormal_describe);
        listView = (ListView) findViewById(R.id.listView1);
        queryButton = (Button) findViewById(R.id.query);
        stateSpinner = (Spinner) findViewById(R.id.spin_rubbish_state);
        stateSpinner.setSelection(0);
        backButton = (Button) findViewById(R.id.back_btn);
        recommendButton = (Button) findViewById(R.id.btn_tuijian);
    }


    private void returnSelectedOrder() {

        // -1 means no selection; showAbnormalList resets it to -1 after every reload.
        selectedIndex = adapter.getSelectedPosition();
        if (selectedIndex < 0) { // 需要选中的是列表项
            Toast.makeText(context, getString(R.string.please_click_order),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String cellno = adapter.entities.get(selectedIndex).getCellCode();
        // Stops with a toast when the cell code is empty or null; "".equals(null) is false, so a
        // null code still reaches the null check.
        if ("".equals(cellno) || cellno == null) {
            Toast.makeText(context, getString(R.string.p_code_box_null),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        selectedOrder = adapter.entities.get(selectedIndex);
        // 开箱退件
        long timeStamp = DateUtil.parseDateTime(selectedOrder.getInTime()) / 1000;
        sendOpenBoxCommand(selectedOrder.getBillCode(), selectedOrder.getInMobile(),
                selectedOrder.getOutMobile(), timeStamp, 1, "0");
        // Runs straight after posting, before the CellEvent result has arrived.
        if (stateSpinner.getSelectedItemPosition() == 0) {
            getPresenter().showAbnormal(selectedOrder);
        } else {
            getPresenter().deleteAbnormal(selectedOrder);
        }
    }

    public void sendOpenBoxCommand(String billCode, String inMobile, String outMobile, long inTime, int commandType, String state) {
        // Sends command code 1002. The event's constructor takes outMobile before inMobile.
        EventBus.getDefault().post(new BoxCommandEvent(1002, billCode, outMobile, inMobile, "", "", "", inTime, "管理员退件拍照", commandType, state));
    }

    @Override
    public int getAbnormalCount() {
        // Spinner position plus 1; for example, position 1 gives 2.
        return stateSpinner.getSelectedItemPosition() + 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.query:
                // The description is shown only for spinner position 1.
                if (stateSpinner.getSelectedItemPosition() == 1) {
                    describeView.setVisibility(View.VISIBLE);
                } else {
                    describeView.setVisibility(View.GONE);
                }
                getPresenter().setRefreshing(true);
                break;
            case R.id.btn_tuijian:
                returnSelectedOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_rubbish_log);

        context = this;

        // Views are looked up first, because bindListeners and initAdapter use those fields.
        initViews();
        bindListeners();
        initAdapter();
        getPresenter().setRefreshing(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters before resetting the presenter, so no late CellEvent reaches this page.
        getPresenter().reset();
    }

    /**
     * MAIN mode delivers the event on the UI thread, so the handler can update views and the
     * presenter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (null == event) {
            return;
        }
        // 只处理发给本页面的事件
        if (tag.equals(event.getTag())) {

            String message = event.getResult();
            // The box is used only to name its number in the alarm log.
            Box box = BoxFacade.getBoxByDeskBoxNo(event.getDeskNo(), event
                    .getBoxNo());

            if ("0".equals(message)) {
                // On "0" the order is kept selected for the presenter and only the index is
                // cleared.
                getPresenter().markAbnormal(selectedOrder);
                selectedIndex = -1;
            } else if ("1".equals(message)) {
                LogFacade.insertAlarmLog(context, "派件日志", "管理员退件",
                        "管理员退件时开箱失败,单号:"
                                + selectedOrder.getBillCode() + ",格口:"
                                + box.getBoxNo());
                selectedOrder = null;
                selectedIndex = -1;
                getPresenter().showEmptyState();
            } else if ("-2".equals(message)
                    || "-3".equals(message)) {
                // "-2" and "-3" are handled the same as "1": an alarm is logged and the selected
                // order is dropped.
                LogFacade.insertAlarmLog(context, "派件日志", "管理员退件",
                        "管理员退件时开箱失败,单号:"
                                + selectedOrder.getBillCode() + ",格口:"
                                + box.getBoxNo());
                selectedOrder = null;
                selectedIndex = -1;
                getPresenter().showEmptyState();
            } else {
                getPresenter().showEmptyState();
            }
        }
    }

    @Override
    protected void initView(Bundle icicle) {

    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public void showAbnormalList(boolean isAppend, List<AbnormalOrderEntity> result) {
        // Clears and refills in place; a null or empty result hides the return button.
        orders.clear();
        if (result != null && result.size() > 0) {
            recommendButton.setVisibility(View.VISIBLE);
            orders.addAll(result);
        } else {
            recommendButton.setVisibility(View.GONE);
        }
        // Resets the selection so that an old index cannot point into the new list.
        adapter.setSelectedPosition(-1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public AbnormalOrderPresenter<AbnormalListModel> createPresenter() {
        // Returns the implementation from the presenter package, not the contract type imported
        // above.
        return new com.example.diyi.presenter.AbnormalOrderPresenter(context);
    }
}
