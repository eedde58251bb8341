/*
 * Lets an operator search the operation log by account and date range, one page at a time. Tapping
 * a date field opens a shared date popup. A touch outside the picker saves the picked date into
 * startMillis or endMillis, depending on pickingStart. The query button turns these into
 * second-based strings and picks the account filter, then calls loadLogs. loadLogs runs the
 * LogFacade queries on a worker thread and posts the results to the handler, which updates the
 * list and the page text on the UI thread. The loading flag stops overlapping loads, and
 * currentPage and the filter fields are shared between the buttons and the worker.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.R;
import com.example.diyi.adapter.OperationLogAdapter;
import com.example.diyi.domain.Log;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.util.AppUtil;

import java.util.ArrayList;

/*
 *通过账号、时间来查询操作日志。
 */
public class BackEnd_OperationLogActivity extends BaseSolftInputActivity {

    private Spinner userNameSpinner;

    private TextView startDateView;
    private TextView endDateView;
    /**
     * Set by whichever date view opened the popup, then read in onTouchEvent to decide which field
     * receives the picked date.
     */
    private boolean pickingStart = true; //当前正在选择的对象,默认是起始时间

    private Button queryButton;

    private DatePicker datePicker;
    private View popupView;
    private PopupWindow datePopup;

    /**
     * 0 means no date has been picked; the query then sends an empty string for that bound.
     */
    private long startMillis = 0;
    private long endMillis = 0;
    /**
     * The filter strings are set only when a query runs, so paging reuses the last query's filters
     * even if the date fields have changed since.
     */
    private String startTime; // 查询用的开始时间
    private String endTime; // 查询用的结束时间
    private String userName; // 查询用的操作者账号

    private Button firstPageButton;
    private Button prePageButton;
    private Button nextPageButton;
    private Button lastPageButton;
    private Button backButton;

    private TextView pageInfoView;

    /**
     * 1-based page number, read by the worker thread when loadLogs runs its query.
     */
    private int currentPage = 1; // 当前页
    /**
     * Stays 0 until the first 1002 message arrives from a mode-1 load.
     */
    private int pageCount = 0; // 总页数
    private ArrayList<Log> logs;
    private ListView logListView;
    private OperationLogAdapter logAdapter;// 列表适配器

    /**
     * Set before the worker starts and cleared by the worker at the end of run(); while it is set,
     * loadLogs only shows a toast.
     */
    private boolean loading = false;

    private Button addButton;

    private Context context;

