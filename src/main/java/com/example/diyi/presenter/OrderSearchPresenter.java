/*
 * Searches orders by an order number or phone keyword and steps through the results one at a time.
 * queryOrders replaces orders with the server's list and points currentIndex at the first item.
 * clearOrders steps back and resetState steps forward, and each shows orders.get(currentIndex -
 * 1).
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.BoxOrderPresenter;
import com.example.diyi.contract.OrderListView;
import com.example.diyi.contract.OrderSearchModel;
import com.example.diyi.model.impl.OrderSearchApi;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 包裹搜索Presenter
 **/
public class OrderSearchPresenter extends BasePresenter<OrderListView, OrderSearchModel>
    implements BoxOrderPresenter<OrderListView> {

	private LoadingDialog loadingDialog;
	private List<OrderBoxEntity.OrderListBean> orders;
	/**
	 * currentIndex is 1-based; at 0, before any result arrives, both stepping methods stop with
	 * their boundary message. totalCount is the size of the last non-empty result.
	 */
	private int totalCount = 0,currentIndex = 0;


	public OrderSearchPresenter(Context context) {
		super(context);
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public void queryOrders() {
		if (!this.hasView() || !this.hasModel()) {
			return;
		}
		String keyword = this.getView().getOrderNo();
		// Keywords of 6 characters or fewer are rejected before any request is made.
		if ("".equals(keyword)||keyword.length()<=6){
			getView().showMessage(0,"请输入单号或手机号");
			return;
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		this.getModel().queryOrderBox(keyword, new OrderSearchModel.BoxQueryCallback<OrderBoxEntity>() {
			@Override
			public void onSuccess(OrderBoxEntity orderBoxEntity) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (!OrderSearchPresenter.this.hasView() ) {
					return;
				}
				if (orders == null) {
					orders = new ArrayList<OrderBoxEntity.OrderListBean>();
				}
				// An empty result keeps the previous list and index, so the item shown before is
				// shown again. For example, after a 3-item search at item 2, an empty search shows
				// item 2 again.
				if (orderBoxEntity != null && orderBoxEntity.getOrderList().size()>0) {
					orders.clear();
					orders.addAll(orderBoxEntity.getOrderList());
					totalCount = orders.size();
					currentIndex = 1;
				}
				if (orders.size()>0){
					getView().showOrderItem(orders.get(currentIndex-1));
				}
			}

			@Override
			public void onFailure(String error) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (!OrderSearchPresenter.this.hasView() ) {
					return;
				}
				getView().showMessage(0, error);
			}
		});
	}

	@Override
	public void clearOrders() {
		if (!this.hasView()) {
			return;
		}
		// Example: at item 2 this moves to item 1; at item 1 it only shows the message.
		if (currentIndex<=1){
			getView().showMessage(0,"已经是第一条");
			return;
		}
		currentIndex--;
		getView().showOrderItem(orders.get(currentIndex-1));
	}

	@Override
	public void resetState() {
		if (!this.hasView()) {
			return;
		}
		if (currentIndex>=totalCount){
			getView().showMessage(0,"已经是最后一条");
			return;
		}
		currentIndex++;
		getView().showOrderItem(orders.get(currentIndex-1));
	}

	@Override
	public OrderSearchModel createModel() {
		return new OrderSearchApi(this.context);
	}

}
