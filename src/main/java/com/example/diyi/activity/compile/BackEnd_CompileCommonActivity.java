/*
 * Builds one CompileVO per DeskConfig, each holding a CompileResult per board, with board
 * addresses numbered consecutively across all desks, and shows them in a five-column grid. Init
 * posts a type-4 request whose reply sets initialized. Start walks desks from the selected one:
 * advanceToNextBox and findNextDeskAddress choose the next board address, a type-14 request is
 * posted for it, and each reply is parsed into 1-based positions from a 32-character flag string.
 * When a desk's last board has answered and the position total equals its boxNum, each position is
 * written through BoxFacade.updateDeskAddress; the loop repeats through sendCompileRequest until
 * no board remains and stopCompile runs. A long press starts a separate type-10 match for one
 * single-board desk tracked by matchingIndex, and the compiling and matching flags keep the two
 * flows and init from overlapping.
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
 * Admin common-compile screen: drives hardware compile per desk (desk address).
 * Event tag: {@code "compile_common"}
 */
public class BackEnd_CompileCommonActivity extends BaseAdminActivity {

    /**
     * Replies whose tag differs are ignored in onEvent.
     */
    private final String eventTag = "compile_common";
    private RecyclerView recyclerView;
    private CompileAdapter adapter;

    private List<CompileVO> deskList = new ArrayList<>();
    private Handler handler = new Handler();

    /**
     * Index into deskList of the desk being compiled.
     */
    private int currentIndex = 0;
    /**
     * Board address awaiting a type-14 reply; 0 when no run is active. Replies from any other
     * address are ignored.
     */
    private int currentDeskAddress = 0;

    private boolean compiling = false;
    private boolean matching = false;
    private boolean initialized = false;
    /**
     * Desk index of the pending type-10 match; it is read only when a type-10 reply arrives.
     */
    private int matchingIndex;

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
        setContentView(R.layout.activity_back_end__compile_common);
        loadDesks();

        findViewById(R.id.btn_init).setOnClickListener(v -> {
            if (compiling) {
                Toast.makeText(context, "正在通用编码", Toast.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                    4, 0, 0));
            // The operate log is written as soon as the request is posted, before any reply.
            LogFacade.insertOperateLog(
                    context, "后台日志", "编码维修", "管理员进行了通用编码匹配");
        });

