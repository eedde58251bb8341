/*
 * Waits for the user to shut a cell that was opened for a paid deposit, then lets them go home or
 * store another item. initPresenter reads the phone, box and order id from the intent. onCreate
 * draws the desk, starts an 80-second countdown and polls the cell every second by posting
 * BoxEvents tagged closeCheckTag, and CellEvent replies arrive on the main thread. Once a close is
 * reported, polling stops and the action buttons appear; saveSettings confirms the deposit, and
 * setButtonEnabled navigates. Cancel posts a type-0 event whose reply either marks the order
 * through updateStatus or opens TemporaryOpenFailedDialog. showProgress is the common exit: it
 * drops pending messages and finishes.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.contract.cabinet.DepositRecordPresenter;
import com.example.diyi.contract.cabinet.ProgressView;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.login.presenter.DepositConfirmPresenter;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.view.dialog.TemporaryOpenFailedDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 暂存打开格口等待关闭
 */
public class TemporaryOpenBoxActivity extends BaseMvpDialogActivity<ProgressView, DepositRecordPresenter<ProgressView>> implements ProgressView, View.OnClickListener {
    /**
     * The same tag is used for outgoing BoxEvents and for filtering CellEvent replies, so this
     * screen only reacts to its own cell.
     */
    private String closeCheckTag = "TemporaryOpenBoxCheckClose";
    // 倒计时
    private TextView timerView;
    private TextView boxDescribeView;
    // 格口关闭状态
    private TextView boxStateView;
    // 继续存放
    private RelativeLayout showButtonLayout;
    // 用户手机
    private String userPhone;
    // 预存订单号
    private long preDepositOrderId;
    // 关闭弹窗
    private TemporaryOpenFailedDialog boxCloseDialog;

    /**
     * Counts down in seconds. A touch resets it to 80, and hideKeyboard cuts it to 5.
     */
    private int countdown = 80;
    /**
     * Stays true until a type-1 reply of "1" arrives. It gates the polling and picks which path
     * the countdown's expiry takes.
     */
    private boolean waitingClose = true;
    /**
     * Set when the failure dialog reports that the cell did not open. After that, back-home closes
     * the screen without calling saveSettings.
     */
    private boolean boxLocked = false;

