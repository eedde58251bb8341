/*
 * Shows a dialog after a box opened for a take-back did not yield the item, and returns an outcome
 * to the caller through setResult. initPresenter reads the box and order data from the launching
 * intent. onCreate then draws the desk and starts presenter polling, and cell events from EventBus
 * go to the presenter. The buttons retry the opening, report the item as not taken, or confirm it
 * was taken. Result extra 0 with packageId means taken, and 1 means the box was reported faulty.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.contract.BoxPresenter;
import com.example.diyi.contract.ScanView;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.presenter.TakeBackFailedPresenter;
import com.example.diyi.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeBackFailedDialog extends BaseMvpDialogActivity<ScanView,BoxPresenter<ScanView>> implements ScanView,View.OnClickListener{
    private TextView tvTime,tvAlert;
    private Button btnRestart,btnNoTake;
    /**
     * number counts the reopen attempts left. It starts at 2, so two reopens are allowed before
     * the next press reports the fault.
     */
    private int boxNo,number = 2,backType;
    private String batchNo;
    private long preSendOrderId;
    private String reverseBoxNo,alert;

    @Override
    public void showMessage(int type, String msg) {
        ToastUtil.showMessage(context, type, msg);
    }

    @Override
    public void showWarning(String msg) {
        // The warning text is kept so it can be passed to showBoxTip once the reopen attempts run
        // out.
        alert = msg;
        tvAlert.setText(msg);
    }

    @Override
    public void hideProgress() {
        // Resends the open-by-code request with the last flag true, where the no-take button sends
        // false.
        getPresenter().openBoxByCode(preSendOrderId, currentBox,batchNo,backType,true);
    }

    @Override
    public void showError(String msg) {
        tvTime.setText(msg);
    }

    @Override
    public BoxPresenter<ScanView> createPresenter() {
        return new TakeBackFailedPresenter(context);
    }

    @Override
    public void onClick(View v) {
        // A click is ignored while the presenter holds its lock, and the early return also skips
        // resetDelayed.
        if(getPresenter().tryLock()) return;
        switch (v.getId()){
            case R.id.btn_reopen:
                // Worked example: the first press turns number from 2 into 1 and the label reads
                // reopen (1). The second press turns it into 0 and shows the fail label. A third
                // press takes the else branch.
                if(number>0) {
                    number--;
                    if(number==0) btnRestart.setText(getString(R.string.pm_box_fail));
                    else
                        btnRestart.setText(getString(R.string.reopen)+"（"+number+"）");
                    getPresenter().showBoxDetail(currentBox);
                }else {
                    // The else branch reports the box fault, returns result 1 and closes.
                    getPresenter().showBoxTip(currentBox.getBoxNo(),batchNo,alert,backType);
                    showMessage(0,getString(R.string.box_fail_contact_site));
                    Intent intent = new Intent();
                    intent.putExtra("result", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.btn_no_take:
                // These two buttons do nothing without a loaded box, and this return also skips
                // resetDelayed.
                if(currentBox==null) return;
                getPresenter().openBoxByCode(preSendOrderId, currentBox,batchNo,backType,false);
                break;
            case R.id.btn_has_take:
                if(currentBox==null) return;
                // Marks the box as taken before returning result 0 with the batch number as
                // packageId.
                getPresenter().updateBox(currentBox,reverseBoxNo,batchNo);
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                intent.putExtra("packageId", batchNo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        getPresenter().resetDelayed();
    }

    public void initViews() {
        deskNoText = (TextView)findViewById(R.id.tv_deskno);
        boxNumText = (TextView)findViewById(R.id.tv_boxno);
        tvTime = (TextView)findViewById(R.id.timer);
        tvAlert = (TextView)findViewById(R.id.tv_alert);

        leftLayout = (RelativeLayout)findViewById(R.id.ll_mian_one);
        rightLayout = (RelativeLayout)findViewById(R.id.ll_mian_two);
        deskContainer = (LinearLayout)findViewById(R.id.ll_desk);
        btnRestart = (Button)findViewById(R.id.btn_reopen);
        btnNoTake = (Button)findViewById(R.id.btn_no_take);

    }

    private void initEvent() {
        btnRestart.setOnClickListener(this);
        btnNoTake.setOnClickListener(this);
        findViewById(R.id.btn_has_take).setOnClickListener(this);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        Intent intent = getIntent();
        // backType defaults to 0, and value 5 only relabels the no-take button.
        backType = intent.getIntExtra("backType",0);
        if(backType== 5)
            btnNoTake.setText(getString(R.string.package_recovery_successful));
        boxNo = intent.getIntExtra("boxNo", 0);
        batchNo = intent.getStringExtra("orderId");
        preSendOrderId = intent.getLongExtra("preSendOrderId", 0);
        reverseBoxNo = intent.getStringExtra("rcvNumber");
        // If the box number from the intent is unknown, currentBox may be null, and the dialog
        // then closes.
        currentBox = BoxFacade.getBoxByNo(boxNo);
        if (currentBox == null) {
            finish();
            return;
        }
        boxes = BoxFacade.getBoxesByDesk(currentBox.getDeskNo());
        // deskMode becomes the 1-based position of the current box within its desk's list. It is
        // only correct if deskMode starts at 0.
        for (Box box : this.boxes) {
            deskMode += 1;
            if (box.getBoxNo() == this.currentBox.getBoxNo()) break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be closed by touching outside it, so the user must pick a button.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_reject_failed);
        // initViews has to run before initPresenter, which sets text on btnNoTake.
        initViews();
        initEvent();
        initPresenter();
        // initPresenter has already called finish in this case, so drawing, polling and the
        // EventBus registration are skipped.
        if (currentBox == null) return;

        this.showSideLayout();
        layoutDesks();
        showDeskInfo();
        getPresenter().startPolling();
        // Registration lets onEvent receive CellEvent on the main thread, and onDestroy removes
        // it.
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().onBoxEvent(event);
    }

    @Override
    public void finishWithSuccess() {
        // Gives the same result as the has-taken button, but without the updateBox call.
        Intent intent = new Intent();
        intent.putExtra("result", 0);
        intent.putExtra("packageId", batchNo);
        setResult(RESULT_OK, intent);
        finish();
    }
}
