/*
 * Loads the back-end order list page by page and runs confirm and detail requests around one
 * non-cancelable loading dialog. setLoading reads the search filters from the view, checks the
 * time range and the device serial, then asks the model for one page. A successful page records
 * the reported total and advances pageIndex, and the next load-more checks both before it sends
 * anything. A successful confirmOrder reloads from page 1. Failures show the model's reason
 * through the view.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.contract.OrderActionPresenter;
import com.example.diyi.contract.OrderModel;
import com.example.diyi.contract.PickupView;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

public class BackEndOrderPresenter extends BasePresenter<PickupView, OrderModel> implements OrderActionPresenter<PickupView> {

    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful page.
     */
    private int pageIndex = 1;
    private String orderNo = "";
    private String mobile = "";
    private String delivererId = "";
    private long startTime = 0;
    private long endTime = 0;
    private int pickState = 0;
    /**
     * Row total from the last successful response. While it is still 0, a load-more before any
     * refresh computes (1 - 1) * 10 = 0 >= 0 and sends nothing.
     */
    private int total= 0;
    private LoadingDialog loadingDialog;

    public BackEndOrderPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);// 不能手动取消加载进度dialog
        loadingDialog.setCanceledOnTouchOutside(false);// 不能手动取消加载进度dialog
    }

    @Override
    public void onRefresh() {
        // Only hides the loading dialog; reloading goes through setLoading.
        if (loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Dismisses the dialog and drops it for good. Later requests still run, but every show and
        // dismiss is skipped by its null check.
        if (loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void confirmOrder(final BackEndOrderEntity.RowsBean order) {

        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // The same fixed user id string goes with every confirm request.
        String userId = "管理员";
        // Success reloads from page 1 through setLoading(true), which rereads the filters from the
        // view. Failure shows the reason.
        getModel().queryOrderText(order, userId, new OrderModel.OrderCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // 查询订单
                onAssigned(data);
            }

            @Override
            public void onFailure(String reason) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (hasView()) {
                    getView().showMessage(0, reason);
                }
            }

            public void onAssigned(String data) {
                if (loadingDialog != null ) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                setLoading(true);

            }
        });
    }

    // 订单ID
    private Long orderId;

    @Override
    public void showOrderDetail(final BackEndOrderEntity.RowsBean order){
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Stores the returned Long in orderId, the only place that field is written. Failure
        // dismisses the dialog and shows the reason.
        getModel().queryOrderCount(order, new OrderModel.OrderCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                orderId = data;
            }

            @Override
            public void onFailure(String reason) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (hasView()) {
                    getView().showMessage(0, reason);
                }
            }
        });
    }

    @Override
    public OrderModel createModel() {
        // This runs from the base constructor, so it can rely only on the context, which the base
        // sets first.
        return new com.example.diyi.model.impl.BackEndOrderPresenter(context);
    }

    @Override
    public void setLoading(final boolean refresh) {
        if (hasView() && hasModel()) {
            // Filters are read fresh from the view on every call, so a load-more uses whatever the
            // fields hold now, not what the first page used.
            this.orderNo = getView().getCode();
            this.mobile = getView().getPhone();
            this.delivererId = getView().getDelivererId();
            this.startTime = getView().getStartTime();
            this.endTime = getView().getEndTime();
            // Equal times pass; only a start later than the end is rejected, before any paging
            // state changes.
            if(startTime > endTime){
                getView().showMessage(0, "结束时间不能小于开始时间");
                return ;
            }

            final String deviceSn = BaseApplication.getInstance().getDeviceSn();
            // An empty or null serial also stops here, before pageIndex or the view's enabled
            // state is touched.
            if("".equals(deviceSn) || deviceSn == null){
                getView().showMessage(0,"请先配置设备号");
                return;
            }
            if (refresh) {
                pageIndex = 1;
                // In this class only the exhausted load-more check and the failure callback call
                // setEnabled(true).
                getView().setEnabled(false);
            }else{
                // Load-more only continues while the pages loaded so far, 10 rows each (the page
                // size the model sends), hold fewer rows than the last reported total; otherwise it
                // re-enables the view and sends nothing.
                if((pageIndex - 1) * 10 >= total){
                    // With total 25 and pageIndex 4, (4 - 1) * 10 = 30 >= 25, so the view is
                    // re-enabled and no request goes out.
                    getView().setEnabled(true);
                    return ;
                }
            }
            pickState = getView().getPickState();
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            // startTime and endTime are not sent with this query; they were only compared above.
            getModel().queryBackEndOrders(orderNo,mobile,delivererId,pickState,pageIndex, new OrderModel.OrderCallback<BackEndOrderEntity>() {
                @Override
                public void onSuccess(BackEndOrderEntity data) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    total = data.getTotal();
                    // pageIndex advances after each page, so the next load-more asks for
                    // the following page.
                    pageIndex = pageIndex +1;
                    if (hasView()) {
                        getView().showOrders(refresh,data.getRows());
                        getView().hideProgress();
                    }
                }

                @Override
                public void onFailure(String reason) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (hasView()) {
                        getView().showMessage(0, reason);
                        getView().setEnabled(true);
                    }
                }
            });
        }
    }
}
