/*
 * Shows a dialog-style screen for one expired order from the list, where the user reports whether
 * the parcel was taken or asks for the box to be opened again. initPresenter reads the box number,
 * order id, receiver number, list position and pre-order id from the intent and looks up the box;
 * if there is no box, the screen closes before the layout is filled in. Button presses go to an
 * ExpiredPresenter behind a tryLock guard. Each exit returns RESULT_OK with the list position and
 * a result code: 0 from dismissDialog, 1 when the parcel was taken, and 2 when reopening has run
 * out.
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
import com.example.diyi.contract.CheckView;
import com.example.diyi.contract.PickupPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.presenter.ExpiredPresenter;
import com.example.diyi.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpiredFailedDialog extends BaseMvpDialogActivity<CheckView, PickupPresenter<CheckView>> implements CheckView, View.OnClickListener {
    /**
     * Holds the index of the order in the caller's list, sent back unchanged in every result
     * intent.
     */
    private int position = 0;
    private TextView timerText;
    private Button reopenButton;
    /**
     * Counts the reopen attempts left; the reopen button counts it down, and the press after it
     * reaches 0 reports failure.
     */
    private int reopenCount = 2;
    private int boxNo;
    private TextView alertText;
    private String orderId;
    private String rcvNumber;
    private String alertMessage;
    private long preSendOrderId;

    /**
     * 绑定点击监听
     */
    private void bindClickListeners() {
        reopenButton.setOnClickListener(this);
        findViewById(R.id.btn_no_take).setOnClickListener(this);
        findViewById(R.id.btn_has_take).setOnClickListener(this);
    }

    public void initViews() {
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNumText = (TextView) findViewById(R.id.tv_boxno);
        timerText = (TextView) findViewById(R.id.timer);
        alertText = (TextView) findViewById(R.id.tv_alert);
        leftLayout = (RelativeLayout) findViewById(R.id.ll_mian_one);
        rightLayout = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskContainer = (LinearLayout) findViewById(R.id.ll_desk);
        reopenButton = (Button) findViewById(R.id.btn_reopen);
    }

    @Override
    public void showMessage(int code, String msg) {
        ToastUtil.showMessage(context, code, msg);
    }

    /**
     * 更新副标题
     *
     * @param msg 副提示语
     */
    @Override
    public void showSubtitle(String msg) {
        this.alertMessage = msg;
        alertText.setText(msg);
    }

    @Override
    public void showEmpty() {
        // Opens the box again through the presenter with true as the last argument; the not-taken
        // button makes the same call with false.
        getPresenter().openBox(preSendOrderId, currentBox, orderId, true);
    }

    @Override
    public void onClick(View v) {
        // A true tryLock means an action is already running, so the click is ignored and
        // resetDelayed is skipped.
        if (getPresenter().tryLock()) return;
        switch (v.getId()) {
            case R.id.btn_no_take:
                if (currentBox == null) return;
                getPresenter().openBox(preSendOrderId, currentBox, orderId, false);
                break;
            case R.id.btn_has_take:
                if (currentBox == null) return;
                // The presenter updates the box record first, then result 1 goes back to the list,
                // which leaves that row's state unchanged.
                getPresenter().updateBoxView(currentBox, rcvNumber, orderId);
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("result", 1);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_reopen:
                // With the starting count of 2, the first press leaves 1 and labels the button
                // with (1), and the second leaves 0 and switches to the failure label; both ask
                // the presenter to show the box again. The third press takes this branch: it
                // reports the box status, shows a toast and returns result 2.
                if (reopenCount <= 0) {
                    getPresenter().showBoxStatus(currentBox.getBoxNo(), orderId, alertMessage);
                    showMessage(0, getString(R.string.box_fail_contact_site));
                    Intent err_intent = new Intent();
                    err_intent.putExtra("position", position);
                    err_intent.putExtra("result", 2);
                    setResult(RESULT_OK, err_intent);
                    finish();
                } else {
                    reopenCount = reopenCount - 1;
                    if (reopenCount == 0) {
                        reopenButton.setText(getString(R.string.pm_box_fail));
                    } else {
                        reopenButton.setText(getString(R.string.reopen) + "（" + reopenCount + "）");
                    }
                    getPresenter().showBoxInfoView(currentBox);
                }
                break;
            default:
                break;
        }
        // Also runs after finish() in the taken and failure cases, because finish does not leave
        // the method.
        getPresenter().resetDelayed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_expired_failed);
        initViews();
        bindClickListeners();
        initPresenter();
        // initPresenter may have finished the screen without a box; stopping here skips the layout
        // setup, initData and the EventBus registration.
        if (currentBox == null) return;
        showSideLayout();
        layoutDesks();
        showDeskInfo();
        getPresenter().initData();
        EventBus.getDefault().register(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().bindRecyclerView(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showTimer(String msg) {
        timerText.setText(msg);
    }

    @Override
    public PickupPresenter<CheckView> createPresenter() {
        return new ExpiredPresenter(context);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        Intent intent = getIntent();
        // A missing boxNo extra reads as 0 and a missing preSendOrderId as 0.
        boxNo = intent.getIntExtra("boxNo", 0);
        orderId = intent.getStringExtra("orderId");
        rcvNumber = intent.getStringExtra("rcvNumber");
        position = intent.getIntExtra("position", 0);
        preSendOrderId = intent.getLongExtra("preSendOrderId", 0);
        // If no box exists for boxNo (a missing extra gives box 0), the dialog closes.
        currentBox = BoxFacade.getBoxByNo(boxNo);
        if (currentBox == null) {
            finish();
            return;
        }
        boxes = BoxFacade.getBoxesByDesk(currentBox.getDeskNo());
        // Raises deskMode once for each box up to and including the current one. For example, if
        // the current box is third in its desk's list, deskMode grows by 3; if it is not found, it
        // grows by the whole list size.
        for (Box box : boxes) {
            deskMode = deskMode + 1;
            if (box.getBoxNo() == currentBox.getBoxNo()) {
                break;
            }
        }
    }

    @Override
    public void dismissDialog() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // Result 0 makes the list mark this row as EXPIRED_RECYLE.
        intent.putExtra("result", 0);
        setResult(RESULT_OK, intent);
        finish();
    }
}
