/*
 * Shows a refusal screen for a collected parcel. The operator picks one of five refusal reasons
 * and then says whether the parcel was put back into the box. The five radio buttons behave as one
 * exclusive group through onCheckedChanged and checkRadio, which keep selectedIndex and reason in
 * step. The confirm button opens a dialog. One answer submits the refusal through
 * RefusedBackPresenter, and the other opens RefusalOpenDialog. CellEvents from EventBus go to the
 * presenter, and the ProgressView callbacks jumpToBoxOpened and jumpToConfirm leave for the next
 * screen with orderId and boxNo.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.dialog.AlertDialogFragment;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.FaultReportView;
import com.example.diyi.mvp.ProgressView;
import com.example.diyi.presenter.box.RefusedBackPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.RefusalOpenDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄收件 (提示包裹未放回，以及提示选择拒收的原因)
 */
public class CollectRefusedActivity extends BaseTimeClockActivity<ProgressView, FaultReportView<ProgressView>> implements ProgressView,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The five reason choices, indexed 0 to 4 in this order by onCheckedChanged and checkRadio.
     */
    private RadioButton weightRadio, contrabandRadio, canceledRadio, addressErrorRadio, unprintRadio;
    private String orderId, reason, stationName;//orderId 当前处理的订单号
    /**
     * selectedIndex starts at 1 to match the contraband reason that initViews sets as the default;
     * boxNo is -1 when the intent carries no box number.
     */
    private int selectedIndex = 1, boxNo;//boxNo 当前处理的格口号

    /**
     * Reads the order and box from the launching intent, and takes the value of getRoleName(0) as
     * the prefix of the operation log entries written later.
     */
    public void initIntentData() {
        orderId = getIntent().getStringExtra("orderId");
        boxNo = getIntent().getIntExtra("boxNo", -1);
        stationName = BaseApplication.getInstance().getRoleName(0);
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public FaultReportView<ProgressView> createPresenter() {
        return new RefusedBackPresenter(context);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The default reason is the contraband text, matching selectedIndex 1, so confirming
        // without touching a button still submits a reason.
        reason = getString(R.string.l_p_r_contraband);
        weightRadio = findViewById(R.id.ch_weigth);
        contrabandRadio = findViewById(R.id.ch_contraband);
        canceledRadio = findViewById(R.id.ch_canceled);
        addressErrorRadio = findViewById(R.id.ch_adress_error);
        unprintRadio = findViewById(R.id.ch_unprint);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    /**
     * RadioButton的选择处理
     */
    public void checkRadio(int index) {
        // Unchecks every button except the one at index. For example, index 2 clears weight,
        // contraband, address error and unprint and leaves canceled alone; an index outside 0 to 4
        // clears all five.
        if (index != 0) {
            weightRadio.setChecked(false);
        }
        if (index != 1) {
            contrabandRadio.setChecked(false);
        }
        if (index != 2) {
            canceledRadio.setChecked(false);
        }
        if (index != 3) {
            addressErrorRadio.setChecked(false);
        }
        if (index != 4) {
            unprintRadio.setChecked(false);
        }
    }

    /**
     * 去关闭格口
     */
    @Override
    public void jumpToBoxOpened(int boxNo) {
        // Uses the boxNo argument rather than the field, together with type 0; orderId still comes
        // from the field.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("orderId", orderId);
        bundle.putInt("boxNo", boxNo);
        ActivityNavigator.startActivity(context, CollectBoxOpenedActivity.class, bundle);
        finish();
    }

    /**
     * 确认包裹已取，去到收件页面
     */
    @Override
    public void jumpToConfirm() {
        // Sends type 1 here, whereas the sign-code screen's jumpToConfirm sends type 0 to the same
        // CollectConfirmActivity.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("boxNo", boxNo);
        bundle.putString("orderId", orderId);
        ActivityNavigator.startActivity(context, CollectConfirmActivity.class, bundle);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // checkRadio unchecks the other buttons, which fires this listener again with isChecked
        // false; returning early keeps those calls from overwriting selectedIndex and reason.
        if (!isChecked) {
            return;
        }
        if (compoundButton.getId() == R.id.ch_weigth) {
            selectedIndex = 0;
        } else if (compoundButton.getId() == R.id.ch_contraband) {
            selectedIndex = 1;
        } else if (compoundButton.getId() == R.id.ch_canceled) {
            selectedIndex = 2;
        } else if (compoundButton.getId() == R.id.ch_adress_error) {
            selectedIndex = 3;
        } else if (compoundButton.getId() == R.id.ch_unprint) {
            selectedIndex = 4;
        }
        // The reason that gets submitted is the button's visible text, not its index.
        reason = compoundButton.getText().toString();
        checkRadio(selectedIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                final AlertDialogFragment dialog = new AlertDialogFragment();
                Bundle bundle = new Bundle();
                // The dialog asks about the parcel's state, and its positive and negative texts
                // are the put-back and not-put-back answers.
                bundle.putString("text_alert", getString(R.string.l_p_r_pack_state));
                bundle.putString("text_positive", getString(R.string.l_p_r_pack_put_back));
                bundle.putString("text_negative", getString(R.string.l_p_r_pack_not_put_back));
                dialog.setArguments(bundle);
                //监听回调
                dialog.setOnDialogDismissListener(new AlertDialogFragment.DialogActionListener() {
                    @Override
                    public void onCancel() {
                        // For the not-put-back answer, this logs the event and then opens
                        // RefusalOpenDialog with the order, box and reason; this activity is not
                        // finished here.
                        LogFacade.insertOperateLog(context, "寄件日志", "揽件,拒收", stationName + ":" + BaseApplication.getInstance().getOperatorName() + "包裹未放回,格口:" + boxNo + ",单号:" + orderId);
                        //提示去关箱
                        Intent intent = new Intent(CollectRefusedActivity.this, RefusalOpenDialog.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("boxNo", boxNo);
                        intent.putExtra("reason", reason);
                        startActivity(intent);
                    }

                    // The positive button (put back) calls onConfirm.
                    @Override
                    public void onConfirm() {
                        // For the put-back answer, the presenter submits the refusal first, and
                        // the operation is logged afterwards.
                        getPresenter().submitRefuse(boxNo, reason, orderId);
                        LogFacade.insertOperateLog(context, "寄件日志", "揽件,拒收", stationName + ":" + BaseApplication.getInstance().getOperatorName() + "包裹已放回,格口:" + boxNo + ",单号:" + orderId);
                    }
                });
                //显示
                dialog.show(getSupportFragmentManager(), "ParcelsStatus");
                break;
            case R.id.btn_cancel:
                // Cancel hands the current box number to the presenter's selectBox instead of
                // navigating here.
                getPresenter().selectBox(boxNo);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent caseEvent) {
        // Cell events arrive on the main thread and are handed unchanged to the presenter.
        getPresenter().onBoxEvent(caseEvent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in onCreate, so no further CellEvents reach this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        getPresenter().resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_refuse);
        EventBus.getDefault().register(this);
        // Views are bound before bindCheckListeners, which attaches listeners to them. Swapping
        // the two calls would dereference null buttons.
        initViews();
        initIntentData();
        bindCheckListeners();
    }

    /**
     * This method only wires the check listeners. It must run after initViews.
     */
    public void bindCheckListeners() {
        weightRadio.setOnCheckedChangeListener(this);
        contrabandRadio.setOnCheckedChangeListener(this);
        canceledRadio.setOnCheckedChangeListener(this);
        addressErrorRadio.setOnCheckedChangeListener(this);
        unprintRadio.setOnCheckedChangeListener(this);
    }
}