    /**
     * Message 1000 is the one-second tick, 1001 the next close poll, and 1002 the delayed close
     * from hideKeyboard.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 时钟
                case 1000:
                    // A tick at 0 still shows "0s". Only the next tick, at -1, expires, so expiry
                    // comes about 81 seconds after the last reset.
                    countdown--;
                    // The expiry branch does not call scheduleTick, so the tick chain ends here.
                    // If the cell is still open, the screen closes with an alarm log. Otherwise
                    // the deposit is auto-confirmed toward home.
                    if (countdown < 0) {
                        if (waitingClose) {
                            LogFacade.insertAlarmLog(context, "暂存日志", "超时自动入库失败(返回首页)", "格口未关闭，用户:" + userPhone);
                            showProgress();
                        } else {
                            LogFacade.insertOperateLog(context, "暂存日志", "超时自动入库(返回首页)", "用户:" + userPhone);
                            getPresenter().saveSettings(true, true, userPhone, currentBox.getBoxNo(), preDepositOrderId);
                        }
                    } else {
                        timerView.setText(countdown + "s");
                        // Each tick schedules the next, so only one tick message is pending at a
                        // time.
                        scheduleTick();
                    }
                    break;
                // 格口检查
                case 1001:
                    // This message is queued by sendOpenCheck itself, which makes polling a
                    // self-repeating chain.
                    sendOpenCheck();
                    break;
                case 1002:
                    showProgress();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        // 电话
        showPhoneNumber();
        // 时钟
        timerView = findViewById(R.id.tv_timer);
        boxDescribeView = findViewById(R.id.tv_box_describe);
        boxStateView = findViewById(R.id.tv_box_state);
        leftLayout = findViewById(R.id.ll_mian_one);
        rightLayout = findViewById(R.id.ll_mian_two);
        deskContainer = findViewById(R.id.ll_desk);
        deskNoText = findViewById(R.id.tv_deskno);
        boxNumText = findViewById(R.id.tv_boxno);
        showButtonLayout = findViewById(R.id.rl_show_btn);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    private void sendOpenCheck() {
        // Once waitingClose is false, no event is posted and nothing is rescheduled, so polling
        // stops for good.
        if (waitingClose) {
            // Type 1 asks for the cell's close state at the box's desk and address. The reply is
            // handled by the type-1 branch of onEvent.
            EventBus.getDefault().post(new BoxEvent(1000, closeCheckTag, 1, currentBox.getDeskNo(), currentBox.getDeskAddressBoxNo()));
            // The handler is null after onDestroy, so a late call schedules nothing.
            if (timerHandler != null) timerHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    private void sendCancelEvent() {
        // Type 0 uses the same tag and cell. Its reply goes to the type-0 branch of onEvent, where
        // "0" counts as success.
        EventBus.getDefault().post(new BoxEvent(1000, closeCheckTag, 0, currentBox.getDeskNo(), currentBox.getDeskAddressBoxNo()));
    }

    private void showPhoneNumber() {
        String servicePhone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        if (TextUtils.isEmpty(servicePhone)) servicePhone = "";
        else servicePhone = getString(R.string.service_telephone) + servicePhone;
        // 显示电话
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        if (tvPhoneNumber != null) {
            tvPhoneNumber.setText(servicePhone);
        }
    }

    private void scheduleTick() {
        // Messages are one-shot; repetition comes only from handleMessage calling this again.
        if (timerHandler != null) timerHandler.sendEmptyMessageDelayed(1000, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN resets the countdown, so a gesture resets it once. The pending tick is
        // kept. For example, touching at 3s makes the next tick show 79s.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            countdown = 80;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // When tryLock returns true, the click is dropped entirely and resetDelayed is not
        // reached.
        if (getPresenter().tryLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back_home:
                // With the cell marked as failed to open, back-home closes the screen directly
                // instead of confirming the deposit.
                if (boxLocked) {
                    showProgress();
                } else {
                    // 返回首页
                    getPresenter().saveSettings(true, false, userPhone, currentBox.getBoxNo(), preDepositOrderId);
                }
                break;
            case R.id.btn_continue:
                // 继续存放
                getPresenter().saveSettings(false, false, userPhone, currentBox.getBoxNo(), preDepositOrderId);
                break;
            case R.id.btn_cancel:
                sendCancelEvent();
                break;
        }
        // This runs after every click that passed the lock check, including ids not listed above.
        getPresenter().resetDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside this dialog-style window do not close it, so the countdown and polling
        // keep running.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.fragment_temporary_box_open);
        // Registration comes before sendOpenCheck below, so the subscriber is in place when
        // replies arrive.
        EventBus.getDefault().register(this);
        // This must come before sendOpenCheck, which reads currentBox set by initPresenter.
        initPresenter();
        initViews();
        showSideLayout();
        layoutDesks();
        showDeskInfo();
        // Starts the countdown and the first close poll together.
        scheduleTick();
        sendOpenCheck();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending messages are removed and the handler is nulled. The null checks elsewhere then
        // make any later tick or poll request a no-op.
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        if (boxCloseDialog != null) {
            boxCloseDialog.release();
            boxCloseDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        // Replies without this screen's tag are ignored.
        if (event == null) return;
        if (closeCheckTag.equals(event.getTag())) {
            String msg = event.getResult();
            int type = event.getType();
            // 查询格口是否关闭
            if (type == 1) {
                // Any result other than "1" leaves waitingClose true, and the next poll asks
                // again.
                if ("1".equals(msg)) {
                    boxStateView.setText(getString(R.string.t_box_closed));
                    boxDescribeView.setVisibility(View.GONE);
                    waitingClose = false;
                    showButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (type == 0) {
                // A result of "0" shows the closed-and-refund text and updates the order with
                // status 0. Any other result hands over to the failure dialog.
                if ("0".equals(msg)) {
                    boxDescribeView.setVisibility(View.VISIBLE);
                    boxStateView.setText(getString(R.string.t_box_closed));
                    boxDescribeView.setText(getString(R.string.t_box_closed_refund));
                    getPresenter().updateStatus(userPhone, preDepositOrderId, 0);
                } else {
                    // The dialog is created on first need and reused. onDestroy releases it.
                    if (boxCloseDialog == null) {
                        boxCloseDialog = new TemporaryOpenFailedDialog(context);
                    }
                    boxCloseDialog.showWithData(preDepositOrderId, userPhone, currentBox, new TemporaryOpenFailedDialog.TemporaryOpenCallback() {
                        @Override
                        public void onBoxOpened(long depositNo, Box currentBox) {
                            boxDescribeView.setVisibility(View.VISIBLE);
                            boxDescribeView.setText(getString(R.string.t_box_closed_refund));
                            getPresenter().updateStatus(userPhone, preDepositOrderId, 0);
                        }

                        @Override
                        public void onOpenFailed(boolean isOvertime) {
                            // Disables continue and cancel and shows them pressed, leaving
                            // back-home as the only action. boxLocked then makes back-home exit
                            // without saving.
                            boxLocked = true;
                            findViewById(R.id.btn_continue).setEnabled(false);
                            findViewById(R.id.btn_cancel).setEnabled(false);
                            findViewById(R.id.btn_continue).setBackgroundResource(R.drawable.yunyan_btn_corner_press);
                            findViewById(R.id.btn_cancel).setBackgroundResource(R.drawable.yunyan_btn_corner_press);
                            if (isOvertime) {
                                showMessage(0, getString(R.string.t_cancel_1_box_open_fail));
                            } else {
                                showMessage(0, getString(R.string.t_cancel_0_box_open_fail));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 缩短倒计时，并在三秒后关闭页面
     */
    @Override
    public void hideKeyboard() {
        // Message 1002 fires after 3 s, before the 5-second countdown expires. Its showProgress
        // removes the pending tick and closes the screen first.
        countdown = 5;
        if (timerHandler != null) timerHandler.sendEmptyMessageDelayed(1002, 3000);
    }


