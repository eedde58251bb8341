/*
 * Matches lock boards to cabinets automatically. Each desk configuration becomes a CompileVO with
 * one CompileResult per board, and board addresses are numbered consecutively across all cabinets.
 * Start posts an init (type 4). Its reply lets advanceBox pick the first board, and each board is
 * then queried with type 13 at its address. onEvent turns the 32-character reply into the list of
 * positions reading "1". When a cabinet's door count matches its boxNum, the mapping is written
 * through BoxFacade.updateDeskAddress. nextAddress and advanceBox move index and address forward
 * until no board is left, and then stopCompile runs.
 */
package com.example.diyi.activity.compile;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import app.adapter.divider.DividerDecoration;

import com.example.diyi.R;
import com.example.diyi.adapter.CompileAdapter;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.vo.CompileResult;
import com.example.diyi.vo.CompileVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编码维修-高级编码
 */
public class BackEnd_CompileSeniorActivity extends BaseAdminActivity {
    private RecyclerView rv;
    private CompileAdapter adapter;
    // 接收callback的标志
    private String eventTag = "compile_senior";
    // 需要编码的副柜
    private List<CompileVO> list = new ArrayList<>();
    // 当前执行到第几个副柜
    private int index = 0;
    // 当前编码的板地址
    private int address = 0;
    // 是否正在匹配
    private boolean isStop;
    private Handler handler = new Handler();

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_end_senior_compile);
        // 初始化列表信息
        loadDeskConfigs();
        // 开始匹配
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            // Ignored while a run is in progress, or when no configuration exists (adapter is then
            // null).
            if (isStop || adapter == null) return;
            LogFacade.insertOperateLog(context, "后台日志", "编码维修", "管理员进行了高级编码匹配");
            // Setting isStop to true marks a run as active, and locking the adapter keeps the
            // selection from changing mid-run.
            isStop = true;
            adapter.setLocked(true);
            // 从当前选中的副柜开始
            index = adapter.getSelectedPosition();
            // 初始化需要编码的板子
            EventBus.getDefault().post(new BoxEvent(1000,
                    eventTag,
                    4,
                    0,
                    0));
        });
        // 结束匹配
        findViewById(R.id.btn_stop).setOnClickListener(v -> stopCompile());
        // 退出
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        EventBus.getDefault().register(this);
        active = false;
    }

    private void loadDeskConfigs() {
        // 地址编号
        int index = 0;
        // Example: two configurations with boardNum 2 and 1 give board addresses 1 and 2 to the
        // first cabinet and 3 to the second.
        List<DeskConfig> configList = DeskConfigFacade.getAllConfigs(this);
        for (DeskConfig deskConfig : configList) {
            ArrayList<CompileResult> list1 = new ArrayList<>();
            for (int i1 = 0; i1 < deskConfig.getBoardNum(); i1++) {
                list1.add(new CompileResult(++index));
            }
            list.add(new CompileVO(deskConfig.getBoxNum(),
                    deskConfig.getDeskNo(),
                    deskConfig.getBoardNum(),
                    list1));
        }
        // With no configurations the adapter stays null, and the start and stop buttons do
        // nothing.
        if (list.size() > 0) {
            rv = (RecyclerView) findViewById(R.id.rv_content);
            adapter = new CompileAdapter(this, list, R.layout.adapter_compile_item);
            rv.setLayoutManager(new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);
            rv.addItemDecoration(new DividerDecoration(this, 0));
            rv.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        }
    }

    // 停止执行
    private void stopCompile() {
        // Cleared before the null check, so replies that arrive late are ignored even when there
        // is no list.
        isStop = false;
        if (adapter == null) return;
        adapter.setLocked(false);
        // 记录最后一次执行时，正在编码的板，变成待编码样式
        for (int m = 0; m < list.size(); m++) {
            // Only the cabinet in progress (status 2) goes back to pending (status 3) and has its
            // board data cleared. Setting the selection to index lets the next start resume from
            // that cabinet.
            if (list.get(m).compileStatus == 2) {
                list.get(m).compileStatus = 3;
                // 把格口数据清掉
                for (int i = 0; i < list.get(m).list.size(); i++) {
                    list.get(m).list.get(i).isCompiled = false;
                    list.get(m).list.get(i).compileNum = 0;
                    list.get(m).list.get(i).compileConfig = "";
                }
            }
        }
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    // 请求格口状态
    public void requestDeskStatus() {
        // Posts a type 13 request after 200 ms, with the board address in the desk number field.
        // Replies are matched against address in onEvent.
        handler.postDelayed(() -> EventBus.getDefault().post(new BoxEvent(1000,
                eventTag,
                13,
                address,
                0)), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Pending delayed requests are dropped so none is posted after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent e) {
        if (e == null) {
            return;
        }
        if (!eventTag.equals(e.getTag())) {
            return;
        }
        String value = e.getResult();
        // On the type 4 reply, advanceBox returns the first board of the next cabinet that has
        // boxes, or 0 when none is left, and 0 ends the run.
        int type = e.getType();
        // 初始化编码条件ok，开始编码当前副柜
        if (type == 4 && isStop) {
            // 获取当前板地址
            address = advanceBox();
            // 如果获取不到地址，自检完毕
            if (address <= 0) {
                address = 0;
                stopCompile();
            } else {
                // 请求锁板状态
                requestDeskStatus();
            }
        }
        // 板状态查询结果，只处理当前所需编码的板
        else if (type == 13 && isStop && e.getDeskNo() == address) {
            // A waiting board is asked again after 200 ms, and index and address stay unchanged.
            if ("-3".equals(value)) {
                // 请求锁板状态
                requestDeskStatus();
                return;
            }
            StringBuilder builder = new StringBuilder();
            // 有箱门的格口数
            int num = 0;
            // 格口返回信息异常，跳到下一板
            if ("-2".equals(value) || value.length() < 32) {
                // "-1" is also shorter than 32 characters, so it lands here as well. On this path
                // num stays 0 and builder stays empty, and the board is then scored as having no
                // doors.
                Toast.makeText(this, address + "号副柜编码异常", Toast.LENGTH_SHORT).show();
            } else {
                // 逐位检查，返回结果是1的格口进行编码，否则不编码
                for (int i = 0; i < 32; i++) {
                    // Example: "1101000…" appends "1,2,4," and ends with num = 3.
                    char cs = value.charAt(i);
                    char[] chars = new char[]{cs};
                    String res = String.valueOf(chars);
                    if ("1".equals(res)) {
                        // 拼接编码,格口号从1开始
                        builder.append((i + 1)).append(",");
                        num += 1;
                    }
                }
            }
            // 如果只是1块板，直接给结果
            if (list.get(index).boardNum == 1) {
                // A single-board cabinet is judged at once. Because advanceBox skips cabinets with
                // boxNum 0, a failed reply with num 0 never matches, and "-1" then yields status
                // 3.
                list.get(index).list.get(0).compileNum = num;
                list.get(index).list.get(0).isCompiled = true;
                // 只有有箱子才记录配置号
                if (num > 0) list.get(index).list.get(0).compileConfig = builder.toString();
                else list.get(index).list.get(0).compileConfig = "";
                // 如果箱子数和需要编码的一致，置为编码成功
                if (list.get(index).boxNum == num) {
                    list.get(index).compileStatus = 1;
                    // 保存格口编码
                    CompileVO vo = list.get(index);
                    CompileResult res = vo.list.get(0);
                    String compileConfig = res.compileConfig;
                    int boardAddress = res.getDeskAddressNo();
                    // split drops the trailing empty piece, so "1,2,4," gives box 1 at position 1,
                    // box 2 at position 2 and box 3 at position 4 on this board.
                    String[] numbers = compileConfig.split(",");
                    for (int i = 0; i < numbers.length; i++) {
                        BoxFacade.updateDeskAddress(vo.deskNo, i + 1, boardAddress, Integer.parseInt(numbers[i]));
                    }
                } else if ("-1".equals(value)) {
                    // 通信失败
                    list.get(index).compileStatus = 3;
                } else {
                    // 编码不正确
                    list.get(index).compileStatus = 4;
                }
            } else {
                // 多板的记录编码成功与否，累计箱门数量，等到处理最后一板再判断
                int lastDeskNo = 0;
                // 累计各板的箱门数量
                int sum = 0;
                for (int i = 0; i < list.get(index).list.size(); i++) {
                    // Records the board that answered. sum adds compileNum over every board, and
                    // boards not yet visited count 0 because they were reset.
                    if (list.get(index).list.get(i).deskAddressNo == address) {
                        list.get(index).list.get(i).compileNum = num;
                        list.get(index).list.get(i).isCompiled = true;
                        list.get(index).list.get(i).compileConfig = builder.toString();
                        lastDeskNo = i;
                    }
                    // 累计
                    sum += list.get(index).list.get(i).compileNum;
                }
                // 判断是否是本副柜的最后1块板
                if (lastDeskNo == list.get(index).list.size() - 1) {
                    // Judged only after the cabinet's last board. Example: boxNum 5 with boards
                    // giving 3 and 2 doors; frontBoardNum numbers the second board's boxes 4 and
                    // 5.
                    if (sum == list.get(index).boxNum) {
                        // 前面各板已编码的格口数
                        int frontBoardNum = 0;
                        list.get(index).compileStatus = 1;
                        CompileVO vo = list.get(index);
                        for (int j = 0; j < vo.list.size(); j++) {
                            CompileResult res = vo.list.get(j);
                            String compileConfig = res.compileConfig;
                            int boardAddress = res.getDeskAddressNo();
                            // A board with no doors has an empty compileConfig, and mapping it to
                            // an empty array skips parseInt.
                            String[] numbers = compileConfig.isEmpty() ? new String[0] : compileConfig.split(",");
                            for (int i = 0; i < numbers.length; i++) {
                                BoxFacade.updateDeskAddress(vo.deskNo, i + 1 + frontBoardNum, boardAddress, Integer.parseInt(numbers[i]));
                            }
                            frontBoardNum += res.compileNum;
                        }
                    } else {
                        // 编码不正确
                        list.get(index).compileStatus = 4;
                    }
                }
            }
            // Moves on to the next board of this cabinet, or to the next cabinet that has boxes. 0
            // means everything has been handled.
            address = nextAddress();
            // 如果获取不到地址，自检完毕
            if (address <= 0) {
                address = 0;
                stopCompile();
            } else {
                // 请求锁板状态
                requestDeskStatus();
            }
        }
        // Runs for every tagged event, so the highlight follows index.
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前副柜还有未编码的板，返回该板地址；
     * 否则前进到下一个副柜进行编码；
     * 返回0表示全部编码完毕，停止
     */
    private int nextAddress() {
        // Looks only at the cabinet at index and returns its first board not yet marked compiled,
        // after clearing that board's data. isCompiled is set only when the reply is processed.
        int nextAddress = 0;
        for (int i = 0; i < list.size(); i++) {
            if (index == i) {
                for (int j = 0; j < list.get(i).list.size(); j++) {
                    // 未编码的板，标记编码中并返回其地址
                    if (!list.get(i).list.get(j).isCompiled) {
                        list.get(i).compileStatus = 2;
                        list.get(i).list.get(j).compileNum = 0;
                        list.get(i).list.get(j).compileConfig = "";
                        return list.get(i).list.get(j).deskAddressNo;
                    }
                }
            }
        }
        // Once the current cabinet has no board left, index moves on and advanceBox prepares the
        // next cabinet. At the last cabinet the method returns 0.
        if (index < list.size() - 1) {
            index++;
            nextAddress = advanceBox();
        }
        return nextAddress;
    }

    /**
     * 开始编码当前副柜，没有箱子的副柜跳过，返回第一块板的地址
     */
    private int advanceBox() {
        // Any cabinet still marked in progress goes back to pending first, so at most one cabinet
        // shows status 2.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).compileStatus == 2) {
                list.get(i).compileStatus = 3;
            }
        }
        // Cabinets with no boxes are marked 5 and skipped.
        while (index < list.size() && list.get(index).boxNum == 0) {
            list.get(index).compileStatus = 5;
            index += 1;
        }
        // 已超出最后一个副柜
        if (index > list.size() - 1) {
            return 0;
        }
        // 获取下一板子进行编码
        list.get(index).compileStatus = 2;
        for (int i = 0; i < list.get(index).list.size(); i++) {
            list.get(index).list.get(i).isCompiled = false;
            list.get(index).list.get(i).compileNum = 0;
            list.get(index).list.get(i).compileConfig = "";
        }
        // 第一块板标记为已编码，返回其地址
        list.get(index).list.get(0).isCompiled = true;
        // The first board is marked compiled before its reply arrives, so nextAddress never hands
        // its address out a second time.
        return list.get(index).list.get(0).deskAddressNo;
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
