/*
 * Shows a seven-column grid of BoxCompileVO entries and compiles them one box number at a time by
 * posting BoxEvents on EventBus and reacting to tagged CellEvent replies. Init posts a type-5
 * request, and the matching type-5 reply sets initialized, which start requires. Start posts a
 * type-7 request for the box at currentIndex. Each accepted type-7 reply records a status, moves
 * on through advanceBox and schedules the next request through sendCompileRequest. boxList,
 * currentIndex and compiling are shared by the click handlers and onEvent, which runs on the main
 * thread; stop ends the loop by dropping pending requests.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.divider.DividerDecoration;
import app.serial.core.event.CellEvent;
import app.serial.core.event.BoxEvent;

import com.example.diyi.R;
import com.example.diyi.adapter.BoxCompileAdapter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.vo.BoxCompileVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Admin box-compile screen that drives hardware compilation one box at a time
 * from a grid of boxes.  Event tag: {@code "compile_box"}
 */
public class BackEnd_CompileBoxActivity extends BaseAdminActivity {

    /**
     * Only CellEvents carrying this tag are handled, so replies to other screens are ignored.
     */
    private final String eventTag = "compile_box";
    private RecyclerView recyclerView;
    private BoxCompileAdapter adapter;

    private List<BoxCompileVO> boxList = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Index into boxList of the box being compiled or selected; advanceBox keeps it pointing at an
     * existing entry, appending one when it runs past the end.
     */
    private int currentIndex = 0;
    /**
     * True between start and stop; onEvent drops type-7 replies while it is false, so a late reply
     * after stop changes nothing.
     */
    private boolean compiling = false;
    private boolean initialized = false;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_compile_box);
        active = false;

        initRecycler();

        // Re-initialising is refused while a run is active.
        findViewById(R.id.btn_init).setOnClickListener(v -> {
            if (compiling) {
                Toast.makeText(this, "请先停止编码", Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                    5, 0, 0));
        });

        // An empty list is seeded with box 1. Otherwise any box still at 0 (in progress) falls
        // back to 3, every selection is cleared, and the current box is reselected and set to 0
        // before its request is posted.
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            if (!initialized) {
                Toast.makeText(this, "请先初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            if (compiling) {
                return;
            }
            compiling = true;
            LogFacade.insertOperateLog(context, "后台日志", "格口编码",
                    "管理员开始格口编码");

            if (boxList.isEmpty()) {
                boxList.add(new BoxCompileVO(1));
                currentIndex = 0;
            } else {
                for (int i = 0; i < boxList.size(); i++) {
                    if (boxList.get(i).compileStatus == 0) {
                        boxList.get(i).compileStatus = 3;
                    }
                    boxList.get(i).isChoiced = false;
                }
                if (currentIndex < boxList.size()) {
                    boxList.get(currentIndex).isChoiced = true;
                    boxList.get(currentIndex).compileStatus = 0;
                }
            }
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                    7, 256, boxList.get(currentIndex).boxNo));
        });

        // Removing pending handler callbacks cancels a request already scheduled by
        // sendCompileRequest, and boxes left at 0 are shown as 3 again.
        findViewById(R.id.btn_stop).setOnClickListener(v -> {
            compiling = false;
            handler.removeCallbacksAndMessages(null);
            for (int i = 0; i < boxList.size(); i++) {
                if (boxList.get(i).compileStatus == 0) {
                    boxList.get(i).compileStatus = 3;
                }
            }
            adapter.notifyDataSetChanged();
        });

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        // Skips to the next box without compiling the current one. When idle, the new current box
        // is set to 3 rather than left as in progress.
        findViewById(R.id.btn_jump).setOnClickListener(v -> {
            advanceBox();
            if (!compiling) {
                boxList.get(currentIndex).compileStatus = 3;
            }
            adapter.notifyDataSetChanged();
        });

        EventBus.getDefault().register(this);
    }

    private void initRecycler() {
        recyclerView = findViewById(R.id.rv_content);
        adapter = new BoxCompileAdapter(this, boxList, R.layout.adapter_compile_box_item);
        GridLayoutManager lm = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration(this, 0));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Picking a box is blocked during a run. The picked box becomes currentIndex, so the next
        // start begins there.
        adapter.setOnItemClickListener(position -> {
            if (compiling) {
                Toast.makeText(this, "请先停止编码", Toast.LENGTH_SHORT).show();
                return;
            }
            for (int i = 0; i < boxList.size(); i++) {
                boxList.get(i).isChoiced = false;
            }
            currentIndex = position;
            boxList.get(position).isChoiced = true;
            boxList.get(position).compileStatus = 3;
            adapter.notifyDataSetChanged();
        });
    }

    /** Moves the selection to the next box, appending a new box after the last one. */
    private void advanceBox() {
        if (boxList.isEmpty()) {
            boxList.add(new BoxCompileVO(1));
            currentIndex = 0;
            return;
        }
        for (int i = 0; i < boxList.size(); i++) {
            if (boxList.get(i).compileStatus == 0) {
                boxList.get(i).compileStatus = 3;
            }
            boxList.get(i).isChoiced = false;
        }
        currentIndex++;
        if (currentIndex < boxList.size()) {
            boxList.get(currentIndex).isChoiced = true;
            boxList.get(currentIndex).compileStatus = 0;
        } else {
            currentIndex = boxList.size();
            boxList.add(new BoxCompileVO(boxList.get(currentIndex - 1).boxNo + 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks here stops a delayed request from posting after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent cellEvent) {
        if (cellEvent == null || !eventTag.equals(cellEvent.getTag())) {
            return;
        }
        int eventType = cellEvent.getType();
        // The init reply is accepted whether or not a run is active.
        if (eventType == 5) {
            initialized = true;
            Toast.makeText(this, "初始化成功", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!compiling) {
            return;
        }
        if (eventType == 7 && currentIndex < boxList.size()) {
            // 256 is no desk: the board writes the number to every desk (address byte FF), so the
            // reply names the box by its number alone.
            Box box = BoxFacade.getBoxByNo(cellEvent.getBoxNo());
            // A reply naming a different box leaves the current box untouched and re-sends its
            // request.
            if (box.getBoxNo() != boxList.get(currentIndex).boxNo) {
                Toast.makeText(this, box.getBoxNo()
                        + "格口编译被终止", Toast.LENGTH_SHORT).show();
                sendCompileRequest();
                return;
            }
            // An empty or "-3" result is retried for the same box without advancing.
            if ("".equals(cellEvent.getResult())
                    || "-3".equals(cellEvent.getResult())) {
                sendCompileRequest();
                return;
            }
            // "0" marks success (1). Any other result marks failure (2), with an extra notice for
            // "-2".
            if ("0".equals(cellEvent.getResult())) {
                boxList.get(currentIndex).compileStatus = 1;
            } else {
                if ("-2".equals(cellEvent.getResult())) {
                    Toast.makeText(this, "编译数据异常",
                            Toast.LENGTH_SHORT).show();
                }
                boxList.get(currentIndex).compileStatus = 2;
            }
            // Advancing before sending means the next request already reads the new currentIndex.
            advanceBox();
            sendCompileRequest();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The box number is read when the runnable fires, 500 ms later, so it follows any change to
     * currentIndex made in between.
     */
    public void sendCompileRequest() {
        handler.postDelayed(() ->
                EventBus.getDefault().post(
                        new BoxEvent(1000, eventTag, 7, 256,
                                boxList.get(currentIndex).boxNo)), 500L);
    }
}
