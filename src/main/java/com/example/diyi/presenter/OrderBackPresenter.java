/*
 * Runs the return-parcel screen: it pages orders from OrderBoxModel into orderList for a
 * BoxOrderAdapter, resends the pickup SMS for a selected order, and opens the cell of a selected
 * order. setLoadingMore requests a page and showOrders appends it; a page of 10 rows means another
 * page may follow. loadMore fetches a transaction id, then posts a BoxCommandEvent and a BoxEvent
 * tagged "OrderBack" on EventBus. The matching CellEvent comes back through bindAdapter, which
 * removes the order on success or reports the failure. bindAdapter reads the currentOrder and
 * transactionId that loadMore set, and the list methods need bindListView to have created the
 * adapter first.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.widget.ListView;

import com.example.diyi.BaseApplication;
import com.example.diyi.adapter.BoxOrderAdapter;
import com.example.diyi.contract.GateView;
import com.example.diyi.contract.ListPresenter;
import com.example.diyi.contract.OrderBoxModel;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.model.impl.ExpressOutApi;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.net.response.SmartVerificationEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.manager.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 退件Presenter
 **/
public class OrderBackPresenter extends BasePresenter<GateView, OrderBoxModel> implements ListPresenter<GateView> {

    /**
     * Rows on screen; the list is given to the adapter in bindListView, and each change to it is
     * followed by notifyDataSetChanged.
     */
    private List<OrderBoxEntity.OrderListBean> orderList = new ArrayList<>();;
    private BoxOrderAdapter orderListAdapter;
    /**
     * pageNo is the next page to request; pageCount comes from the server and is only passed on to
     * setProgress.
     */
    private int pageNo = 1, pageCount = 1;
    private String keyword = "";
    /**
     * Read from the view before each query; showOrders maps 1 to adapter mode 0 and 2 or 3 to mode
     * 1, and leaves the mode unchanged for other values.
     */
    private int statusFilter =2;
    /**
     * Tag of the BoxEvent posted by loadMore; bindAdapter acts only on CellEvents that carry the
     * same tag.
     */
    private String eventTag ="OrderBack";
    /**
     * Cleared and then filled with the single order that hideLoading sends to submitOrderBoxes.
     */
    private List<OrderBoxEntity.OrderListBean> selectedOrders= new ArrayList<>();
    /**
     * Set by hideLoading and by loadMore; bindAdapter works on whichever order was set last.
     */
    private OrderBoxEntity.OrderListBean currentOrder;
    /**
     * Id returned by queryOrderId in loadMore; it is passed to reportEvent when the cell fails to
     * open.
     */
    private  Long transactionId;
    private String expressNo;
    /**
     * total is the row count of the last page received; because it starts at 0, a non-refresh load
     * returns early, so the first load needs refresh set to true.
     */
    private int deskNo,deskAddressBoxNo,total = 0;//格口所在的桌子号码
    private LoadingDialog loadingDialog;

