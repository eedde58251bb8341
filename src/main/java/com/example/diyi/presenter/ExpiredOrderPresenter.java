package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.OrderInBoxModel;
import com.example.diyi.contract.OrderInBoxView;
import com.example.diyi.contract.SearchPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.model.impl.ExpressRecyclePresenter;
import com.example.diyi.net.response.OrderInBoxEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.OrderState;
import com.example.diyi.view.dialog.LoadingDialog;
import app.serial.core.event.CellEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 超期订单Presenter
 */
public class ExpiredOrderPresenter extends BasePresenter<OrderInBoxView, OrderInBoxModel> implements SearchPresenter<OrderInBoxView> {

    private ArrayList<OrderInBoxEntity> orderList = new ArrayList<>();

    private Timer timer;
    private LoadingDialog loadingDialog;
    private String expiredOrderTag = "expiredOrder";
    private int deskNo = 0;
    private int deskBoxNo = 0;
    private Long recycleTaskId;
    private boolean pollAllowed = true;
    private boolean dispatchAllowed = true;
    private boolean recycleAccepted = false;
    private int currentIndex = 0;
    private boolean running = false;
    private boolean recycled = false;
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView()) {
                        return;
                    }
                    getView().setOrderTime(currentIndex - 1, recycleTaskId);
                    break;
                case 1004:
                    if (deskBoxNo > 0 && !(currentIndex > orderList.size())) {
                        String cellSn = orderList.get(currentIndex - 1).getCellSn();
                        Box box = BoxFacade.getBoxByNo(Integer.parseInt(cellSn));
                        if (box == null) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        deskNo = box.getDeskNo();
                        deskBoxNo = box.getDeskAddressBoxNo();
                        getModel().queryOrderByBox(box, expiredOrderTag);
                    }
                    break;
                case 1005:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (!hasView()) {
                        return;
                    }
                    getView().setCountdown(2);
                    break;
                case 1006:
                    if (!hasView()) {
                        return;
                    }
                    getView().clearList();
                    break;
                case 1003:
                    String skipCellSn = orderList.get(currentIndex).getCellSn();
                    if (!"".equals(skipCellSn) && skipCellSn != null) {
                        Box skipBox = BoxFacade.getBoxByNo(Integer.parseInt(skipCellSn));
                        if (skipBox == null) {
                            if (timer != null) {
                                timer.cancel();
                            }
                            getView().showMessage(0, context.getString(R.string.t_select_no_box));
                            return;
                        }
                        deskNo = skipBox.getDeskNo();
                        deskBoxNo = skipBox.getDeskAddressBoxNo();
                        if (!hasView()) {
                            return;
                        }
                        if (AppUtil.isNetworkAvailable(context)) {
                            getView().setOrderState2(currentIndex, OrderState.OPENING);
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                            }
                            getModel().countOrderInBox(
                                    orderList.get(currentIndex),
                                    new OrderInBoxModel.OrderInBoxCallback<Long>() {
                                        @Override
                                        public void onResult(int tag, Long orderId) {
                                            recycleTaskId = orderId;
                                            recycleAccepted = true;
                                        }

                                        @Override
                                        public void onError(int tag, String message) {
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            getView().showMessage(0, message);
                                            getView().setOrderState2(currentIndex - 1, OrderState.CANNOT_RECYCLE);
                                            running = false;
                                            if (timer != null) {
                                                timer.cancel();
                                            }
                                            onLoadMore2();
                                        }
                                    });
                            // 加完后就用于存储下一个待打开的订单列表索引
                            currentIndex++;
                            getView().setCountdown(80);
                        } else {
                            getView().showMessage(0, context.getString(R.string.l_not_net));
                            running = false;
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    } else {
                        if (timer != null) {
                            timer.cancel();
                        }
                        getView().showMessage(0, context.getString(R.string.p_code_box_null));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public ExpiredOrderPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart2() {
        if (!hasModel()) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().queryOrdersInBox(
                new OrderInBoxModel.OrderInBoxCallback<List<OrderInBoxEntity>>() {
                    @Override
                    public void onResult(int tag, List<OrderInBoxEntity> orders) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        orderList.clear();
                        currentIndex = 0;
                        // 允许取出的订单记录异常日志并从回收列表中移除
                        for (int i = 0; i < orders.size(); i++) {
                            OrderInBoxEntity order = orders.get(i);
                            if (order.isAllowOut()) {
                                logRecycleError(order.getExpressNo(), order.getCellSn());
                                orders.remove(order);
                                i--;
                            }
                        }
                        orderList.addAll(orders);
                        if (!hasView()) {
                            return;
                        }
                        getView().showOrders(orders);
                    }

                    @Override
                    public void onError(int tag, String message) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (hasView()) {
                            getView().showMessage(0, message);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore2() {
        if (!hasView()) {
            return;
        }
        if (orderList == null || orderList.size() <= 0 || !(currentIndex < orderList.size())) {
            getView().showMessage(0, context.getString(R.string.l_p_e_no_packages_recycled));
            handler3.sendEmptyMessage(1006);
            return;
        }
        if (running) {
            return;
        }
        running = true;
        if (timer != null) {
            timer.cancel();
        }
        pollAllowed = true;
        dispatchAllowed = true;
        recycled = false;
        timer = new Timer();
        timer.schedule(new RecycleTask(), 0, 1000);

        OrderInBoxEntity order = orderList.get(currentIndex);

        long orderTime = DateUtil.parseDateTime(order.getExpressInTime()) / 1000;
        getView().showOrderInfo(
                order.getExpressNo(),
                order.getReceiverMobile(),
                BaseApplication.getInstance().getOperatorName(),
                orderTime,
                3,
                order.getExpressCompanyId());
    }

    @Override
    public OrderInBoxModel createModel() {
        return new ExpressRecyclePresenter(context);
    }

    @Override
    public void setLoading2(boolean isLoading) {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void bindSearchAdapter(CellEvent event) {
        if (hasView() && hasModel() && event != null){
            if (expiredOrderTag.equals(event.getTag())) {
                String value = event.getResult();
                int type = event.getType();
                int deskNo = event.getDeskNo();
                int tempBoxNo = event.getBoxNo();
                if (type == 0) {
                    if (deskNo == this.deskNo && tempBoxNo == this.deskBoxNo && "0".equals(value)) {
                        pollAllowed = true;
                        if (!AppUtil.isNetworkAvailable(context)) {
                            getView().showMessage(0, context.getString(R.string.l_not_net));
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            running = false;
                            if (timer != null) {
                                timer.cancel();
                            }
                            return;
                        }
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        getModel().updateOrderInBox(
                                orderList.get(currentIndex - 1),
                                getView().getOperator(),
                                new OrderInBoxModel.OrderInBoxCallback<String>() {
                                    @Override
                                    public void onResult(int tag, String feedBack) {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (!hasView()) {
                                            return;
                                        }
                                        getView().setOrderState2(currentIndex - 1, OrderState.EXPIRED_RECYLE);
                                    }

                                    @Override
                                    public void onError(int tag, String detailMsg) {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                        if (!hasView()) {
                                            return;
                                        }
                                        getView().setOrderState2(currentIndex - 1, OrderState.EXPIRED_RECYLE);
                                    }
                                });
                    } else if (deskNo == this.deskNo && tempBoxNo == this.deskBoxNo && "1".equals(value)) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        running = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        recycled = true;
                        getView().setOrderTime(currentIndex - 1, recycleTaskId);
                    } else {
                        // 异常操作
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        running = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        recycled = true;
                        getView().setOrderTime(currentIndex - 1, recycleTaskId);
                    }
                } else if (type == 1) {
                    if (deskNo == this.deskNo && tempBoxNo == this.deskBoxNo && "0".equals(value)) {
                        pollAllowed = true;
                        dispatchAllowed = false;
                    } else if (deskNo == this.deskNo && tempBoxNo == this.deskBoxNo && "1".equals(value)) {
                        if (pollAllowed) {
                            dispatchAllowed = true;
                        }
                    }
                }
            }
        }
    }

    public class RecycleTask extends TimerTask {
        private int countdown = 0;

        public void run() {
            if ((pollAllowed && dispatchAllowed) && (currentIndex < orderList.size())) {
                pollAllowed = false;
                dispatchAllowed = false;
                recycled = false;
                recycleAccepted = false;
                countdown = 0;
                // 打开下一个订单的格口
                handler3.sendEmptyMessage(1003);
            } else if (currentIndex < orderList.size()) {
                if (recycleAccepted) {
                    if (!pollAllowed && countdown > 5) {
                        if (!recycled) {
                            handler3.sendEmptyMessage(1001);
                        }
                        running = false;
                        cancel();
                    } else if (countdown >= 60) {
                        running = false;
                        handler3.sendEmptyMessage(1005);
                        cancel();
                    }
                    countdown++;
                    // 查询当前格口状态
                    handler3.sendEmptyMessage(1004);
                }
            } else {
                // 所有订单已处理完
                running = false;
                cancel();
                handler3.sendEmptyMessage(1006);
            }
        }
    }

    private void logRecycleError(String orderSn, String cellSn) {
        StringBuffer msg = new StringBuffer();
        msg.append("操作人:").append(BaseApplication.getInstance().getOperatorName());
        msg.append("回收数据异常:单号").append(orderSn);
        msg.append(",格口:").append(cellSn);
        LogFacade.insertAlarmLog(context, "派件日志", "回收操作", msg.toString());
    }
}
