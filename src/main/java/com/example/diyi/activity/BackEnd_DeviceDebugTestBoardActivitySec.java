/*
 * Admin debug screen that tests the cells of one sub-cabinet at a time. initData groups the boxes
 * per sub-cabinet, and the desk view shows the group chosen by cabinetIndex. Clicks post BoxEvent
 * commands on the EventBus, and CellEvent replies carrying this screen's tag update the boxes'
 * open flags and redraw the view. A background thread asks for door state every 500 ms while
 * unpaused, and queryBoxStatus fetches lock, occupancy and failure flags from the server. A match
 * flow (matchState 0, 1, 2) remaps box addresses from a board reply and then saves them.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.BoxInfo;
import app.serial.core.event.CellEvent;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.brirafen.dynetlib.http.observer.BaseApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.net.response.BoxStatusEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.NumberFormatter;
import com.example.diyi.view.desk.DyCommonDesk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackEnd_DeviceDebugTestBoardActivitySec extends BaseAdminActivity implements View.OnClickListener {
    /**
     * Sent as the sender of every BoxEvent, and used in onEvent to drop CellEvents that carry any
     * other tag.
     */
    private String tag = "TestBoardActivity";

    private DyCommonDesk deskView;
    private TextView deskNoView;
    /**
     * Set to this activity in initData and used for toasts and logs.
     */
    private Context context5;
    private Button backButton;
    private Button openAllButton;
    private Button doorStateButton;
    private Button matchButton;
    private Button goUpButton;
    private Button goNextButton;

    /**
     * Null or empty means no sub-cabinet is configured; each button handler checks this first and
     * refuses.
     */
    private ArrayList<DeskConfig> deskConfigs;
    /**
     * Boxes of the sub-cabinet on screen. deskView is given this same list, so handlers that
     * change it in place and call refreshBoxes(boxes) redraw current state.
     */
    private ArrayList<Box> boxes;
    // 检测格口状态，默认不检测
    private boolean paused = true;
    // 是否正在检测
    private boolean checking = false;
    private ArrayList<ArrayList<Box>> boxGroups = new ArrayList<>();// 格口分组信息(0-n副柜)
    /**
     * Zero-based index into boxGroups; the sub-cabinet number sent to the board and the server is
     * cabinetIndex + 1.
     */
    private int cabinetIndex = 0; // 第几副柜
    /**
     * 0 idle, 1 waiting for the board's match reply, 2 new addresses pending confirmation. While
     * above 0, open-all, door-state and navigation are refused.
     */
    private int matchState = 0; // 撞锁匹配格口状态
    /**
     * One-based positions (1 to 32) that the match reply marks with 0, in ascending order; the
     * i-th entry becomes the i-th box's address.
     */
    private List<Integer> emptySlotNos;

    /**
     * Message 1 resumes polling, 2 closes the screen, 3 fetches server box status. The handler is
     * built with no looper argument during activity construction, so it runs on the main thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    paused = false;
                    break;
                case 2:
                    finish();
                    break;
                case 3:
                    queryBoxStatus();
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        context5 = this;
        boxes = new ArrayList<>();
        deskConfigs = DeskConfigFacade.getAllConfigs(this.getApplicationContext());

        if (deskConfigs != null && deskConfigs.size() > 0) {
            boxGroups = BoxFacade.groupBoxesByDesk(this.getApplicationContext());
            // With fewer groups than configs, one empty group is inserted at the first config
            // whose getDeskAB() is 2, so group indices line up with config indices. Example:
            // configs with getDeskAB() 1, 2, 1 and two groups give [g0, empty, g1].
            if (boxGroups.size() < deskConfigs.size()) {
                for (int i = 0; i < deskConfigs.size(); i++) {
                    if (deskConfigs.get(i).getDeskAB() == 2) {
                        boxGroups.add(i, new ArrayList<Box>());
                        break;
                    }
                }
            }

            // boxes stays empty if the index is past the grouped list.
            if (cabinetIndex < boxGroups.size())
                boxes.addAll(boxGroups.get(cabinetIndex));
            // Clears the state flags so nothing shows as open, locked or failed until the board or
            // the server reports.
            resetBoxStates();

            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            double windowWidth = dm.widthPixels * 1 / 3;
            int windowHeight = dm.heightPixels * 4 / 5;

            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams laParams = new LinearLayout.LayoutParams((int) (windowWidth + 0.5), windowHeight);
            laParams.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(laParams);
        } else {
            // With no sub-cabinet configured the screen shows a message and message 2 closes it
            // two seconds later.
            showMessage(1, getString(R.string.please_setting_sub_cabinet));
            uiHandler.sendEmptyMessageDelayed(2, 2000);   //延时结束
        }
    }

    private void initViews() {
        goUpButton = (Button) findViewById(R.id.btn_debug_go_up);
        goUpButton.setOnClickListener(this);
        goNextButton = (Button) findViewById(R.id.btn_debug_go_next);
        goNextButton.setOnClickListener(this);
        deskNoView = findViewById(R.id.tv_deskno);
        // Label shows the one-based sub-cabinet number.
        deskNoView.setText(NumberFormatter.format(cabinetIndex + 1) + getString(R.string.m_sub_cabinet));// 1号副柜

        backButton = findViewById(R.id.backBtn);
        openAllButton = findViewById(R.id.openAllBtn);
        doorStateButton = findViewById(R.id.doorStateBtn);
        matchButton = findViewById(R.id.btn_box_match);
        matchButton.setOnClickListener(this);
        deskView = (DyCommonDesk) findViewById(R.id.dy_show);
        deskView.setBoxes(boxes);
        deskView.setOnClickListenrtBox(new DyCommonDesk.BoxClickListener() {
            @Override
            public void onBoxClick(int boxNo) {
                // boxNo is a one-based position in boxes; out-of-range values are ignored. The
                // open command (type 0) carries the box's desk number and board address, and its
                // result returns as a CellEvent with type 0.
                if (boxNo > 0 && boxNo <= boxes.size()) {
                    EventBus.getDefault().post(new BoxEvent(1000, tag, 0, boxes.get(boxNo - 1).getDeskNo(), boxes.get(boxNo - 1).getDeskAddressBoxNo()));
                    String boxDetailNo = "管理员格口测试打开" + (cabinetIndex + 1) + "号副柜" + boxes.get(boxNo - 1).getDeskBoxNum() + "号格口";
                    LogFacade.insertOperateLog(context5, "后台日志", "批量开箱", boxDetailNo);
                }
            }
        });

        deskView.setOnLongClickListenerBox(new DyCommonDesk.BoxLongClickListener() {
            @Override
            public void onBoxLongClick(int boxNo) {
                // Long press opens the attribute editor with the box number and its current lock
                // and failure values, which come from the server status query.
                if (boxNo > 0 && boxNo <= boxes.size()) {
                    Box mBox = boxes.get(boxNo - 1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("boxNo", mBox.getBoxNo());
                    bundle.putInt("lockNo", mBox.getLocked());
                    bundle.putInt("badNo", mBox.getFailure());
                    ActivityNavigator.startActivity(context, BackEnd_BoxAtrributeModifyActivity.class, bundle);
                }
            }
        });
    }

    private void setListeners() {
        // Registration is undone in onDestroy. This method uses buttons found in initViews, so it
        // must run after it.
        EventBus.getDefault().register(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        openAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deskConfigs == null || deskConfigs.size() <= 0) {
                    Toast.makeText(context5, getString(R.string.please_setting_sub_cabinet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (matchState > 0) {
                    Toast.makeText(context5, getString(R.string.matching_grid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Builds the batch from boxGroups at cabinetIndex, which holds the same boxes as
                // the list on screen, and sends them as one batch-open command (type 3).
                ArrayList<BoxInfo> boxInfoList = new ArrayList<>();
                for (int i = 0; i < boxGroups.get(cabinetIndex).size(); i++) {
                    Box mBox = boxGroups.get(cabinetIndex).get(i);
                    boxInfoList.add(new BoxInfo(mBox.getBoxNo(), mBox.getDeskNo(), mBox.getDeskBoxNum(), mBox.getDeskAddressNo(), mBox.getDeskAddressBoxNo()));
                }
                EventBus.getDefault().post(new BoxEvent(1000, tag, boxInfoList, 3));
                String boxDetailNo = "管理员格口测试批量开箱";
                LogFacade.insertOperateLog(context5, "后台日志", "批量开箱", boxDetailNo);
            }
        });

        doorStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deskConfigs == null || deskConfigs.size() <= 0) {
                    Toast.makeText(context5, getString(R.string.bs_not_sub_cabinet), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (matchState > 0) {
                    Toast.makeText(context5, getString(R.string.matching_grid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The first press starts pollThread; later presses only toggle paused, since a
                // Java Thread can be started only once and a second start throws
                // IllegalThreadStateException.
                if (checking) {
                    paused = !paused;
                    if (paused) {
                        doorStateButton.setText(getString(R.string.state) + "：" + getString(R.string.bs_stop_check));
                    } else {
                        doorStateButton.setText(getString(R.string.state) + "：" + getString(R.string.bs_checking));
                    }
                } else {
                    checking = true;
                    paused = false;
                    doorStateButton.setText(getString(R.string.state) + "：" + getString(R.string.bs_checking));
                    pollThread.start();
                }
            }
        });
    }

    /**
     * Builds a signed request from the device serial with SubsidiaryCode set to cabinetIndex + 1.
     * On success updateBoxStatus runs on an io thread and the desk redraws on the main thread; on
     * error an alarm log is written.
     */
    private void queryBoxStatus() {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> keyMaps = RequestParams.buildStringParams(deviceSn);

        keyMaps.put("SubsidiaryCode", String.valueOf(cabinetIndex + 1));// 副柜编号

        SignatureUtils.addSignature(keyMaps, authToken);
        String jsonArg = RequestParams.toJsonString(keyMaps);
        RequestBody body = RequestParams.toRequestBody(jsonArg);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getBoxStatus(body))
                .subscribe(new ApiObserver<List<BoxStatusEntity>>() {
                    @Override
                    public void onSuccess(final List<BoxStatusEntity> boxStatus) {
                        // A null or empty list leaves every box flag as it was.
                        if (boxStatus != null && boxStatus.size() > 0) {
                            Observable.create(new ObservableOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(ObservableEmitter<Boolean> e) {
                                    // Changes the shared boxes list from the io thread; the redraw
                                    // follows on the main thread.
                                    boolean result = updateBoxStatus(boxStatus);
                                    e.onNext(result);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiObserver<Boolean>() {
                                @Override
                                public void onResult(Boolean result) {
                                    if (result) {
                                        deskView.refreshBoxes(boxes);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError2(int code, String fails) {
                        LogFacade.insertAlarmLog(context5, "后台日志", "开箱管理", "获取柜机格口状态接口异常:" + fails);
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Applies to the match, previous and next buttons alike.
        if (deskConfigs == null || deskConfigs.size() <= 0) {
            Toast.makeText(context5, getString(R.string.bs_not_sub_cabinet), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (v.getId()) {
            case R.id.btn_box_match:
                // Requests a match (type 10) for the current sub-cabinet; the reply arrives in
                // onEvent as type 10 and moves matchState to 0 or 2.
                if (matchState == 0) {    // 开始进入撞锁匹配
                    matchButton.setText(getString(R.string.matching_grid_));
                    EventBus.getDefault().post(new BoxEvent(1000, tag, 10, cabinetIndex + 1, 0));
                    matchState = 1;
                } else if (matchState == 1) { // 正在撞锁匹配中
                    Toast.makeText(context5, getString(R.string.matching_grid), Toast.LENGTH_SHORT).show();
                    return;
                } else if (matchState == 2) {    // 完成撞锁匹配后
                    matchButton.setText(getString(R.string.matching_grid_box));
                    BoxFacade.updateDeskBoxNo(this, boxes);
                    matchState = 0;
                }
                break;
            case R.id.btn_debug_go_up:
                if (matchState > 0) {
                    Toast.makeText(context5, getString(R.string.matching_grid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Refused at the first sub-cabinet or when there are no groups.
                if (cabinetIndex == 0 || boxGroups.size() <= 0) {
                    Toast.makeText(context5, getString(R.string.first_sub_cabinet), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Switching refills boxes from the new group, clears their flags and rebinds the
                // view before the label changes.
                cabinetIndex--;
                boxes.clear();
                boxes.addAll(boxGroups.get(cabinetIndex));
                resetBoxStates();
                deskView.setBoxes(boxes);
                deskNoView.setText(NumberFormatter.format(cabinetIndex + 1) + "号副柜");

                // 进行状态采集
                uiHandler.sendEmptyMessageDelayed(3, 200);

                onCabinetChanged();
                // If polling was running it is paused and message 1 resumes it 500 ms later; if it
                // was already paused it stays paused.
                if (!paused) {
                    paused = true;
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                }

                break;
            case R.id.btn_debug_go_next:
                if (matchState > 0) {
                    Toast.makeText(context5, getString(R.string.matching_grid), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Refused at the last group. Example: with three groups and cabinetIndex 2, 2
                // equals 3 - 1, so the toast shows.
                if (cabinetIndex == boxGroups.size() - 1 || boxGroups.size() <= 0) {
                    Toast.makeText(context5, getString(R.string.last_sub_cabinet), Toast.LENGTH_SHORT).show();
                    return;
                }

                cabinetIndex++;
                boxes.clear();
                boxes.addAll(boxGroups.get(cabinetIndex));
                resetBoxStates();

                deskView.setBoxes(boxes);
                deskNoView.setText(NumberFormatter.format(cabinetIndex + 1) + getString(R.string.m_sub_cabinet));// 1号副柜

                // 进行状态采集
                uiHandler.sendEmptyMessageDelayed(3, 200);

                onCabinetChanged();
                if (!paused) {
                    paused = true;
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                }
                break;
            default:
                break;
        }
    }

    private void onCabinetChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must fill deskConfigs and boxes before initViews binds boxes to the view, and
        // setListeners needs the buttons from initViews.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.layout_back_end_device_debug_test_board_sec);

        initData();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clearing checking ends the poll loop, and the interrupt wakes the thread from wait so it
        // exits at once.
        checking = false;
        pollThread.interrupt();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event == null || !tag.equals(event.getTag()))
            return;

        String value = event.getResult();
        int op = event.getType();
        int deviceNo = event.getDeskNo();
        int doorNo = event.getBoxNo();

        // Type 0 is the result of a single open: only "0" for the sub-cabinet on screen marks the
        // box with that board address as open.
        if (op == 0) {    // 单个开锁回调
            if (!value.equals("0") || deviceNo != cabinetIndex + 1)
                return;

            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i).getDeskAddressBoxNo() == doorNo) {
                    boxes.get(i).setOpen(1);
                    break;
                }
            }
            deskView.refreshBoxes(boxes);

            return;
        } else if (op == 2) {
            // Replies -1, -2 and -3 leave the flags unchanged.
            if ("-3".equals(value) || "-2".equals(value) || "-1".equals(value)) {
                return;
            }

            // An empty-regex split gives one string per character with no leading empty element,
            // so the 1-based cell address reads door[pos - 1]. Fewer than 32 entries are ignored.
            // A "0" at the cell's position means open.
            String[] door = value.split("");
            if (door.length < 32) {
                return;
            }

            for (int i = 0; i < boxes.size(); i++) {
                int pos = boxes.get(i).getDeskAddressBoxNo();
                // Addresses beyond the reply length are skipped and keep their flag.
                if (pos > door.length) {
                    continue;
                }

                if (door[pos - 1].equals("0")) {
                    boxes.get(i).setOpen(1);
                } else {
                    boxes.get(i).setOpen(0);
                }
            }
            deskView.refreshBoxes(boxes);
        } else if (op == 10) {    // 撞锁匹配回调
            // A reply for any other sub-cabinet ends the match as failed.
            if (event.getDeskNo() != cabinetIndex + 1) {    // 非当前副柜格口回调
                matchState = 0;
                matchButton.setText(getString(R.string.matching_grid_box));
                Toast.makeText(context5, getString(R.string.matching_grid_box_fail), Toast.LENGTH_SHORT).show();
                return;
            }

            // A null, empty or shorter than 32-character reply falls to the failure branch.
            if (value != null && !"".equals(value) && value.length() >= 32) {
                int size = boxGroups.get(cabinetIndex).size();
                // A sub-cabinet with no boxes reports success at once with nothing to remap.
                if (size == 0) {
                    matchState = 0;
                    matchButton.setText(getString(R.string.matching_grid_box));
                    Toast.makeText(context5, getString(R.string.matching_grid_box_success), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (emptySlotNos == null) {
                    emptySlotNos = new ArrayList<>();
                }
                if (emptySlotNos.size() > 0) {
                    emptySlotNos.clear();
                }

                // 下标0-n对应格口1-m
                for (int i = 0; i < 32; i++) {
                    // Each of the first 32 characters is parsed as a digit; a non-digit throws
                    // NumberFormatException. Example: a reply starting "0110" followed by 28 ones
                    // gives [1, 4].
                    char[] chars = {value.charAt(i)};
                    int lock = Integer.parseInt(String.valueOf(chars));
                    if (lock == 0) {
                        emptySlotNos.add(i + 1);
                    }
                }

                // 数量不符时改用分号后的第二段状态
                if (value.contains(";") && size != emptySlotNos.size()) {
                    String[] list = value.split(";");
                    // The second segment is used only if it is exactly 32 characters; otherwise
                    // the first-segment positions stay.
                    if (list.length > 1 && !"".equals(list[1]) && list[1].length() == 32) {
                        String value2 = list[1];
                        if (emptySlotNos.size() > 0) {
                            emptySlotNos.clear();
                        }
                        for (int i = 0; i < value2.length(); i++) {
                            char[] chars = {value2.charAt(i)};
                            int lock = Integer.parseInt(String.valueOf(chars));
                            if (lock == 0) {
                                emptySlotNos.add(i + 1);
                            }
                        }
                    }
                }

                // The number of positions must equal the number of boxes, or the match fails and
                // the list is cleared.
                if (size != emptySlotNos.size()) {
                    matchState = 0;
                    matchButton.setText(getString(R.string.matching_grid_box));
                    emptySlotNos.clear();
                    Toast.makeText(context5, getString(R.string.matching_grid_box_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Boxes take positions in order: three boxes and positions [2, 5, 9] give
                // addresses 2, 5 and 9. boxes was filled from this group, so both lists hold the
                // same Box objects.
                for (int i = 0; i < boxes.size(); i++) {
                    boxGroups.get(cabinetIndex).get(i).setDeskAddressBoxNo(emptySlotNos.get(i));
                }
                // The view is not redrawn here; the new addresses are saved on the next match
                // press.
                boxes.clear();
                boxes.addAll(boxGroups.get(cabinetIndex));
                matchButton.setText(getString(R.string.matching_grid_confirm));
                matchState = 2;
                Toast.makeText(context5, getString(R.string.matching_grid_box_success), Toast.LENGTH_SHORT).show();
            } else {
                matchState = 0;
                matchButton.setText(getString(R.string.matching_grid_box));
                Toast.makeText(context5, getString(R.string.matching_grid_box_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 格口状态数据收集线程
    private Thread pollThread = new Thread() {
        @Override
        public void run() {
            // Runs while checking is true: when unpaused it requests door state (type 2) for the
            // current sub-cabinet every 500 ms, otherwise it checks again every second. Replies
            // arrive in onEvent as type 2; checking and paused are plain fields shared with the
            // main thread.
            while (checking) {
                if (!paused) {
                    EventBus.getDefault().post(new BoxEvent(1000, tag, 2, cabinetIndex + 1, 0));
                    try {
                        // wait needs the thread object's own monitor; nothing notifies it, so it
                        // acts as a timed sleep that the interrupt in onDestroy can break.
                        synchronized (this) {
                            wait(500);
                        }
                    } catch (InterruptedException e) {
                        checking = false;
                    }
                } else {
                    try {
                        synchronized (this) {
                            wait(1000);
                        }
                    } catch (InterruptedException e) {
                        checking = false;
                    }
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Polling is paused when the screen leaves the foreground and onResume does not restart
        // it; the user presses the state button again.
        paused = true;
        if (checking) {
            doorStateButton.setText(getString(R.string.state) + "：" + getString(R.string.bs_stop_check));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches server status once on each resume, but only when the current sub-cabinet has
        // boxes.
        if (boxes.size() > 0) {
            uiHandler.sendEmptyMessage(3);// 进行状态采集
        }
    }

    public void resetBoxStates() {
        // Returns at once when boxes is null; otherwise clears the open, locked, occupied and
        // failure flags of each box.
        if (boxes == null) {
            return;
        }

        for (int i = 0; i < boxes.size(); i++) {
            boxes.get(i).setOpen(0);
            boxes.get(i).setLocked(0);
            boxes.get(i).setOccupy(0);
            boxes.get(i).setFailure(0);
        }
    }

    private boolean updateBoxStatus(List<BoxStatusEntity> boxStatusList) {
        // Matches each box by boxNo against cellSN parsed as an integer, taking the first match;
        // boxes with no entry keep their flags. A non-numeric cellSN throws NumberFormatException,
        // and the method otherwise always returns true.
        for (int i = 0; i < boxes.size(); i++) {
            for (int j = 0; j < boxStatusList.size(); j++) {
                BoxStatusEntity boxStatusEntity = boxStatusList.get(j);
                if (boxes.get(i).getBoxNo() == Integer.valueOf(boxStatusEntity.getCellSN())) {
                    boxes.get(i).setLocked(boxStatusEntity.getLockStatus());
                    boxes.get(i).setOccupy(boxStatusEntity.getTakeOverStatus());
                    boxes.get(i).setFailure(boxStatusEntity.getBadStatus());
                    break;
                }
            }
        }
        return true;
    }
}
