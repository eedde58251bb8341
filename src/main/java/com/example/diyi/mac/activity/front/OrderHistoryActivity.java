/*
 * Shows a paged order list with three tabs, an order-number filter and a date range. The activity
 * holds the query inputs (tabType, startTime, endTime and the order-number text) and hands them
 * out through getRetryCount, getTimestamp, getEndTime and getDeviceCode. The OrderBackPresenter
 * binds the ListView, does the loading, and reports totals and paging back through setProgress,
 * setButtonState and hideDialog. A new query, a tab change or a load-more each call
 * setLoadingMore, and CellEvents from EventBus are forwarded to bindAdapter. reportEvent opens
 * TakeBackFailedDialog with request code 1000, and onActivityResult acts on its answer.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.GateView;
import com.example.diyi.contract.ListPresenter;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.OrderBackPresenter;
import com.example.diyi.util.DateUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.view.dialog.RangeDateDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderHistoryActivity extends BaseTimeClockActivity<GateView, ListPresenter<GateView>> implements GateView , View.OnClickListener, RangeDateDialog.RangeListener {
    private EditText orderNumberEdit;
    /**
     * startTime and endTime are epoch milliseconds. onCreate sets them to ten days ago and now,
     * and onRangeSelected replaces them.
     */
    private long startTime;
    private long endTime = 0;
    private KeyboardPopupController keyboard;
    private TextView totalCountView;
    private Button rejectButton;
    private Button resendButton;
    private ListView tabListView;
    private RangeDateDialog dateDialog;
    private TextView startDateView;
    private TextView endDateView;
    private RelativeLayout dateRangeLayout;
    /**
     * tabType is 1 for the all tab, 2 for the in-box tab and 3 for the message-error tab. It
     * starts at 2 to match the in-box tab that initViews selects.
     */
    private int tabType = 2;
    private LinearLayout allTab;
    private LinearLayout inBoxTab;
    private LinearLayout errorTab;
    /**
     * currentTab holds the selected tab so that onClick can deselect it when another tab is
     * chosen.
     */
    private LinearLayout currentTab;
    private TextView firstPageView;
    private TextView lastPageView;
    private TextView pageNumView;
    private TextView prePageView;
    private TextView nextPageView;
    /**
     * currentPage and totalPages are overwritten by setProgress and serve as bounds for the page
     * buttons; both start at 1.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private Button queryButton;
    private Button exitButton;
    private RefreshLayout refreshLayout;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Must run after initViews, because every view it wires is found there. Pull-to-refresh is
     * disabled, and a load-more passes false to setLoadingMore, whereas a new query or a tab
     * change passes true.
     */
    private void bindListeners() {
        resendButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        firstPageView.setOnClickListener(this);
        lastPageView.setOnClickListener(this);
        prePageView.setOnClickListener(this);
        nextPageView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        allTab.setOnClickListener(this);
        inBoxTab.setOnClickListener(this);
        errorTab.setOnClickListener(this);
        dateRangeLayout.setOnClickListener(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((layout) -> {
            getPresenter().setLoadingMore(false);
        });
    }

    /**
     * Builds the date dialog with a range from the sixMonthAgo instant to today. Calendar months
     * are zero-based, hence the +1 before they reach the dialog.
     */
    private void initViews() {

        long sixMonthAgo = System.currentTimeMillis() - 15811200000L;
        Calendar sixMonthDate = DateUtil.getCalendar(sixMonthAgo);
        Calendar today = DateUtil.getCalendar(System.currentTimeMillis());
        dateDialog = new RangeDateDialog(context, this,
                sixMonthDate.get(Calendar.YEAR), sixMonthDate.get(Calendar.MONTH) + 1, sixMonthDate.get(Calendar.DATE),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        queryButton = (Button) findViewById(R.id.query_btn);
        exitButton = (Button) findViewById(R.id.exit_btn);
        orderNumberEdit = (EditText) findViewById(R.id.order_number_et);
        tabListView = (ListView) findViewById(R.id.tab_list);
        totalCountView = (TextView) findViewById(R.id.total_query_num);
        rejectButton = (Button) findViewById(R.id.reject_item);
        resendButton = (Button) findViewById(R.id.resent_msm);
        prePageView = (TextView) findViewById(R.id.prePage);
        nextPageView = (TextView) findViewById(R.id.nextPage);
        pageNumView = (TextView) findViewById(R.id.tv_page_num);
        firstPageView = (TextView) findViewById(R.id.firstPage);
        lastPageView = (TextView) findViewById(R.id.lastPage);
        allTab = (LinearLayout) findViewById(R.id.ll_all);
        inBoxTab = (LinearLayout) findViewById(R.id.ll_in_box);
        // The in-box tab starts selected, with the reject and resend buttons visible to match
        // tabType 2.
        inBoxTab.setSelected(true);

        currentTab = inBoxTab;
        rejectButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        errorTab = (LinearLayout) findViewById(R.id.ll_message_error);
        dateRangeLayout = (RelativeLayout) findViewById(R.id.rl_choose_date);
        startDateView = findViewById(R.id.start_date);
        endDateView = findViewById(R.id.end_date);
        BaseApplication.getInstance().getOperatorName();
    }

    /**
     * An empty end date makes a single-day range: picking "2024-03-01" with no end sets both the
     * start and end text, and both times, from that one date.
     */
    @Override
    public void onRangeSelected(String start, String end) {
        startDateView.setText(start);
        startTime = DateUtil.parseDate(start);
        if (!"".equals(end)) {
            endDateView.setText(end);
            endTime = DateUtil.parseDate(end);
        } else {
            endDateView.setText(start);
            endTime = DateUtil.parseDate(start);
        }
    }

    @Override
    public void hideDialog() {
        // Ends the load-more animation that the list's load-more listener started.
        refreshLayout.finishLoadMore();
    }

    @Override
    public int getRetryCount() {
        return tabType;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 with a data intent is handled. A result of 0 passes the packageId
        // to the presenter's showToast, and any other result refreshes the list.
        if (requestCode == 1000 && data != null) {
            int result = data.getExtras().getInt("result");
            String packageId = data.getExtras().getString("packageId", "");
            if (result == 0) {
                getPresenter().showToast(packageId);
            } else {
                getPresenter().refreshList();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each page button returns early when it is already at its bound; otherwise it only
        // changes currentPage. With 5 pages on page 1, next gives 2, last gives 5, and previous
        // does nothing.
        switch (view.getId()) {
            case R.id.query_btn:
                getPresenter().setLoadingMore(true);

                break;
            case R.id.firstPage:
                if (currentPage == 1) {
                    return;
                } else {
                    currentPage = 1;
                }
                break;
            case R.id.prePage:
                if (currentPage <= 1) {
                    return;
                } else {
                    currentPage -= 1;
                }
                break;
            case R.id.nextPage:
                if (currentPage >= totalPages) {
                    return;
                } else {
                    currentPage += 1;
                }
                break;
            case R.id.lastPage:
                if (currentPage == totalPages) {
                    return;
                } else {
                    currentPage = totalPages;
                }
                break;
            case R.id.reject_item:
                getPresenter().loadMore();
                break;
            case R.id.resent_msm:
                getPresenter().hideLoading();
                break;
            // Choosing the tab that is already selected returns without reloading. Otherwise the
            // selection moves, tabType changes, and the list is reloaded with
            // setLoadingMore(true). The all tab hides both action buttons, the in-box tab shows
            // both, and the error tab shows only resend.
            case R.id.ll_all:
                if (currentTab == allTab) {
                    return;
                } else {
                    currentTab.setSelected(false);
                    allTab.setSelected(true);
                    currentTab = allTab;
                    tabType = 1;
                    rejectButton.setVisibility(View.INVISIBLE);
                    resendButton.setVisibility(View.INVISIBLE);
                    getPresenter().setLoadingMore(true);
                }
                break;
            case R.id.ll_in_box:
                if (currentTab == inBoxTab) {
                    return;
                } else {
                    currentTab.setSelected(false);
                    inBoxTab.setSelected(true);
                    currentTab = inBoxTab;
                    tabType = 2;
                    rejectButton.setVisibility(View.VISIBLE);
                    resendButton.setVisibility(View.VISIBLE);
                    getPresenter().setLoadingMore(true);
                }
                break;
            case R.id.ll_message_error:
                if (currentTab == errorTab) {
                    return;
                } else {
                    currentTab.setSelected(false);
                    errorTab.setSelected(true);
                    currentTab = errorTab;
                    tabType = 3;
                    rejectButton.setVisibility(View.INVISIBLE);
                    resendButton.setVisibility(View.VISIBLE);
                    getPresenter().setLoadingMore(true);
                }
                break;
            case R.id.rl_choose_date:
                dateDialog.show();
                break;
            case R.id.exit_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_1_manage_center);
        EventBus.getDefault().register(this);
        initViews();
        // The product is computed in int: 24*60*60*1000*10 = 864000000, which fits below the int
        // limit of about 2.1 billion. A span of 25 days or more would overflow before the
        // subtraction.
        startTime = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 10;
        // Only the part before the first space of the formatted time is shown as the date.
        startDateView.setText(DateUtil.formatDateTime(startTime).split(" ")[0]);
        endTime = System.currentTimeMillis();
        endDateView.setText(DateUtil.formatDateTime(System.currentTimeMillis()).split(" ")[0]);
        bindListeners();
        bindKeyboardListeners();
        // The ListView is bound before the first setLoadingMore call, so it exists when the first
        // results arrive.
        getPresenter().bindListView(tabListView);
        getPresenter().setLoadingMore(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (keyboard != null) {
            keyboard.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().bindAdapter(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing is switched on while the screen is visible and switched off in onStop.
        getPresenter().setRefreshingState(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPresenter().setRefreshingState(false);
    }

    @Override
    public long getTimestamp() {
        return startTime;
    }

    @Override
    public String getDeviceCode() {
        return orderNumberEdit.getText().toString().trim();
    }

    public void bindKeyboardListeners() {
        // An existing keyboard is reused, so calling this again does not create a second popup.
        if (keyboard == null) {
            keyboard = new KeyboardPopupController(this);
        }

        KeyboardClickListener keyBoardClick = new KeyboardClickListener(this, keyboard);
        KeyboardFocusListener keyBoardFocus = new KeyboardFocusListener(OrderHistoryActivity.this, keyboard);

        orderNumberEdit.setOnClickListener(keyBoardClick);
        orderNumberEdit.setOnFocusChangeListener(keyBoardFocus);
    }

    @Override
    public void setProgress(int totalCount, int pageIndex, int totalPage) {
        currentPage = pageIndex;
        totalPages = totalPage;
        totalCountView.setText(getString(R.string.query_count) + totalCount);
        // With zero pages the label is "0/0"; otherwise it reads, for example, "3/7" for page 3 of
        // 7.
        pageNumView.setText((totalPage == 0) ? "0/0" : pageIndex + "/" + totalPage);
    }

    @Override
    public ListPresenter<GateView> createPresenter() {
        return new OrderBackPresenter(context);
    }

    @Override
    public void reportEvent(long parcelID, String phoneNum, String pickCode, int returnType) {
        // Extras are mapped as follows: parcelID goes to preSendOrderId, phoneNum to orderId,
        // pickCode to rcvNumber, returnType to boxNo, and backType is always 0. Request code 1000
        // is the one onActivityResult checks.
        Intent intent = new Intent(context, TakeBackFailedDialog.class);
        intent.putExtra("backType", 0);
        intent.putExtra("preSendOrderId", parcelID);
        intent.putExtra("orderId", phoneNum);
        intent.putExtra("rcvNumber", pickCode);
        intent.putExtra("boxNo", returnType);
        startActivityForResult(intent, 1000);
    }

    @Override
    public void setButtonState(boolean isEnabled) {
        // true marks the list as having no more data, which stops further load-more; false clears
        // that mark so load-more works again.
        if (isEnabled) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }
}