    // 加载数据之后，将数据通过这个 handler 显示到 ui 上。1001：日志列表；1002：总页数
    private Handler handler = new Handler() {
        // Created without a Looper while the activity is built, so messages are handled on the
        // main thread, where touching views is allowed.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (logs == null) {
                        logs = (ArrayList<Log>) msg.obj; // 首次加载。
                    } else {
                        logs.clear();
                        // The list carried by the message replaces the old one, and refreshList
                        // builds a new adapter around it.
                        logs = (ArrayList<Log>) msg.obj;
                    }
                    refreshList();
                    break;
                case 1002:
                    // The Integer boxed from calcPageCount in the worker.
                    pageCount = (Integer) msg.obj;
                    pageInfoView.setText(currentPage + "/" + pageCount);
                    break;
            }
        }
    };

    // 处理按下按钮事件的监听器
    private void setListeners() {

        // 弹出datePickerPopup对话框选择起始时间
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a date field while the popup shows closes it without saving a date,
                // because a date is only saved by the outside touch in onTouchEvent.
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    datePopup.showAsDropDown(startDateView);
                    pickingStart = true;
                }
            }
        });

        // 弹出datePickerPopup对话框选择结束时间
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePopup.isShowing()) {
                    datePopup.dismiss();
                } else {
                    datePopup.showAsDropDown(endDateView);
                    pickingStart = false;
                }
            }
        });

        queryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (startMillis == 0) {
                    startTime = "";
                } else {
                    // AppUtil returns milliseconds, and the query wants seconds; for example,
                    // 1600000000000 ms becomes "1600000000".
                    startTime = String.valueOf(startMillis / 1000);
                }

                if (endMillis == 0) {
                    endTime = "";
                } else {
                    //+ 1天时长
                    endTime = String.valueOf(endMillis / 1000 + 24 * 60 * 60);
                }

                userName = userNameSpinner.getSelectedItem().toString();

                // The "all" entry is sent as an empty account; onCreate does not apply this
                // mapping.
                userName = userName.equals(getString(R.string.order_all)) ? "" : userName;

                currentPage = 1; // 回到首页
                // The filters changed, so mode 1 reloads both the list and the page count from
                // page 1.
                loadLogs(1); // 加载日志总页数和列表
            }
        });

        firstPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                currentPage = 1;
                // Mode 0 reloads only the list, because the filters and therefore pageCount stay
                // the same.
                loadLogs(0);
            }
        });

        prePageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                currentPage--;
                if (currentPage < 1) {
                    currentPage = 1;
                }
                loadLogs(0);
            }
        });

        nextPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                currentPage++;
                // Clamped to pageCount. If no count has loaded yet, pageCount is 0 and currentPage
                // becomes 0.
                if (currentPage > pageCount) {
                    currentPage = pageCount;
                }
                loadLogs(0);
            }
        });

        lastPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                currentPage = pageCount;
                loadLogs(0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts a fixed entry through LogFacade, then reloads the current page's list.
                LogFacade.insertOperateLog(context, "后台日志", "添加测试", "Test111111111111");
                loadLogs(0);
            }
        });

    }

    private void initViews() {

        userNameSpinner = (Spinner) findViewById(R.id.queryUserName);
        userNameSpinner.setSelection(2);

        queryButton = (Button) findViewById(R.id.query);


        backButton = (Button) findViewById(R.id.back_btn);

        firstPageButton = (Button) findViewById(R.id.firstPage);

        prePageButton = (Button) findViewById(R.id.prePage);

        nextPageButton = (Button) findViewById(R.id.nextPage);

        lastPageButton = (Button) findViewById(R.id.lastPage);
        pageInfoView = (TextView) findViewById(R.id.infoPage);

        logListView = (ListView) findViewById(R.id.listView1);

        addButton = (Button) findViewById(R.id.add);
        // 弹出时间选择对话框
        popupView = View.inflate(this, R.layout.popup_datepicker, null);
        // Popup size is 250 × 150 pixels; its DatePicker is found inside popupView, not in the
        // activity layout.
        datePopup = new PopupWindow(popupView, 250, 150);

        startDateView = (TextView) findViewById(R.id.startDate);
        endDateView = (TextView) findViewById(R.id.endDate);

        datePicker = (DatePicker) popupView.findViewById(R.id.datePicker1);
    }

    // 刷新日志列表
    private void refreshList() {

        // A new adapter is built on each refresh, because the handler swaps in a new list object.
        logAdapter = new OperationLogAdapter(context, logs);
        logListView.setAdapter(logAdapter);
        pageInfoView.setText(currentPage + "/" + pageCount);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_operation_log);
        context = this;
        initViews();

        // On creation both millis are still 0, so both bounds start as empty strings.
        if (startMillis == 0) {
            startTime = "";
        } else {
            startTime = String.valueOf(startMillis / 1000);
        }

        if (endMillis == 0) {
            endTime = "";
        }else{
            endTime = String.valueOf(endMillis / 1000 + 24 * 60 * 60);
        }

        // Uses the spinner's preselected text as the account without mapping the "all" entry.
        userName = userNameSpinner.getSelectedItem().toString();

        loadLogs(1); // 加载总页数和列表
        setListeners();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 弹出popup之后，点击其它区域，popup不会取消，这里需要手动处理一下。
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 判断点击的x、y坐标是否处于DatePicker区域，如果不是，则取消显示
            if (isTouchOutsidePicker(event)) {
                // A date is confirmed only when the popup is showing and the touch lands outside
                // the picker.
                if (datePopup.isShowing()) {
                    // DatePicker months are 0-based, so 1 is added for display; for example, month
                    // 0 shows as 1.
                    String dateTime = datePicker.getYear() + "/"
                            + (datePicker.getMonth() + 1) + "/"
                            + datePicker.getDayOfMonth();
                    if (pickingStart) {
                        startMillis = AppUtil.getDatePickerTime(datePicker); // 起始时间
                        startDateView.setText(dateTime);
                    } else {
                        endMillis = AppUtil.getDatePickerTime(datePicker); // 结束时间
                        endDateView.setText(dateTime);
                    }
                    datePopup.dismiss();
                }
            }
        }

        return super.onTouchEvent(event);
    }

    // 异步读取日志列表和总页数。mode 为 0 只加载列表，为 1 同时加载总页数
    private void loadLogs(final int mode) {

        if (loading) {
            Toast.makeText(BackEnd_OperationLogActivity.this,
                    getString(R.string.do_not_worry), Toast.LENGTH_SHORT).show();
            return;
        }
        loading = true;

        // The worker reads userName, startTime, endTime and currentPage as they are when it runs,
        // not when loadLogs was called.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg;

                switch (mode) {
                    case 1:
                        // The list is posted as 1001 before the count is posted as 1002, so the
                        // page text is written twice: first with the old pageCount, then with the
                        // new one.
                        ArrayList<Log> logs = LogFacade.queryLogs(
                                getApplicationContext(), userName,
                                startTime, endTime, currentPage);

                        msg = new Message();
                        msg.what = 1001;
                        msg.obj = logs;
                        handler.sendMessage(msg);

                        int count = LogFacade.countLogs(
                                getApplicationContext(), userName,
                                startTime, endTime);

                        int pageCount = calcPageCount(count);
                        msg = new Message();
                        msg.what = 1002;
                        msg.obj = pageCount;
                        handler.sendMessage(msg);

                        break;

                    case 0: // 加载日志列表
                        ArrayList<Log> logss = LogFacade.queryLogs(
                                getApplicationContext(), userName,
                                startTime, endTime, currentPage);

                        msg = new Message();
                        msg.what = 1001;
                        msg.obj = logss;
                        handler.sendMessage(msg);

                        break;
                    default:

                        break;
                }

                // Cleared after posting, so the handler may still apply the messages after the
                // flag is false.
                loading = false;
            }
        }).start();

    }

    // 计算总页数，每页15条
    private int calcPageCount(int orderCount) {
        // Ceiling of count / 15, with a minimum of 1: 31 gives 3, 30 gives 2, and 0 gives 1.
        int orderPageCount;

        if (orderCount % 15 != 0) {
            orderPageCount = (orderCount / 15) + 1;
        } else {
            if ((orderCount / 15) == 0) {
                orderPageCount = 1;
            } else {
                orderPageCount = orderCount / 15;
            }
        }

        return orderPageCount;
    }

    // 判断点击的位置（x,y）是否处于DatePicker区域
    public boolean isTouchOutsidePicker(MotionEvent event) {

        boolean isTouchOutside = true;

        // The picker's window position plus its width and height forms the box that the touch is
        // tested against.
        int[] pos = new int[]{0, 0};
        datePicker.getLocationInWindow(pos);

        int x_start = pos[0]; // x轴起点
        int y_start = pos[1]; // y轴起点

        int x_end = x_start + datePicker.getWidth();
        int y_end = y_start + datePicker.getHeight();

        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        if (event.getX() > x_start && event.getX() < x_end
                && event.getY() > y_start && event.getY() < y_end) {

            isTouchOutside = false;
        }

        return isTouchOutside;
    }

}