    @Override
    public void initPresenter() {
        super.initPresenter();
        // A missing order id becomes 0. A missing box extra makes the desk lookup below throw.
        userPhone = getIntent().getStringExtra("UserPhone");
        currentBox = getIntent().getParcelableExtra("box");
        preDepositOrderId = getIntent().getLongExtra("preDepositOrderId", 0);
        boxes = BoxFacade.getBoxesByDesk(currentBox.getDeskNo());
        // deskMode is incremented once for every box up to and including the current one. For
        // example, if the current box is third in the desk's list, it rises by 3. If the box is
        // absent, it rises by the list size.
        for (Box box : boxes) {
            deskMode++;
            if (box.getBoxNo() == currentBox.getBoxNo()) break;
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // true finishes to the previous screen. false opens TemporaryChoiceBoxActivity with the
        // phone so another cell can be chosen.
        if (enabled) {
            LogFacade.insertOperateLog(context, "暂存日志", "确认入库成功(返回首页)", "用户:" + userPhone);
            finish();
        } else {
            LogFacade.insertOperateLog(context, "暂存日志", "确认入库成功(继续存放)", "用户:" + userPhone);
            Intent intent = new Intent(this, TemporaryChoiceBoxActivity.class);
            intent.putExtra("UserPhone", userPhone);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showMessage(String msg) {
        // Every plain-text message is logged as an auto-confirm failure and then closes the
        // screen.
        LogFacade.insertAlarmLog(context, "暂存日志", "超时自动入库失败(返回首页)", msg + "用户:" + userPhone);
        showProgress();
    }

    @Override
    public DepositRecordPresenter<ProgressView> createPresenter() {
        return new DepositConfirmPresenter(context);
    }

    @Override
    public void showMessage(int type, String msg) {
        ToastUtil.showMessage(context, type, msg);
    }

    @Override
    public void showProgress() {
        // Clearing messages first stops any tick or poll from running between this call and the
        // finish.
        if (timerHandler != null) timerHandler.removeCallbacksAndMessages(null);
        currentBox = null;
        finish();
    }
}
