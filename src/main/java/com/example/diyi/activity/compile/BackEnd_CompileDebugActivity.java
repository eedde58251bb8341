/*
 * Drives code debugging for one lock board, picked from a spinner of board numbers 1 to 20. Every
 * hardware request is posted on the EventBus as a BoxEvent tagged "compile_debug" with a type code
 * (0, 2, 4 or 14), and every answer comes back as a CellEvent in onEvent on the main thread,
 * filtered on the same tag. An init (type 4) reply must arrive before a review (type 14) can run.
 * The review rebuilds list from the board's 32-character reply, and tapping an item posts an open
 * request for it. A background thread shares selectDeskNo and checkPaused with the UI and posts a
 * status poll (type 2) every 500 ms while polling is not paused.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import app.adapter.divider.DividerDecoration;

import com.example.diyi.R;
import com.example.diyi.adapter.CompileBoxAdapter;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.vo.CompileBoxVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_CompileDebugActivity extends BaseAdminActivity {
    private RecyclerView rv;
    private CompileBoxAdapter adapter;
    /**
     * Holds one entry per address the last review reported as used on selectDeskNo, or a single
     * entry built with a fourth argument of 1 or 2 when the reply was a failure. It is cleared
     * each time a review starts.
     */
    private List<CompileBoxVO> list = new ArrayList<>();
    private Button btnStart, btnCancel;
    /**
     * Read by the poll thread and by requestDeskStatus, and written only by the spinner listener,
     * so a poll always targets the board currently shown in the spinner.
     */
    private int selectDeskNo = 1;
    private Integer[] data;

    /**
     * start is true from a review press until its type 14 reply is handled. runOn keeps the poll
     * loop alive. initOk is set by the first type 4 reply and is never cleared.
     */
    private boolean start, runOn, initOk;
    // 为true时暂停后台锁状态查询
    private boolean checkPaused = true;
    /**
     * Used only for delayed posts, and onDestroy removes its pending callbacks so a queued request
     * cannot fire after the screen is gone.
     */
    private Handler handler = new Handler();

    private void initRecyclerView() {
        rv = (RecyclerView) findViewById(R.id.rv_content);
        adapter = new CompileBoxAdapter(this, list, R.layout.adapter_compile_desk_item);
        // Only items whose compileResult is 0 post an open request (type 0) for their board and
        // address; the reply is handled by the type 0 branch of onEvent.
        adapter.setOnItemClickListener(position -> {
            if (position >= 0 && position <= list.size()) {
                if (list.get(position).compileResult == 0) {
                    EventBus.getDefault().post(new BoxEvent(1000,
                            "compile_debug",
                            0,
                            list.get(position).getDeskNo(),
                            list.get(position).getDeskBoxAddressNo()));
                }
            }
        });
        // Shows six address cells per row.
        rv.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerDecoration(this, 0));
        rv.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    }

    // 复位按钮状态
    private void resetStartButton() {
        start = false;
        btnStart.setText("开始");
    }

    // 请求格口状态
    public void requestDeskStatus() {
        // Posts a type 14 request for selectDeskNo after 200 ms. onEvent calls this again on every
        // "-3" reply, so a waiting board is re-asked every 200 ms with no cap until another answer
        // arrives.
        handler.postDelayed(() -> EventBus.getDefault().post(new BoxEvent(1000,
                "compile_debug",
                14,
                selectDeskNo,
                0)), 200);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_end__compile_debug);
        initRecyclerView();
        Spinner spinner = (Spinner) findViewById(R.id.spinner_desk_no);
        // Maps a spinner position to a board number: position 0 gives board 1 and position 19
        // gives board 20.
        data = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        ArrayAdapter<Integer> spinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, data);
        spinnerAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectDeskNo = data[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(spinnerAdapter);

        // 复查
        btnStart = (Button) findViewById(R.id.review_desk);
        // A review needs a successful init and is ignored while one is already running.
        btnStart.setOnClickListener(view -> {
            if (!initOk) {
                Toast.makeText(this, "请先初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            if (start) return;
            start = true;
            // Polling is paused during a review and stays paused afterwards, until the status
            // button is pressed again.
            checkPaused = true;
            btnCancel.setText(getString(R.string.state_checking));
            list.clear();
            adapter.notifyDataSetChanged();
            btnStart.setText(selectDeskNo + "号板编码中");
            requestDeskStatus();
        });
        // 初始化
        findViewById(R.id.tv_init).setOnClickListener(view -> {
            // Init is refused while a review is in progress.
            if (start) return;
            // 添加日志记录
            LogFacade.insertOperateLog(context, "后台日志", "编码维修", "管理员进行了设备编码调试");
            // 初始化
            EventBus.getDefault().post(new BoxEvent(1000,
                    "compile_debug",
                    4,
                    0,
                    0));
        });
        // 停止
        findViewById(R.id.btn_pause).setOnClickListener(v -> resetStartButton());
        // 状态
        btnCancel = (Button) findViewById(R.id.btn_check_status);
        // Polling can only be toggled after a review produced real addresses. An empty list or a
        // failure entry blocks it, and because a failure entry is always added alone, checking
        // index 0 is enough.
        btnCancel.setOnClickListener(view -> {
            if (list.size() <= 0) {
                showMessage(0, "请先完成副柜编码调试");
                return;
            }
            if (list.get(0).compileResult != 0) {
                Toast.makeText(this, "未匹配到格口，副柜地址可能冲突", Toast.LENGTH_SHORT).show();
                return;
            }
            checkPaused = !checkPaused;
            if (checkPaused) {
                btnCancel.setText(getString(R.string.state) + "：" + getString(R.string.bs_stop_check));
            } else {
                btnCancel.setText(getString(R.string.state) + "：" + getString(R.string.bs_checking));
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());
        // The activity must be registered before the poll thread starts, so replies to the first
        // poll are delivered.
        EventBus.getDefault().register(this);
        runOn = true;
        // t is created when the activity is constructed and started here once. A Thread cannot be
        // started twice, so this relies on onCreate running once per instance.
        t.start();
        active = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        runOn = false;
        // The interrupt wakes the thread out of wait(), and its catch block clears runOn so the
        // loop ends.
        t.interrupt();
        t = null;
        handler.removeCallbacksAndMessages(null);
    }

    // 后台循环查询锁状态：查询中每500ms请求一次，暂停时每1s检查一次
    private Thread t = new Thread() {
        @Override
        public void run() {
            // Loops while runOn is true: a poll and a 500 ms wait when polling is active,
            // otherwise only a 1 s wait, so resuming takes effect within about a second.
            while (runOn) {
                if (!checkPaused) {
                    EventBus.getDefault().post(new BoxEvent(1000,
                            "compile_debug",
                            2,
                            selectDeskNo,
                            0));
                    try {
                        // wait() must hold the thread object's own monitor. Nothing notifies it,
                        // so it works as an interruptible sleep.
                        synchronized (this) {
                            wait(500);
                        }
                    } catch (InterruptedException e) {
                        runOn = false;
                    }
                } else {
                    try {
                        synchronized (this) {
                            wait(1000);
                        }
                    } catch (InterruptedException e) {
                        runOn = false;
                    }
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent mCellInfo) {
        if (mCellInfo == null) {
            return;
        }
        // Replies for other screens share the bus, so only events tagged "compile_debug" are
        // handled.
        if (!("compile_debug".equals(mCellInfo.getTag()))) {
            return;
        }
        String hexString = mCellInfo.getResult();
        int type = mCellInfo.getType();
        int deskNo = mCellInfo.getDeskNo();
        int address = mCellInfo.getBoxNo();

        // 开门结果
        if (type == 0) {
            // Only a "0" result for the board currently selected marks the address as open. Every
            // list entry with that address is updated.
            if (hexString.equals("0") && deskNo == selectDeskNo) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getDeskBoxAddressNo() == address) {
                        list.get(i).setBoxOpenStatus(1);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        // 后台锁的状态查询
        else if (type == 2) {
            // "-3" and "-2" replies are ignored, and entries keep their last shown status.
            if ("-3".equals(hexString) || "-2".equals(hexString)) {
                return;
            }
            // split("") turns the string into one element per character, so address no reads
            // result[no - 1], as the review parsing maps index i to address i+1.
            String[] result = hexString.trim().split("");
            // Example: a reply of "0111…" (32 characters) gives result[0] = "0", so address 1 is
            // shown as open, and the next three addresses are shown as closed.
            if (result.length < 32) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                int no = list.get(i).getDeskBoxAddressNo();
                // Guards the index against an address beyond the reply length. Addresses start at
                // 1, so no - 1 is never negative.
                if (no <= result.length) {
                    if (result[no - 1].equals("0")) {
                        list.get(i).setBoxOpenStatus(1);
                    } else {
                        list.get(i).setBoxOpenStatus(0);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

        // 初始化结果
        else if (type == 4) {
            // Any type 4 reply is treated as success, whatever its result string.
            Toast.makeText(this, "初始化成功", Toast.LENGTH_SHORT).show();
            initOk = true;
        }

        // 复查请求的当前板编码结果
        else if (type == 14) {
            // Replies that arrive after stop was pressed are dropped without touching the list.
            if (!start) return;
            // 只处理当前板的结果
            if (mCellInfo.getDeskNo() == selectDeskNo) {
                // 等待状态，重新请求
                if ("-3".equals(hexString)) {
                    // While the board reports "-3", start stays true and the request is repeated.
                    requestDeskStatus();
                    return;
                }
                // 板子编码
                if (list != null && list.size() > 0) list.clear();
                // 通信中断的生成一条异常数据，返回格式错误的生成一条编码错误数据
                if ("-1".equals(hexString)) {
                    // "-1" gives one entry with fourth argument 1. "-2", an empty reply or a reply
                    // shorter than 32 characters gives one entry with fourth argument 2.
                    list.add(new CompileBoxVO(selectDeskNo, 0, 0, 1));
                } else if ("-2".equals(hexString) || "".equals(hexString) || hexString.length() < 32) {
                    list.add(new CompileBoxVO(selectDeskNo, 0, 0, 2));
                } else {
                    // Each of the first 32 characters is parsed with Integer.parseInt, so each
                    // must be a decimal digit. Example: "0010…" adds addresses 1, 2 and 4.
                    for (int i = 0; i < 32; i++) {
                        char hex = hexString.charAt(i);
                        char[] hexs = new char[]{hex};
                        int num = Integer.parseInt(String.valueOf(hexs));
                        // 返回0，代表这个地址被使用
                        if (num == 0) {
                            list.add(new CompileBoxVO(selectDeskNo, i + 1, 0));
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            // Runs for any type 14 reply that does not return early above, including one for a
            // different board, so such a reply also ends the review.
            resetStartButton();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always pauses polling, and the label is updated only while the poll
        // thread is alive.
        checkPaused = true;
        if (runOn) {
            btnCancel.setText(getString(R.string.state) + "：" + getString(R.string.bs_stop_check));
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }
}