    /**
     * The user cannot dismiss the dialog, so it closes only through the dismiss calls in the
     * request callbacks.
     */
    public OrderBackPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void bindListView(ListView listView) {
        // The adapter is created once and kept, so binding a new ListView reuses the same adapter
        // and rows.
        if (orderListAdapter == null) {
            orderListAdapter = new BoxOrderAdapter(context, orderList);
        }
        listView.setAdapter(orderListAdapter);
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void showToast(String code) {
        // Removes the first row whose express number equals code and clears the adapter's
        // selection; if nothing matches, the list is left unchanged.
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getExpressNo().equals(code)) {
                orderList.remove(i);
                orderListAdapter.clearSelection();
                orderListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void setLoadingMore(boolean refresh) {
        if (!this.hasView() || !this.hasModel()) {
            return;
        }

        // The network check comes first, so no page counters change while offline.
        if (!AppUtil.isNetworkAvailable(context)){
            this.getView().showMessage(0, "抱歉！网络故障，请联系客服");
            this.getView().hideDialog();
            return;
        }
        // A refresh restarts at page 1 and disables the button; only the end-of-list return below
        // or a failed request enables it again.
        if (refresh) {
            pageNo = 1;
            this.getView().setButtonState(false);
        }
        // Example: if the last page held 10 rows, the next page is fetched; if it held 7, the list
        // is complete, the button is enabled again and nothing is requested.
        if (total != 10&& !refresh) {
            this.getView().setButtonState(true);
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing( )) {
            loadingDialog.show();
        }
        // The query keyword and status filter are read again from the view on every load.
        keyword = getView().getDeviceCode( );
        getView().getTimestamp();
        getView().getEndTime();
        statusFilter = getView().getRetryCount( );
        this.getModel().queryOrderBoxes(keyword, statusFilter, pageNo, new OrderBoxModel.OrderBoxCallback<OrderBoxEntity>() {
            @Override
            public void onSuccess(OrderBoxEntity entity) {
                if (loadingDialog!= null && loadingDialog.isShowing( )) {
                    loadingDialog.dismiss( );
                }
                if (!OrderBackPresenter.this.hasView( )) {
                    return;
                }

                // A null order list counts as 0 rows, which stops further non-refresh loads.
                total = entity.getOrderList() == null ? 0 : entity.getOrderList().size();
                pageCount = entity.getPages();
                showOrders(refresh, entity.getOrderList( ));
                getView().hideDialog();
            }

            @Override
            public void onFailure(String error) {
                if (loadingDialog!= null && loadingDialog.isShowing( )) {
                    loadingDialog.dismiss( );
                }
                if (!OrderBackPresenter.this.hasView( )) {
                    return;
                }

                getView().showMessage(0, error);
                getView().setButtonState(true);
            }
        });
    }


   /**
    * Relies on total having been set from the same page before the call, as onSuccess does.
    * Example: a first page with 10 rows moves pageNo to 2; a later page of 4 rows leaves pageNo
    * unchanged, and total at 4 ends the paging.
    */
   public void showOrders(boolean refresh, List<OrderBoxEntity.OrderListBean> list) {
        if (refresh) {
            pageNo = 1;
            orderList.clear( );
        }
        //一页最多10条数据
        if (total == 10) {
            pageNo++;
        }
        if (list != null && list.size( ) > 0) {
            orderList.addAll(list);
        }
        this.getView().setProgress(this.orderList.size(), this.pageNo, this.pageCount);
        switch (statusFilter) {
            case 1:
                orderListAdapter.setMode(0);
                break;
            case 2:
            case 3:
                orderListAdapter.setMode(1);
                break;
        }
       // Selected orders are cleared on every page load, before the redraw.
       orderListAdapter.clearSelectedOrders( );
        orderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshingState(boolean refresh) {

    }

    /**
     * Resends the SMS for the selected order. Only orders with msgSendStatus 3 or 4 qualify, and
     * queryVerification must report balanceType 1 before submitOrderBoxes sends the order.
     */
    @Override
    public void hideLoading() {
        if (!this.hasView() || !this.hasModel()) {
            return;
        }

        if (!AppUtil.isNetworkAvailable(context)){
            this.getView().showMessage(0, "抱歉！网络故障，请联系客服");
            return;
        }
        // A getSelectedPosition value below 0 means nothing is selected.
        if (orderListAdapter != null && orderListAdapter.getSelectedPosition() >= 0) {
            currentOrder= orderListAdapter.getItem(orderListAdapter.getSelectedPosition( ));
            int currMsgStaus = currentOrder.getMsgSendStatus( );
            if (currMsgStaus!=3&&currMsgStaus!=4) {
                getView().showMessage(0, "该订单不能重发短信！");
                return;
            }
            selectedOrders.clear();
           selectedOrders.add(currentOrder);
            if (loadingDialog != null && !loadingDialog.isShowing( )) {
                loadingDialog.show();
            }
            this.getModel().queryVerification( new OrderBoxModel.OrderBoxCallback<SmartVerificationEntity>( ) {

                @Override
                public void onSuccess(SmartVerificationEntity orderLabel) {
                    // Any balanceType other than 1 ends the flow and shows the server's tip
                    // message.
                    if (OrderBackPresenter.this.hasView( ) && orderLabel.getBalanceType( ) != 1) {
                        if (loadingDialog != null && loadingDialog.isShowing( )) {
                            loadingDialog.dismiss( );
                        }
                        getView().showMessage(0, orderLabel.getMessageTip());
                        return;
                    }
                    if (!OrderBackPresenter.this.hasModel()) {
                        return;
                    }
                    OrderBackPresenter.this.getModel().submitOrderBoxes(selectedOrders, new OrderBoxModel.OrderBoxCallback( ) {

                        @Override
                        public void onSuccess(Object result) {
                            // The raw callback delivers an Object; the cast throws
                            // ClassCastException if the model passes anything other than a String
                            // or null.
                            reloadFirstPage((String) result);
                        }

                        public void reloadFirstPage(String result) {
                            // After a successful submit the list reloads from page 1; the load
                            // shows the dialog again while it runs.
                            if (loadingDialog != null && loadingDialog.isShowing( )) {
                                loadingDialog.dismiss( );
                            }
                            OrderBackPresenter.this.setLoadingMore(true);
                        }

                        @Override
                        public void onFailure(String error) {
                            if (loadingDialog != null && loadingDialog.isShowing( )) {
                                loadingDialog.dismiss( );
                            }
                            if (!OrderBackPresenter.this.hasView( )) {
                                return;
                            }
                            getView().showMessage(0, error);
                        }

                    });
                }

                @Override
                public void onFailure(String error) {
                    if (loadingDialog != null && loadingDialog.isShowing( )) {
                        loadingDialog.dismiss( );
                    }
                    if (!OrderBackPresenter.this.hasView( )) {
                        return;
                    }
                    getView().showMessage(0, error);
                }

            });
        } else {
            getView().showMessage(0, "请选择一条记录！");
        }
    }

    /**
     * Opens the selected order's cell. Orders whose isAllowOut is true are refused, queryOrderId
     * supplies the transaction id, and the cell is found from the order's cell number before the
     * open events are posted.
     */
    @Override
    public void loadMore() {
        if (!this.hasView() || !this.hasModel()) {
            return;
        }
        if (!AppUtil.isNetworkAvailable(context)){
            this.getView().showMessage(0, "抱歉！网络故障，请联系客服");
            return;
        }
        if (orderListAdapter == null||orderListAdapter.getSelectedPosition() < 0) {
            getView().showMessage(0, "请选择一条记录！");
            return;
        }
        currentOrder = orderListAdapter.getItem(orderListAdapter.getSelectedPosition( ));
         if (currentOrder.isAllowOut()) {
             getView().showMessage(0, "订单与格口状态不匹配,请联系客服处理！");
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShowing( )) {
            loadingDialog.show();
        }
        this.getModel().queryOrderId(currentOrder, new OrderBoxModel.OrderBoxCallback<Long>( ) {
            @Override
            public void onSuccess(Long orderLabel) {
                if (loadingDialog != null && loadingDialog.isShowing( )) {
                    loadingDialog.dismiss( );
                }
                if (!OrderBackPresenter.this.hasView( )) {
                    return;
                }
                // cellSn must be numeric, because Integer.parseInt throws NumberFormatException
                // otherwise; an unknown cell number shows an error and nothing is posted.
                Box box = BoxFacade.getBoxByNo(Integer.parseInt(currentOrder.getCellSn( )));
                if (null == box) {
                    getView().showMessage(0, "格口信息错误");
                    return;
                }
                transactionId = orderLabel;
                expressNo = currentOrder.getExpressNo( );
                deskNo = box.getDeskNo( );
                deskAddressBoxNo = box.getDeskAddressBoxNo( );
                // The parsed in-time is divided by 1000 before it is placed in the command event.
                long expressInTime = DateUtil.parseDateTime(currentOrder.getExpressInTime( ))/1000;

                // The command event is posted before the BoxEvent that carries eventTag and the
                // desk coordinates; the codes 1002, 1000, 3 and 0 are passed as given.
                EventBus.getDefault().post(new BoxCommandEvent(1002, currentOrder.getExpressNo( ),
                        currentOrder.getReceiverMobile( ),BaseApplication.getInstance().getOperatorName(),
                        BaseApplication.getInstance().getSelection(),
                        BaseApplication.getInstance( ).getSecondaryName(),
                        BaseApplication.getInstance( ).getUserName( ),expressInTime,
                        BaseApplication.getInstance( ).getRoleName(0)+"退件拍照",3
                ,currentOrder.getExpressCompanyId( )));
                EventBus.getDefault().post(new BoxEvent(1000,eventTag,0, box.getDeskNo( ), box.getDeskAddressBoxNo( )));

            }

            @Override
            public void onFailure(String error) {
                if (loadingDialog != null && loadingDialog.isShowing( )) {
                    loadingDialog.dismiss( );
                }
                if (!OrderBackPresenter.this.hasView( )) {
                    return;
                }
                getView().showMessage(0, error);
            }

        });

    }

    @Override
    public void bindAdapter(CellEvent event) {
        // A missing view, model or event still closes the loading dialog, so it does not stay on
        // screen.
        if (!this.hasView() || !this.hasModel() || event == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }
        // This local variable shadows the field; the next line compares it with this.eventTag.
        String eventTag = event.getTag();
        if (this.eventTag.equals(eventTag) ) {
            // Result "0" is a successful open: the close-door hint plays, queryOrderLabel receives
            // currentOrder and the operator name, and on success the order's row is removed.
            if ("0".equals(event.getResult())) {
                SoundPlayer.getInstance().play("hintsound/closedoor.mp3");//提示请及时关闭格口
                //开箱成功
                this.getModel().queryOrderLabel(currentOrder, BaseApplication.getInstance().getOperatorName(), new OrderBoxModel.OrderBoxCallback( ) {

                    @Override
                    public void onSuccess(Object orderLabel) {
                        removeCurrentOrder((String) orderLabel);
                    }

                    public void removeCurrentOrder(String result) {
                        if (loadingDialog != null && loadingDialog.isShowing( )) {
                            loadingDialog.dismiss( );
                        }
                        // The row is found by currentOrder's express number rather than by the
                        // selected position, and only the first match is removed.
                        for (int i = 0; i < orderList.size(); i++) {
                            if (orderList.get(i).getExpressNo().equals(currentOrder.getExpressNo())) {
                                orderList.remove(i);
                                orderListAdapter.clearSelection();
                                orderListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (loadingDialog != null && loadingDialog.isShowing( )) {
                            loadingDialog.dismiss( );
                        }
                        if (!OrderBackPresenter.this.hasView( )) {
                            return;
                        }
                        getView().showMessage(0, error);
                    }

                });
            } else {
                // Any other result is a failed open: the view receives the transaction id from
                // loadMore together with the order's number, phone and numeric cell number.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //开箱失败
                getView().reportEvent(transactionId, currentOrder.getExpressNo( ), currentOrder.getReceiverMobile(), Integer.parseInt(currentOrder.getCellSn()));
            }
        }else {
            // Events with other tags only close the dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    @Override
    public OrderBoxModel createModel() {
        return new ExpressOutApi(this.context);
    }

}
