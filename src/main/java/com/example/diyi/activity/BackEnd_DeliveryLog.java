/*
 * Shows the back-end order log with filters, paging and an admin return action for one order. The
 * presenter from createPresenter reads the filters through the PickupView getters (order code,
 * courier id, phone, pick state and time range). It hands pages back through showOrders,
 * setEnabled and hideProgress. Queries and the first load call setLoading(true), pull-up loading
 * calls setLoading(false), and showOrders clears the list only for the first page. The return
 * action posts a BoxCommandEvent over EventBus, and a later CellEvent carrying this screen's tag
 * decides whether the presenter confirms the order or the list is refreshed. One popup DatePicker
 * serves both date fields, and selectingStartTime records which bound is being set.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.adapter.DeliveryLogAdapter;
import com.example.diyi.contract.OrderActionPresenter;
import com.example.diyi.contract.PickupView;
import com.example.diyi.domain.Box;
import com.example.diyi.event.BoxCommandEvent;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.presenter.BackEndOrderPresenter;
import com.example.diyi.util.AppUtil;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_DeliveryLog extends
		BaseTimeClockActivity<PickupView, OrderActionPresenter<PickupView>>
		implements PickupView, View.OnClickListener {
	private EditText						orderNumEdit;
	private EditText						phoneNumEdit;
	private EditText						delivererIdEdit;
	private TextView						startDateText;
	private TextView						endDateText;
	private Button							queryButton;
	private Button							dateConfirmButton, dateCancelButton;
	private DatePicker						datePicker;											// 日期选择控件
	private long							startTime		= 0;								// 开始时间
	/**
	 * Placeholder only; initTimeRange replaces both bounds in onCreate before the first load.
	 */
	private long							endTime			= 9999999999999l;					// 结束时间
	private boolean							selectingStartTime	= true;							// 选择为开始时间
	// 还是结束时间;
	private View							datePopupView;
	private PopupWindow						datePopup;
	
	private KeyboardPopupController			keyboardHelper;
	
	private Context							activityContext;
	private ListView						orderListView;
	private List<BackEndOrderEntity.RowsBean> orders	= new ArrayList<BackEndOrderEntity.RowsBean>();
	private DeliveryLogAdapter				adapter;
	private Button							extraButton, backButton, recommendButton;
	
	private Spinner							pickStateSpinner;
	/**
	 * Index-aligned with the spinner entries: getPickState returns the code at the selected
	 * position, so the spinner must not hold more than seven items.
	 */
	private int[]							pickStates	= { 302, 301, 306, 313, 312, 309,
			311					};
	private BackEndOrderEntity.RowsBean		selectedOrder; 										// 当前处理的订单
	private int								selectedPosition	= -1; 							// 选中的订单位置
	/**
	 * Must match the tag carried by CellEvents meant for this screen; onEvent ignores every other
	 * tag.
	 */
	private String							eventTag	= "BackEnd_DeliveryLog";
	private RefreshLayout				refreshLayout;
	
	@Override
	protected int onClockTimeout() {
		return 0;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
	}
	
	@Override
	public String getCode() {
		return orderNumEdit.getText().toString().trim();
	}
	
	@Override
	public String getDelivererId() {
		return delivererIdEdit.getText().toString().trim();
	}
	
	@Override
	public int getPickState() {
		return pickStates[pickStateSpinner.getSelectedItemPosition()];
	}
	
	@Override
	public String getPhone() {
		return phoneNumEdit.getText().toString().trim();
	}
	
	@Override
	public long getStartTime() {
		return startTime;
	}
	
	@Override
	public long getEndTime() {
		return endTime;
	}
	
	/**
	 * true tells the refresh layout that no more pages exist; false enables loading more again
	 * before a new query.
	 */
	@Override
	public void setEnabled(boolean enable) {
		if (enable) {
			refreshLayout.finishLoadMoreWithNoMoreData();
		} else {
			refreshLayout.resetNoMoreData();
		}
	}
	
	/**
	 * 发送管理员退件拍照事件 type=1002
	 */
	public void postDeliveryEvent(String billCode, String inMobile,
								  String outMobile, long time, int subType, String isvip) {
		EventBus.getDefault().post(new BoxCommandEvent(1002, billCode, outMobile, inMobile,
				"", "", "", time, "管理员退件拍照", subType, isvip));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startDate:// 选择开始时间
			// Each date field toggles the popup: a second tap closes it without changing the time,
			// and opening it anchors it under the field and records which bound is being set.
			if (datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				datePopup.showAsDropDown(startDateText);
				selectingStartTime = true;
			}
			break;
		case R.id.endDate:
			if (datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				datePopup.showAsDropDown(endDateText);
				selectingStartTime = false;
			}
			break;
		case R.id.query:
			// Resets the no-more-data state, then reloads from the first page with the current
			// filters.
			setEnabled(false);
			getPresenter().setLoading(true);
			break;
		// Confirm stores the picked start day as is and, like the outside-touch path, adds one day
		// to the end time.
		case R.id.dateConf: {// 日期选择确认时间
			// The label adds 1 to the month because DatePicker months start at 0.
			String date2String = datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/"
					+ datePicker.getDayOfMonth();
			
			if (selectingStartTime) {
				startTime = AppUtil.getDatePickerTime(datePicker);
				startDateText.setText(date2String);
			} else {
				// 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int before it is added to
				// the long time.
				endTime = AppUtil.getDatePickerTime(datePicker) + 24 * 3600 * 1000;// 结束时间取所选日期的次日零点
				endDateText.setText(date2String);
			}
			datePopup.dismiss();
		}
			break;
		case R.id.dateCancel:// 取消
			datePopup.dismiss();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_tuijian:
			recommendOrder();
			break;
		}
	}
	
	/** 对选中的订单发送管理员退件拍照事件并交给presenter处理 */
	private void recommendOrder() {
		// The selection comes from the adapter, which item clicks set and showOrders resets to -1,
		// so each new page needs a fresh click.
		selectedPosition = adapter.getSelectedPosition();
		if (selectedPosition < 0) {
			Toast.makeText(activityContext, getString(R.string.please_click_order),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String oldP_box = adapter.rows.get(selectedPosition).getCellSn();
		// Only orders with a non-empty cell serial can be returned; the order is kept in
		// selectedOrder so that onEvent can confirm it or log it when the cell result arrives.
		if (!("".equals(oldP_box)) && oldP_box != null) {// 判断是否有箱码
			selectedOrder = adapter.rows.get(selectedPosition);
			// 发送管理员退件拍照事件
			long time = DateUtil.parseDateTime(
					selectedOrder.getOrderList().getInTime()) / 1000;
			// The in-time is parsed and divided by 1000 before posting; subType 1 and isvip "0"
			// are fixed for this action.
			postDeliveryEvent(selectedOrder.getOrderList().getBillCode(), selectedOrder
							.getOrderList().getInMobile(),
					selectedOrder.getOrderList().getOutMobile(), time,
					1, "0");
			// showOrderDetail runs right after posting, without waiting for the cell result.
			getPresenter().showOrderDetail(selectedOrder);
		} else {
			Toast.makeText(activityContext, getString(R.string.p_code_box_null),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_delivery_log);
		activityContext = this;
		initViews();
		initListeners();
		initTimeRange();
		// The order matters: views first, then listeners (refreshLayout is found in
		// initListeners), then the 31-day range and the adapter, all before the first load reads
		// the filters and shows its rows.
		getPresenter().setLoading(true);// 自动加载一次
	}
	
	private void initTimeRange() {
		endTime = System.currentTimeMillis();
		// 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, written as a long literal because it exceeds
		// the int range.
		startTime = endTime - 2678400000L;// 31天
		adapter = new DeliveryLogAdapter(context, orders);
		orderListView.setAdapter(adapter);
	}
	
	private void initListeners() {
		// Registered here and unregistered in onDestroy, so CellEvents reach onEvent for the whole
		// life of the activity, even while it is stopped.
		EventBus.getDefault().register(this);
		
		queryButton.setOnClickListener(this);
		dateConfirmButton.setOnClickListener(this);
		dateCancelButton.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		extraButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Tapping a row always selects it; tapping the selected row again does not clear
				// it.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
			}
		});
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-down refresh is switched off; pull-up loading fetches the next page with
		// setLoading(false).
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setOnLoadMoreListener(layout -> getPresenter().setLoading(false));
	}
	
	private void initViews() {
		orderNumEdit = (EditText) findViewById(R.id.orderNum);
		phoneNumEdit = (EditText) findViewById(R.id.phoneNum);
		delivererIdEdit = (EditText) findViewById(R.id.delivererId);
		startDateText = (TextView)  findViewById(R.id.startDate);
		endDateText = (TextView)  findViewById(R.id.endDate);
		queryButton = (Button)  findViewById(R.id.query);
		datePopupView = View.inflate(this, R.layout.popup_datepicker, null);
		// The popup size is fixed at 250 by 180 pixels.
		datePopup = new PopupWindow(datePopupView, 250, 180);
		dateConfirmButton = (Button)  datePopupView.findViewById(R.id.dateConf);
		dateCancelButton = (Button)  datePopupView.findViewById(R.id.dateCancel);
		datePicker = (DatePicker)  datePopupView.findViewById(R.id.datePicker1);
		orderListView = (ListView) findViewById(R.id.listView1);
		extraButton = (Button)  findViewById(R.id.button1);
		backButton = (Button)  findViewById(R.id.back_btn);
		pickStateSpinner = (Spinner)  findViewById(R.id.spin_pickstate);
		// Position 0 picks the first pick-state code; showOrders shows the return button only for
		// positions 0 and 2.
		pickStateSpinner.setSelection(0);
		recommendButton = (Button)  findViewById(R.id.btn_tuijian);
	}
	
	// 接收开箱结果事件，只处理本界面发出的事件
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CellEvent event) {
		if (event == null || (!eventTag.equals(event.getTag()))) // 判断是否是本界面类的事件
			return;
		// The box is looked up only for the log messages of the failure branches.
		Box box = BoxFacade.getBoxByDeskBoxNo(event.getDeskNo(), event.getBoxNo());
		String isSuccess = event.getResult();
		// Result "0" has the presenter confirm the kept order. "1", "-2" and "-3" each log an
		// alarm with the bill code and box number, drop the kept order and refresh. Any other
		// result only refreshes and keeps selectedOrder.
		if ("0".equals(isSuccess)) { // 开箱成功
			getPresenter().confirmOrder(selectedOrder);// 确认派件
			selectedPosition = -1;// 清空选中位置
		} else if ("1".equals(isSuccess)) {
			LogFacade.insertAlarmLog(activityContext,
					"派件日志",
					"管理员退件",
					"管理员退件时开箱失败" + ",单号:"
							+ selectedOrder.getOrderList().getBillCode() + ",格口:"
							+ box.getBoxNo());
			selectedOrder = null;
			selectedPosition = -1;// 清空选中位置
			getPresenter().onRefresh();// 重刷数据
		} else if ("-2".equals(isSuccess) || "-3".equals(isSuccess)) {
			LogFacade.insertAlarmLog(activityContext,
					"派件日志",
					"管理员退件",
					"管理员退件时开箱失败" + ",单号:"
							+ selectedOrder.getOrderList().getBillCode() + ",格口:"
							+ box.getBoxNo()
			);
			selectedOrder = null;
			selectedPosition = -1;// 清空选中位置
			getPresenter().onRefresh();// 重刷数据
		} else {
			
			getPresenter().onRefresh();// 重刷数据
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// The keyboard controller is created lazily on the first resume, so it can still be null
		// here.
		if (keyboardHelper != null) {
			keyboardHelper.release();
		}
		getPresenter().onLoadMore();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindKeyboardListeners();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/** 点击日期选择控件外部时采用当前所选日期并关闭弹窗 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed; a press outside the
		// picker while the popup shows applies the picked date the same way confirm does.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutsideDatePicker(event) && datePopup.isShowing()) {
			String date2String = datePicker.getYear() + "/" + (datePicker.getMonth() + 1) + "/"
					+ datePicker.getDayOfMonth();
			long date = AppUtil.getDatePickerTime(datePicker);
			if (selectingStartTime) {
				startTime = date;
				startDateText.setText(date2String);
			} else {
				endTime = date + 24 * 3600 * 1000;// 结束时间取所选日期的次日零点
				endDateText.setText(date2String);
			}
			datePopup.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	/** 为输入框绑定辅助键盘监听 */
	public void bindKeyboardListeners() {
		// One controller is kept for the life of the activity, while new click and focus listeners
		// wrapping it are set on every resume.
		if (keyboardHelper == null) {
			keyboardHelper = new KeyboardPopupController(this);
		}
		KeyboardClickListener clickListener = new KeyboardClickListener(this,
				keyboardHelper);
		KeyboardFocusListener focusListener = new KeyboardFocusListener(this,
				keyboardHelper);
		orderNumEdit.setOnClickListener(clickListener);
		phoneNumEdit.setOnClickListener(clickListener);
		delivererIdEdit.setOnClickListener(clickListener);
		orderNumEdit.setOnFocusChangeListener(focusListener);
		phoneNumEdit.setOnFocusChangeListener(focusListener);
		delivererIdEdit.setOnFocusChangeListener(focusListener);
	}
	
	@Override
	public OrderActionPresenter<PickupView> createPresenter() {
		return new BackEndOrderPresenter(context);
	}
	
	/** 判断触点是否在DatePicker外部 */
	public boolean isTouchOutsideDatePicker(MotionEvent event) {
		int location[] = new int[]{0, 0};
		
		// The picker's bounds are taken in window coordinates and compared with the event's x and
		// y; the comparisons are strict, so a touch exactly on an edge counts as outside.
		datePicker.getLocationInWindow(location);
		int left = location[0];
		int top = location[1];
		int bottom = top + datePicker.getHeight();
		int right = left + datePicker.getWidth();
		
		return !(event.getX() > left && event.getX() < right && event.getY() > top
				&& event.getY() < bottom);
	}
	
	@Override
	public void showOrders(boolean firstPage, List<BackEndOrderEntity.RowsBean> rows) {
		// Later pages are appended to the same list the adapter holds, so notifyDataSetChanged is
		// enough to show them.
		if (firstPage) {
			orders.clear();
		}
		orders.addAll(rows);
		// The return button shows only for spinner positions 0 and 2 (codes 302 and 306) and only
		// when this page brought rows; an empty later page hides it even though earlier rows stay
		// listed.
		if ((pickStateSpinner.getSelectedItemPosition() == 0 || pickStateSpinner
				.getSelectedItemPosition() == 2)
				&& (rows != null && rows.size() > 0)) {
			recommendButton.setVisibility(View.VISIBLE);
		} else {
			recommendButton.setVisibility(View.GONE);
		}
		adapter.setSelectedPosition(-1);// 释放选中位置
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void hideProgress() {
		// Ends the load-more indicator whether or not the page brought rows.
		refreshLayout.finishLoadMore();
	}
}