        findViewById(R.id.btn_start).setOnClickListener(v -> {
            if (!initialized) {
                Toast.makeText(context, "请先初始化", Toast.LENGTH_SHORT).show();
                return;
            }
            if (compiling) {
                Toast.makeText(context, "正在通用编码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (matching) {
                Toast.makeText(context, "正在通用匹配", Toast.LENGTH_SHORT).show();
                return;
            }
            if (adapter == null) {
                return;
            }
            compiling = true;
            // The adapter stays locked for the whole run; stopCompile unlocks it.
            adapter.setLocked(true);

            // The run starts from the desk the admin selected, not always the first.
            currentIndex = adapter.getSelectedPosition();
            currentDeskAddress = advanceToNextBox();

            // No desk with boxes at or after the selection ends the run at once and resets the
            // index to 0.
            if (currentDeskAddress <= 0) {
                currentDeskAddress = 0;
                currentIndex = 0;
                stopCompile();
                return;
            }
            EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                    14, currentDeskAddress, 0));
            adapter.setSelectedPosition(currentIndex);
            adapter.notifyDataSetChanged();
        });

        findViewById(R.id.btn_stop).setOnClickListener(v -> stopCompile());
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        EventBus.getDefault().register(this);
        active = false;
    }

    /**
     * Example: configs with 2 and 1 boards give the first desk addresses 1 and 2 and the second
     * desk address 3, because deskAddress keeps counting across desks.
     */
    private void loadDesks() {
        List<DeskConfig> deskConfig = DeskConfigFacade.getAllConfigs(this);
        int deskAddress = 0;
        for (int i = 0; i < deskConfig.size(); i++) {
            DeskConfig config = deskConfig.get(i);
            ArrayList<CompileResult> list = new ArrayList<>();
            for (int j = 0; j < config.getBoardNum(); j++) {
                deskAddress++;
                list.add(new CompileResult(deskAddress));
            }
            deskList.add(new CompileVO(
                    config.getBoxNum(), config.getDeskNo(),
                    config.getBoardNum(), list));
        }
        // With no desks, neither the adapter nor the grid is set up; start and stopCompile check
        // for a null adapter for this case.
        if (deskList.size() > 0) {
            recyclerView = findViewById(R.id.rv_content);
            adapter = new CompileAdapter(
                    this, deskList, R.layout.adapter_compile_item);
            // A match may start only on a single-board desk whose status is 1 or at least 3, other
            // than 5. The desk is then shown as 6 until the reply comes back.
            adapter.setLongClickListener(position -> {
                if (compiling) {
                    Toast.makeText(context, "正在通用编码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (matching) {
                    Toast.makeText(context, "正在通用匹配", Toast.LENGTH_SHORT).show();
                    return;
                }
                CompileVO data = deskList.get(position);
                int status = data.compileStatus;
                if ((status >= 3 || status == 1)
                        && data.compileStatus != 5 && data.list.size() == 1) {
                    Toast.makeText(context, "开始匹配" + (position + 1) + "号副柜", Toast.LENGTH_SHORT).show();
                    matchingIndex = position;
                    EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                            10, data.list.get(0).getDeskAddressNo(), 0));
                    matching = true;
                    deskList.get(position).compileStatus = 6;
                    adapter.notifyDataSetChanged();
                }
            });
            recyclerView.setLayoutManager(
                    new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerDecoration(this, 0));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Desks at status 2 (in progress) are reset to 3 first. Each desk with boxNum 0 is marked 5
     * and passed over. The chosen desk's boards are cleared and its first board is marked as
     * sent, and that board's address is returned; 0 means past the last desk.
     */
    private int advanceToNextBox() {
        for (int i = 0; i < deskList.size(); i++) {
            if (deskList.get(i).compileStatus == 2) {
                deskList.get(i).compileStatus = 3;
            }
        }
        // Example: from currentIndex 1 with boxNum values 4, 0, 0, 6, desks 1 and 2 are marked 5
        // and currentIndex stops at 3.
        while (currentIndex < deskList.size() && deskList.get(currentIndex).boxNum == 0) {
            deskList.get(currentIndex).compileStatus = 5;
            currentIndex++;
        }
        if (currentIndex > deskList.size() - 1) {
            return 0;
        }
        deskList.get(currentIndex).compileStatus = 2;
        for (int k = 0; k < deskList.get(currentIndex).list.size(); k++) {
            deskList.get(currentIndex).list.get(k).isCompiled = false;
            deskList.get(currentIndex).list.get(k).compileNum = 0;
            deskList.get(currentIndex).list.get(k).compileConfig = "";
        }
        // Marking the first board compiled before its reply arrives keeps findNextDeskAddress from
        // choosing it again.
        deskList.get(currentIndex).list.get(0).isCompiled = true;
        return deskList.get(currentIndex).list.get(0).deskAddressNo;
    }

    /**
     * Only the desk at currentIndex is examined. Its first board not yet compiled is returned with
     * its count and config cleared. Once every board is done, the next desk is chosen through
     * advanceToNextBox, and after the last desk 0 ends the run. Example: for a desk with boards 1
     * and 2, the reply for board 1 leads to board 2 being returned.
     */
    private int findNextDeskAddress() {
        for (int i = 0; i < deskList.size(); i++) {
            if (currentIndex == i) {
                for (int k = 0; k < deskList.get(i).list.size(); k++) {
                    if (!deskList.get(i).list.get(k).isCompiled) {
                        deskList.get(i).compileStatus = 2;
                        deskList.get(i).list.get(k).compileNum = 0;
                        deskList.get(i).list.get(k).compileConfig = "";
                        return deskList.get(i).list.get(k).deskAddressNo;
                    }
                }
            }
        }
        if (currentIndex < deskList.size() - 1) {
            currentIndex++;
            return advanceToNextBox();
        }
        return 0;
    }

    /**
     * Both flags are cleared before the null check, so a run or match is released even without an
     * adapter. Only desks still at 2 lose their board results and return to 3; finished desks keep
     * theirs.
     */
    private void stopCompile() {
        matching = false;
        compiling = false;
        if (adapter == null) {
            return;
        }
        adapter.setLocked(false);
        for (int i = 0; i < deskList.size(); i++) {
            if (deskList.get(i).compileStatus == 2) {
                deskList.get(i).compileStatus = 3;
                for (int k = 0; k < deskList.get(i).list.size(); k++) {
                    deskList.get(i).list.get(k).isCompiled = false;
                    deskList.get(i).list.get(k).compileNum = 0;
                    deskList.get(i).list.get(k).compileConfig = "";
                }
            }
        }
        adapter.setSelectedPosition(currentIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks stops a delayed request from posting after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent cellEvent) {
        if (cellEvent == null || !eventTag.equals(cellEvent.getTag())) {
            return;
        }
        String param = cellEvent.getResult();
        int eventType = cellEvent.getType();

        // The init reply is accepted only when no run is active.
        if (eventType == 4 && !compiling) {
            initialized = true;
            Toast.makeText(this, "初始化成功", Toast.LENGTH_SHORT).show();
            return;
        }

        // The reply's desk number must equal the board address just requested.
        if (eventType == 14 && compiling && cellEvent.getDeskNo() == currentDeskAddress) {
            // "-3" re-sends the request for the same board without recording anything.
            if ("-3".equals(param)) {
                sendCompileRequest();
                return;
            }
            int machineNum = 0;
            StringBuilder configBuilder = new StringBuilder();

            // "-1" and "-2" leave the count at 0 and the config empty.
            if ("-1".equals(param)) {
                Toast.makeText(this, "编码失败，匹配失败", Toast.LENGTH_SHORT).show();
            } else if ("-2".equals(param)) {
                Toast.makeText(this, "编码成功,匹配失败",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Example: a string beginning "0010" followed by 28 ones gives config "1,2,4," and
                // machineNum 3. Only the first 32 characters are read.
                if (param.length() < 32) {
                    Toast.makeText(this, "编码成功,匹配失败",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // collect the 1-based positions flagged with '0'
                    for (int i = 0; i < 32; i++) {
                        String str = String.valueOf(param.charAt(i));
                        int status = Integer.parseInt(str);
                        if (status == 0) {
                            configBuilder.append(i + 1).append(",");
                            machineNum++;
                        }
                    }
                }
                // single board: retry with the part after ';' when the count does not match
                if (deskList.get(currentIndex).boardNum == 1
                        && (deskList.get(currentIndex).boxNum != machineNum
                        && param.contains(";"))) {
                    // The part after ';' replaces the first reading only when it is exactly 32
                    // characters. Example: boxNum 6, first part counts 4, second part counts 6, so
                    // 6 and its positions are used.
                    String per = param.substring(param.indexOf(";") + 1);
                    if (per.length() == 32) {
                        machineNum = 0;
                        configBuilder = new StringBuilder();
                        for (int i = 0; i < 32; i++) {
                            String str = String.valueOf(per.charAt(i));
                            int status = Integer.parseInt(str);
                            if (status == 0) {
                                configBuilder.append(i + 1).append(",");
                                machineNum++;
                            }
                        }
                    }
                }
            }

            // A single-board desk is finished by this one reply. Positions are written only when
            // at least one was found and the count equals boxNum.
            if (deskList.get(currentIndex).boardNum == 1) {
                deskList.get(currentIndex).list.get(0).compileNum = machineNum;
                deskList.get(currentIndex).list.get(0).isCompiled = true;
                if (machineNum > 0) {
                    deskList.get(currentIndex).list.get(0).compileConfig = configBuilder.toString();
                } else {
                    deskList.get(currentIndex).list.get(0).compileConfig = "";
                }
                if (machineNum > 0 && deskList.get(currentIndex).boxNum == machineNum) {
                    deskList.get(currentIndex).compileStatus = 1;
                    CompileVO compileVO = deskList.get(currentIndex);
                    CompileResult result = compileVO.list.get(0);
                    String config = result.compileConfig;
                    int addressNo = result.getDeskAddressNo();
                    // split drops the trailing empty entry, so "3,5," gives box 1 at position 3
                    // and box 2 at position 5.
                    String[] split = config.split(",");
                    for (int i = 0; i < split.length; i++) {
                        BoxFacade.updateDeskAddress(compileVO.deskNo, i + 1,
                                addressNo, Integer.parseInt(split[i]));
                    }
                } else if ("-1".equals(param)) {
                    deskList.get(currentIndex).compileStatus = 3;
                } else {
                    deskList.get(currentIndex).compileStatus = 4;
                }
            } else {
                // The reply is stored on the board whose address matches, and j sums compileNum
                // over all boards of the desk. Boards not yet answered still hold 0 because
                // advanceToNextBox cleared them.
                int temp = 0;
                int j = 0;
                for (int i = 0; i < deskList.get(currentIndex).list.size(); i++) {
                    if (deskList.get(currentIndex).list.get(i).deskAddressNo == currentDeskAddress) {
                        deskList.get(currentIndex).list.get(i).compileNum = machineNum;
                        deskList.get(currentIndex).list.get(i).isCompiled = true;
                        deskList.get(currentIndex).list.get(i).compileConfig = configBuilder.toString();
                        temp = i;
                    }
                    j += deskList.get(currentIndex).list.get(i).compileNum;
                }
                // The desk gets its final status only when the answering board is the last in its
                // list.
                if (temp == deskList.get(currentIndex).list.size() - 1) {
                    if (j == deskList.get(currentIndex).boxNum) {
                        deskList.get(currentIndex).compileStatus = 1;
                        // sum offsets box numbers by earlier boards' counts. Example: boards with
                        // 4 and 2 positions and boxNum 6 give boxes 1–4 on the first address and
                        // 5–6 on the second.
                        int sum = 0;
                        CompileVO compileVO = deskList.get(currentIndex);
                        for (CompileResult result : compileVO.list) {
                            String config = result.compileConfig;
                            int addressNo = result.getDeskAddressNo();
                            // An empty config is skipped because "".split(",") yields one empty
                            // string, which Integer.parseInt would reject.
                            String[] split = config.isEmpty() ? new String[0] : config.split(",");
                            for (int k = 0; k < split.length; k++) {
                                BoxFacade.updateDeskAddress(compileVO.deskNo, sum + k + 1,
                                        addressNo, Integer.parseInt(split[k]));
                            }
                            sum += result.compileNum;
                        }
                    } else if ("-1".equals(param)) {
                        deskList.get(currentIndex).compileStatus = 3;
                    } else {
                        deskList.get(currentIndex).compileStatus = 4;
                    }
                }
            }

            // Every handled type-14 reply moves on. Address 0 ends the run and resets the
            // selection to the first desk.
            currentDeskAddress = findNextDeskAddress();
            if (currentDeskAddress <= 0) {
                currentDeskAddress = 0;
                currentIndex = 0;
                stopCompile();
            } else {
                sendCompileRequest();
            }
            adapter.setSelectedPosition(currentIndex);
            adapter.notifyDataSetChanged();

        } else if (eventType == 10 && !compiling
                && cellEvent.getDeskNo() == deskList.get(matchingIndex).list.get(0).deskAddressNo) {
            // Error codes or a string shorter than 32 characters mark the desk 4 and release the
            // match.
            if ("-3".equals(param) || "-2".equals(param)
                    || "".equals(param) || param.length() < 32) {
                deskList.get(matchingIndex).compileStatus = 4;
                adapter.notifyDataSetChanged();
                matching = false;
                return;
            }
            int machineNum = 0;
            StringBuilder configBuilder = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                String str = String.valueOf(param.charAt(i));
                int status = Integer.parseInt(str);
                if (status == 0) {
                    configBuilder.append(i + 1).append(",");
                    machineNum++;
                }
            }
            // Long press only starts a match on desks with one board. The same ';' fallback as the
            // compile path applies before the count is compared with boxNum.
            if (deskList.get(matchingIndex).boardNum == 1) {
                if (deskList.get(matchingIndex).boxNum != machineNum && param.contains(";")) {
                    String per = param.substring(param.indexOf(";") + 1);
                    if (per.length() == 32) {
                        machineNum = 0;
                        configBuilder = new StringBuilder();
                        for (int i = 0; i < 32; i++) {
                            String str = String.valueOf(per.charAt(i));
                            int status = Integer.parseInt(str);
                            if (status == 0) {
                                configBuilder.append(i + 1).append(",");
                                machineNum++;
                            }
                        }
                    }
                }
                deskList.get(matchingIndex).list.get(0).compileNum = machineNum;
                deskList.get(matchingIndex).list.get(0).isCompiled = true;
                deskList.get(matchingIndex).list.get(0).compileConfig = configBuilder.toString();
                // An equal count marks the desk 1 and writes each position in order as box 1, 2
                // and so on.
                if (deskList.get(matchingIndex).boxNum == machineNum) {
                    deskList.get(matchingIndex).compileStatus = 1;
                    CompileVO compileVO = deskList.get(matchingIndex);
                    CompileResult result = compileVO.list.get(0);
                    String config = result.compileConfig;
                    int addressNo = result.getDeskAddressNo();
                    String[] split = config.split(",");
                    for (int i = 0; i < split.length; i++) {
                        BoxFacade.updateDeskAddress(compileVO.deskNo, i + 1,
                                addressNo, Integer.parseInt(split[i]));
                    }
                } else {
                    deskList.get(matchingIndex).compileStatus = 4;
                }
            } else {
                deskList.get(matchingIndex).compileStatus = 4;
            }
            // The match flag is cleared on every completed reply, so another long press can start
            // a new match.
            matching = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The address is read when the runnable fires, 200 ms later, so it uses whatever
     * currentDeskAddress holds by then.
     */
    public void sendCompileRequest() {
        handler.postDelayed(() ->
                EventBus.getDefault().post(new BoxEvent(1000, eventTag,
                        14, currentDeskAddress, 0)), 200L);
    }
}
