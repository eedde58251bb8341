/*
 * Drives a parcel drop-off through the cycle of opening a box door, polling its state and closing
 * it, then cancels or confirms the order through the model. Door replies arrive in bindView as
 * events tagged "ConfirmDeliverActivity". An open reply of "0" marks the door OPENED and calls
 * onCompleted, which schedules DoorCheckTask to ask the model for the box state 500 ms later. Each
 * status reply either re-arms that check or, once the door reports closed, ends it through
 * onStart. The fields doorState, mode, reset and dispatched are shared between these callbacks and
 * decide whether a timeout in showCountdownTime cancels or confirms the drop-off. Every model call
 * that shows the loading dialog closes it in both its success and its error callback.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.contract.BoxModel;
import com.example.diyi.contract.BoxOrderView;
import com.example.diyi.contract.OrderOperationPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.model.impl.ConfirmDeliverPresenter;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.BoxDoorState;
import com.example.diyi.view.dialog.LoadingDialog;

import app.serial.core.event.CellEvent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 包裹投柜时的格口分配、箱门状态处理及订单提交
 */
public class DoorPresenter extends BasePresenter<BoxOrderView, BoxModel> implements OrderOperationPresenter<BoxOrderView> {
    // 检查箱门状态的定时器
    private Timer timer;
    // 已绑定格口时为true，下次检查箱门前复位
    private boolean dispatched = false;
    // 是否重选格口
    private boolean reset = false;
    // 当前箱门状态
    public BoxDoorState doorState = BoxDoorState.CLOSED;
    // 读取箱门状态次数，读取失败超过5次则放弃
    private int failCount = 0;
    // 超时退出时的提交方式：1 提交订单，0 查询订单记录
    private int mode = 0;
    // 日志前缀
    private String machineId;
    // 加载框
    private LoadingDialog loadingDialog;

    public DoorPresenter(Context context) {
        super(context);
        // The role name at index 0 prefixes every log line written by this presenter.
        this.machineId = BaseApplication.getInstance().getRoleName(0);
        // The dialog cannot be dismissed by the user, so it closes only through the callbacks or
        // onOrderLoaded.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onOrderLoaded() {
        // Ends any pending door check and drops the dialog; every later use of loadingDialog is
        // null-checked, so calls after this run without showing a loading dialog.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * 设置当前模式
     *
     * @param status 0 或 1
     */
    @Override
    public void showStatus(int status) {
        // Any int is stored, but showCountdownTime acts only on 1 or 0, so with another value and
        // a closed door a timeout does nothing.
        this.mode = status;
    }

    @Override
    public void onStart() {
        // Cancelling the timer stops the polling loop; bindView calls this once the door reports
        // closed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onCompleted() {
        // 只执行最后一次
        if (timer != null) {
            // A cancelled java.util.Timer cannot schedule again, so a new Timer is created each
            // time, and replacing it drops any check still waiting.
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new DoorCheckTask(), 500);
    }

    @Override
    public void setConfirmVisible(boolean flag) {
        // The flag is read when the door reports closed: true makes bindView submit the changed
        // order, false only prompts the user.
        reset = flag;
    }

    @Override
    public void refreshView() {
        if (!hasView()) {
            return;
        }
        // Setting mode to 1 makes a later timeout in showCountdownTime call cancelExpressIn even
        // when the door is closed.
        mode = 1;
        // The code is submitted only while the door is closed; with the door opened or still open
        // nothing else happens.
        if (doorState == BoxDoorState.CLOSED) {

            resetDelayed();

            getView().submitCode();

        }
    }

    @Override
    public ConfirmDeliverPresenter createModel(){
        return new ConfirmDeliverPresenter(context);
    }

    @Override
    public void showBoxInfo(Box box) {
        if (hasModel()) {
            // DoorCheckTask clears dispatched before each status query, so a closed-door reply
            // skips the reselect or prompt step only if a box was bound after that query was sent.
            getModel().bindBox(box);
            dispatched = true;
        }
    }

    @Override
    public void applyOrder(Order order, long token) {
        mode = 1;
        // After logging the reselection, updateOrder runs with confirm true, so the view's timer
        // is stopped once the cancel returns.
        LogFacade.insertOperateLog(context, "派件日志", "包裹投柜,重选格口", machineId + ":" + getView().getExpressNo() + "重选格口,单号:" + order.getPackageID() + ",格口:" + order.getBoxNo());
        updateOrder(token, order, true);
    }

    @Override
    public void bindView(CellEvent event) {
        if (!hasView() || !hasModel()) {
            return;
        }

        // Events from other screens are ignored; type 0 carries the result of an open command and
        // type 1 the result of a door status query, each as a string code.
        if (event != null && "ConfirmDeliverActivity".equals(event.getTag())) {
            String data = event.getResult();

            int style = event.getType();

            // 开箱结果
            if (style == 0) {

                // A "-3" here, like an unrecognized code below, leaves doorState unchanged and
                // starts no polling, so the user has to retry or choose another box.
                if ("-3".equals(data)) {
                    getView().setPhone(getModel().formatBoxInfo(true, getView().getBox()));
                    getView().showMessage(0, "箱门开启无响应，请重试或重选格口");
                    LogFacade.insertAlarmLog(context, "派件日志", "包裹投柜,箱门状态", machineId + ":" + getView().getExpressNo() + ",格口无响应," + "单号:" + getView().getPackageId() + ",格口:" + getView().getBoxNumber());

                }
                // 箱门已打开
                else if ("0".equals(data)) {
                    getView().setPhone(getModel().formatBoxName(getView().getBox(), reset));
                    // This is the only open result that starts polling; for example, "0" sets
                    // OPENED and onCompleted queues a status check 500 ms later.
                    doorState = BoxDoorState.OPENED;
                    onCompleted();
                } else if ("1".equals(data)) {
                    getView().setPhone(getModel().getBoxCode(getView().getBox()));
                    // The door failed to open, so it is treated as closed and no check is
                    // scheduled.
                    doorState = BoxDoorState.CLOSED;
                    getView().showMessage(0, "箱门无法打开，请重试或重选格口");
                    LogFacade.insertAlarmLog(context, "派件日志", "包裹投柜,箱门状态", machineId + ":" + getView().getExpressNo() + ",格口无法打开," + "单号:" + getView().getPackageId() + ",格口:" + getView().getBoxNumber());
                }
                // 数据异常
                else {
                    getView().setPhone(getModel().getBoxLabel(true, getView().getBox()));
                    getView().showMessage(0, "开箱响应异常，请联系客服！");
                    LogFacade.insertAlarmLog(context, "派件日志", "包裹投柜,箱门状态", machineId + ":" + getView().getExpressNo() + ",格口数据异常," + "单号:" + getView().getPackageId() + ",格口:" + getView().getBoxNumber());
                }
            } else if (style == 1) {

                // 查看箱门状态
                if ("0".equals(data)) {
                    // A valid reply resets the failure count, so only consecutive failures are
                    // counted.
                    failCount = 0;
                    // 箱门仍开着
                    doorState = BoxDoorState.STILL_OPEN;
                    if (reset) {
                        getView().setPhone("箱门已开，请关闭箱门重选格口");
                    } else {
                        getView().setPhone("箱门已开，请投柜关箱门");
                    }

                    getView().hideKeyboard();
                    // The door is still open, so another check is queued 500 ms later; this
                    // repeats until a closed or failing reply arrives.
                    onCompleted();
                }
                // 箱门已关闭
                else if ("1".equals(data)) {
                    failCount = 0;
                    doorState = BoxDoorState.CLOSED;
                    if (!dispatched) {
                        // 重选格口时提交修改
                        if (reset) {
                            // Clearing reset makes the resubmission happen once; getTotalFee() is
                            // passed as the token, and confirm false starts the view's timer after
                            // the cancel returns.
                            reset = false;
                            updateOrder(getView().getTotalFee(), getView().getOrder(), false);
                        } else {
                            getView().setPhone("箱门关闭，请确认信息后继续操作");
                        }
                    }
                    // Whether or not the order was resubmitted, the view's door handlers run and
                    // onStart cancels the timer, ending the polling.
                    getView().closeDoor();
                    getView().openDoor();
                    onStart();
                }
                // 无响应，重试
                else if ("-3".equals(data)) {
                    getView().setPhone(getModel().formatBoxInfo(false, getView().getBox()));
                    // 失败
                    failCount++;
                    // For example, failures one to four each queue a new check, and the fifth
                    // leaves the timer idle with doorState unchanged.
                    if (failCount < 5) {
                        onCompleted();
                    }

                }
                // 数据异常，重试
                else {
                    getView().setPhone(getModel().getBoxLabel(false, getView().getBox()));
                    // 失败
                    failCount++;
                    if (failCount < 5) {
                        onCompleted();
                    }

                }
            }
        }
    }

    // 超时退出时按箱门状态和模式处理订单
    @Override
    public void showCountdownTime(long token) {
        if (!hasView() || !hasModel()) {
            return;
        }

        // The order and box number are read before the asynchronous call, so the callbacks use the
        // values from the moment of the timeout.
        final Order order = getView().getCurrentOrder();
        final String boxNo = getView().getBoxNumber();

        // An open door, or mode 1, makes the timeout cancel the drop-off; a closed door with mode
        // 0 confirms it instead.
        if (doorState == BoxDoorState.OPENED || doorState == BoxDoorState.STILL_OPEN || mode == 1) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            getModel().cancelExpressIn(token, boxNo, order, true, new BoxModel.BoxOrderCallback<String>() {
                @Override
                public void onResult(int action, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView()) {
                        return;
                    }
                    // Both outcomes return to the main screen; the result message is not used.
                    getView().returnToMain();
                }

                @Override
                public void onError(int action, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView()) {
                        return;
                    }
                    getView().returnToMain();
                }
            });
        } else if (mode == 0) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            getModel().confirmExpressIn(getView().getOrder(), getView().getBox(), token, true, new BoxModel.BoxOrderCallback<String>() {
                @Override
                public void onResult(int action, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView()) {
                        return;
                    }
                    getView().returnToMain();
                }

                @Override
                public void onError(int action, String msg) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView() || !hasModel()) {
                        return;
                    }
                    // The log entry uses the token as the temporary order number, and
                    // recordOrderEvent receives the same token along with the order and box.
                    LogFacade.insertOperateLog(context, "派件日志", "确认入库(超时退出)", machineId + ":" + getView().getExpressNo() + "无网络自动生成临时订单,单号:" + getView().getPackageId() + ",格口:" + boxNo + "临时单号:" + token);
                    getModel().recordOrderEvent(getView().getExpressNo(), order, getView().getBox(), token);
                    getView().returnToMain();
                }
            });
        }
    }

    // 提交修改后的订单，confirm 决定之后调用 stopTimer 还是 startTimer
    @Override
    public void updateOrder(final long token, Order order, final boolean confirm) {
        if (!hasView() || !hasModel()) {
            return;
        }

        // Because mode is set before the call, a timeout while the cancel is still in progress
        // takes the cancel branch.
        mode = 1;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // The fourth argument is false here and true in showCountdownTime; both callbacks behave
        // the same, switching the view's timer by confirm whatever the outcome.
        getModel().cancelExpressIn(token, getView().getBoxNumber(), order, false, new BoxModel.BoxOrderCallback<String>() {
            @Override
            public void onResult(int action, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (!hasView()) {
                    return;
                }
                if (confirm) {
                    getView().stopTimer();
                } else {
                    getView().startTimer();
                }

            }

            @Override
            public void onError(int action, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!hasView()) {
                    return;
                }
                if (confirm) {
                    getView().stopTimer();
                } else {
                    getView().startTimer();
                }
            }
        });
    }

    @Override
    public void updateOrderBox(final Order order, final Box box, final long token, final boolean confirm) {
        // Mode becomes 0 even when the guards below return early.
        mode = 0;
        if (!hasModel() || !hasView()) {
            return;
        }

        // Without a network, the confirmation is not attempted and the dialog is not shown.
        if (!AppUtil.isNetworkAvailable(context)) {
            getView().showMessage(0, "抱歉，网络故障请联系客服或者您可以选择“取消投递”");
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        getModel().confirmExpressIn(order, box, token, false, new BoxModel.BoxOrderCallback<String>() {
            @Override
            public void onResult(int action, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!hasView()) {
                    return;
                }
                // On success, confirm true refreshes the UI and false leaves the screen; on error,
                // the model's message is shown and the screen stays.
                if (confirm) {
                    getView().refreshUi();
                } else {
                    getView().onBackPressed();
                }
            }

            @Override
            public void onError(int action, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (!hasView()) {
                    return;
                }
                getView().showMessage(0, msg);
            }
        });
    }

    // 检查箱门定时器 查看箱门是否关闭
    public class DoorCheckTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread; dispatched is cleared just before the model
            // is asked for the box state, and the task runs only once.
            dispatched = false;
            if (hasView() && hasModel()) {
                getModel().showBox(getView().getBox());
            }
            cancel();
        }
    }
}
