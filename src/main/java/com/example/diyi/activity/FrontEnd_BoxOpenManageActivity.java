/*
 * Lets an operator choose a sub-cabinet, see the state of each cell and open cells one at a time.
 * Lock, occupancy and fault flags come from a signed server request in loadBoxStatus. A background
 * thread posts a status-query BoxEvent about every 500 ms, and onEvent turns CellEvents tagged
 * with TAG into each cell's open flag. boxes holds the same Box objects for the server update, the
 * serial events and the desk view. The Handler runs delayed work on the main thread: it resumes
 * polling, finishes the screen or reloads the status.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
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
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.BoxStatusEntity;
import com.example.diyi.net.response.CancelApplyExpressInEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.NumberFormatter;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.view.desk.DyCommonDesk;
import com.example.diyi.view.dialog.LoadingDialog;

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

public class FrontEnd_BoxOpenManageActivity extends BaseTimeClockActivity
        implements View.OnClickListener {
    private String TAG = "BoxOpenManageActivity";
    /**
     * Checked by the polling thread on each loop, and true stops the status queries. onPause and a
     * sub-cabinet switch set it; onResume and handler message 1 clear it.
     */
    private boolean paused = false;
    /**
     * Counts successful opens. It is loaded from OPEN_BOX_NUM or OPEN_BOX_NUM_PROBLEM, depending
     * on fromProblem, and written back after each success. Cell clicks are refused once it reaches
     * 3.
     */
    private int openBoxCount = 0;
    /**
     * Cells grouped per sub-cabinet. Index i is sub-cabinet i + 1, so requests, events and labels
     * all use currentIndex + 1.
     */
    private ArrayList<ArrayList<Box>> boxGroups = new ArrayList();
    private Button btnBack;
    private Button btnGoNext;
    private Button btnGoUp;
    /**
     * The cell named by the boxNo extra, used only in the cancel log.
     */
    private Box box;
    /**
     * Working list for sub-cabinet currentIndex. It is cleared and refilled on a switch rather
     * than replaced, so the desk view and the status updates keep acting on the same list object.
     */
    private ArrayList<Box> boxes;
    /**
     * Gates cell clicks. Only a completed, non-empty server status reply sets it true.
     */
    private boolean boxStatusReady;
    private Context context9;
    private LinearLayout boxContainer;
    private ArrayList<DeskConfig> deskConfigs;
    private TextView deskNoText;
    private DyCommonDesk deskView;
    private String deviceCode;
    private String deviceName;
    private boolean fromProblem;
    private LoadingDialog loadingDialog;
    private String packageId;
    private long preSendOrderId;
    /**
     * Zero-based index into boxGroups.
     */
    private int currentIndex = 0;
    private boolean running = true;
    /**
     * False while an open command is waiting for its type 0 CellEvent.
     */
    private boolean canOpen = true;

    /**
     * Starts the polling thread, which runs until onDestroy clears running.
     */
    public FrontEnd_BoxOpenManageActivity() {
        // Polls the cell status of the current sub-cabinet while not paused
        new Thread() {
            @Override
            public void run() {
                while (FrontEnd_BoxOpenManageActivity.this.running) {
                    if (!FrontEnd_BoxOpenManageActivity.this.paused) {
                        // Posts a type 2 BoxEvent for sub-cabinet currentIndex + 1 with cell 0.
                        // Type 2 CellEvents carrying this TAG are parsed in onEvent.
                        EventBus.getDefault().post(new BoxEvent(1000,
                                FrontEnd_BoxOpenManageActivity.this.TAG, 2, FrontEnd_BoxOpenManageActivity.this.currentIndex + 1, 0));
                        try {
                            // wait needs the monitor of the thread object itself. Nothing notifies
                            // it, so it works as a 500 ms pause.
                            synchronized (this) {
                                wait(500L);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop the same way onDestroy does.
                            FrontEnd_BoxOpenManageActivity.this.running = false;
                        }
                        continue;
                    } else {
                        try {
                            synchronized (this) {
                                // While paused, it rechecks once a second without posting
                                // anything.
                                wait(1000L);
                            }
                        } catch (InterruptedException e) {
                            FrontEnd_BoxOpenManageActivity.this.running = false;
                        }
                    }
                }
            }

        }.start();
    }

    /**
     * Bound to the thread that creates the activity, so delayed messages run on the main thread.
     * Message 1 resumes polling, 2 finishes the screen and 3 reloads the server status. onDestroy
     * removes every pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    FrontEnd_BoxOpenManageActivity.this.paused = false;
                    return;
                case 2:
                    FrontEnd_BoxOpenManageActivity.this.finish();
                    return;
                case 3:
                    FrontEnd_BoxOpenManageActivity.this.loadBoxStatus();
                    return;
            }
        }
    };

    private void initViews() {
        // deviceCode and deviceName only feed the open logs in onEvent.
        deviceCode = BaseApplication.getInstance().getOperatorName();
        deviceName = BaseApplication.getInstance().getRoleName(0);
        btnGoUp = ((Button) findViewById(R.id.btn_debug_go_up));
        btnGoUp.setOnClickListener(this);
        btnGoNext = ((Button) findViewById(R.id.btn_debug_go_next));
        btnGoNext.setOnClickListener(this);
        deskNoText = ((TextView) findViewById(R.id.tv_deskno));
        deskNoText.setText(NumberFormatter.format(this.currentIndex + 1) + getString(R.string.m_sub_cabinet));
        btnBack = ((Button) findViewById(R.id.backBtn));
        btnBack.setOnClickListener(this);
    }

    private void loadBoxStatus() {
        // Cleared first so cell clicks are refused until this request has filled in the lock,
        // occupancy and fault flags.
        boxStatusReady = false;
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> map = RequestParams.buildStringParams(deviceSn);
        // SubsidiaryCode is the 1-based sub-cabinet number. For example, currentIndex 0 sends "1".
        map.put("SubsidiaryCode", String.valueOf(1 + this.currentIndex));
        SignatureUtils.addSignature(map, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        Observable<List<BoxStatusEntity>> observable = ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getBoxStatus(requestBody));
        ApiObserver<List<BoxStatusEntity>> observer = new ApiObserver<List<BoxStatusEntity>>() {

            @Override
            public void onSuccess(final List<BoxStatusEntity> list) {
                if ((list != null) && (list.size() > 0)) {
                    // updateBoxStatus loops over every cell, so it runs on the io scheduler. The
                    // view refresh comes back on the main thread.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) {
                            emitter.onNext(FrontEnd_BoxOpenManageActivity.this.updateBoxStatus(list));
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseApiObserver<Boolean>() {

                        @Override
                        public void onResult(Boolean success) {
                            // updateBoxStatus returns true on every path, so any non-empty reply
                            // refreshes the view and enables clicks.
                            if (success) {
                                FrontEnd_BoxOpenManageActivity.this.deskView.refreshBoxes(FrontEnd_BoxOpenManageActivity.this.boxes);
                                FrontEnd_BoxOpenManageActivity.this.boxStatusReady = true;
                            }
                            if (FrontEnd_BoxOpenManageActivity.this.loadingDialog != null && FrontEnd_BoxOpenManageActivity.this.loadingDialog.isShowing())
                                FrontEnd_BoxOpenManageActivity.this.loadingDialog.dismiss();
                        }
                    });
                } else {
                    // A null or empty list leaves the flags unchanged and clicks blocked.
                    if (FrontEnd_BoxOpenManageActivity.this.loadingDialog != null && FrontEnd_BoxOpenManageActivity.this.loadingDialog.isShowing())
                        FrontEnd_BoxOpenManageActivity.this.loadingDialog.dismiss();
                    FrontEnd_BoxOpenManageActivity.this.boxStatusReady = false;
                }
            }

            @Override
            public void onError2(int code, String message) {
                // On failure, clicks stay blocked and an alarm log records the server message.
                FrontEnd_BoxOpenManageActivity.this.boxStatusReady = false;
                if (FrontEnd_BoxOpenManageActivity.this.loadingDialog != null && FrontEnd_BoxOpenManageActivity.this.loadingDialog.isShowing())
                    FrontEnd_BoxOpenManageActivity.this.loadingDialog.dismiss();
                LogFacade.insertAlarmLog(FrontEnd_BoxOpenManageActivity.this.context9, "派件日志", "开箱管理", "获取柜机格口状态接口异常:" + message);
            }
        };
        observable.subscribe(observer);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Missing extras fall back to order id 0, cell 1 and normal mode.
        preSendOrderId = intent.getLongExtra("preSendOrderId", 0L);
        packageId = intent.getStringExtra("packageID");
        fromProblem = intent.getBooleanExtra("isFromProblem", false);
        box = BoxFacade.getBoxByNo(intent.getIntExtra("boxNo", 1));
        if (fromProblem) {
            // Problem mode keeps its own count under a separate key, so opens in one mode do not
            // use up the other mode's three.
            openBoxCount = Integer.valueOf(SharedPrefsUtil.getString2(this, "OPEN_BOX_NUM_PROBLEM", "0"));
        } else {
            openBoxCount = Integer.valueOf(SharedPrefsUtil.getString2(this, "OPEN_BOX_NUM", "0"));
        }
    }

    private void refreshCabinetView() {
    }

    /**
     * Builds the desk view for sub-cabinet currentIndex and schedules the first status load. With
     * no desk configs, it shows a message and finishes two seconds later through message 2.
     */
    private void initDesk() {
        context9 = this;
        // loadBoxStatus uses this dialog without a null check, and message 3 is sent only after
        // this point.
        loadingDialog = new LoadingDialog(this.context9);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        boxContainer = ((LinearLayout) findViewById(R.id.ll_show_box));
        boxes = new ArrayList();
        deskConfigs = DeskConfigFacade.getAllConfigs(getApplicationContext());
        if ((deskConfigs != null) && (deskConfigs.size() > 0)) {
            boxGroups = BoxFacade.groupBoxesByDesk(getApplicationContext());
            // With fewer groups than configs, one empty group is inserted at the first config
            // whose getDeskAB() is 2. For example, with 3 configs, 2 groups and deskAB 2 at index
            // 1, the former group 1 moves to index 2.
            if (boxGroups.size() < deskConfigs.size()) {
                for (int i = 0; i < deskConfigs.size(); i++) {
                    if (deskConfigs.get(i).getDeskAB() == 2) {
                        boxGroups.add(i, new ArrayList());
                        break;
                    }
                }
            }

            if (currentIndex < boxGroups.size())
                boxes.addAll(boxGroups.get(currentIndex));
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // widthPixels / 3 is integer division before widening. So 1080 px gives d = 360.0 and
            // deskWidth 360. The height is 5/7 of the screen, so 1920 gives 1371.
            double d = outMetrics.widthPixels / 3;
            int deskWidth = (int) (0.5 + d);
            int deskHeight = 5 * outMetrics.heightPixels / 7;
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(deskWidth, deskHeight);
            p.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(p);
            deskView = new DyCommonDesk(this, deskWidth, deskHeight);
            deskView.setBoxes(boxes);
            deskView.setOnClickListenrtBox(new DyCommonDesk.BoxClickListener() {
                @Override
                public void onBoxClick(int position) {
                    // position is 1-based, so cell n is boxes.get(n - 1). Positions outside
                    // 1..size are ignored.
                    if (boxes == null || boxes.size() <= 0)
                        return;
                    if (!boxStatusReady) {
                        showMessage(0, getString(R.string.open_box_get_status_failed));
                        return;
                    }
                    if ((position > 0) && (position <= boxes.size())) {
                        int open = boxes.get(position - 1).getOccupy();
                        int locked = boxes.get(position - 1).getLocked();
                        int failure = boxes.get(position - 1).getFailure();
                        // Any one of occupied, locked or faulty blocks the open.
                        if ((open == 1) || (locked == 1) || (failure == 1)) {
                            showMessage(0, getString(R.string.open_box_state_not));
                        } else if (canOpen) {

                            // Cleared before posting so a second tap cannot post another open
                            // before the type 0 CellEvent restores it.
                            canOpen = false;
                            // At most three successful opens per mode. With openBoxCount 2 the
                            // command is sent; after it succeeds the stored count is 3 and further
                            // taps show the limit message.
                            if (openBoxCount < 3) {
                                EventBus.getDefault().post(new BoxEvent(1000, TAG, 0, boxes.get(position - 1).getDeskNo(), boxes.get(position - 1).getDeskAddressBoxNo()));
                            } else {
                                canOpen = true;
                                showMessage(0, getString(R.string.open_box_count_no));
                            }
                        }
                    }

                }
            });
            layout.addView(deskView);
            boxContainer.addView(layout);
            // The status load goes through the handler, so it runs after onCreate returns.
            handler.sendEmptyMessage(3);
            return;
        }
        showMessage(1, getString(R.string.please_setting_sub_cabinet));
        handler.sendEmptyMessageDelayed(2, 2000L);
    }

    /**
     * Cancels the pending express-in order preSendOrderId with the cell not marked faulty, then
     * closes the screen without waiting for the result.
     */
    private void cancelExpressInAndFinish() {
        String roleName = BaseApplication.getInstance().getRoleName(0);
        // The log names the cell from box, which readIntentExtras set.
        LogFacade.insertOperateLog(this.context, "派件日志", "取消入库", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "入库遇到问题界面取消入库,单号:" + packageId + ",格口:" + box.getBoxNo());
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> params = RequestParams.buildStringParamsV2(deviceSn);
        params.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        params.put("OrderId", String.valueOf(preSendOrderId));
        params.put("IsSetCellFault", "0");
        SignatureUtils.addSignature(params, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(params));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().cancelApplyExpressIn(requestBody)).subscribe(new ApiObserver<CancelApplyExpressInEntity>() {
            @Override
            public void onSuccess(CancelApplyExpressInEntity entity) {
            }

            @Override
            public void onError2(int code, String message) {
            }
        });
        finish();
    }

    /**
     * Matches each cell to the first entity whose cellSN parses to its boxNo, then copies the
     * lock, take-over and bad flags. Cells with no match keep their old flags. For example, a cell
     * with boxNo 5 takes its flags from the entity with cellSN "5".
     */
    private boolean updateBoxStatus(List<BoxStatusEntity> list) {
        for (int j = 0; j < boxes.size(); j++) {
            for (int i = 0; i < list.size(); i++) {
                BoxStatusEntity entity = list.get(i);
                if (boxes.get(j).getBoxNo() == Integer.valueOf(entity.getCellSN()).intValue()) {
                    boxes.get(j).setLocked(entity.getLockStatus());
                    boxes.get(j).setOccupy(entity.getTakeOverStatus());
                    boxes.get(j).setFailure(entity.getBadStatus());
                    break;
                }
            }
        }
        return true;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onClockTimeout() {
        // The pending order is cancelled only in problem mode. The 0 is returned to the base class
        // either way.
        if (fromProblem) {
            cancelExpressInAndFinish();
        }
        return 0;
    }

    @Override
    protected void initView(Bundle bundle) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
            case R.id.btn_debug_go_next:
                // On the last sub-cabinet, or with no groups, a short toast is shown (duration 0
                // is Toast.LENGTH_SHORT) and the index stays.
                if ((currentIndex == this.boxGroups.size() - 1) || (this.boxGroups.size() <= 0)) {
                    Toast.makeText(context9, getString(R.string.last_sub_cabinet), 0).show();
                } else {
                    currentIndex += 1;
                    boxes.clear();
                    boxes.addAll(boxGroups.get(currentIndex));
                    for (int i = 0; i < boxes.size(); i++) {
                        // Open flags come from serial status, so they are reset until the next
                        // type 2 event for the new sub-cabinet.
                        boxes.get(i).setOpen(0);
                    }

                    deskView.setBoxes(boxes);
                    deskNoText.setText(NumberFormatter.format(currentIndex + 1) + getString(R.string.m_sub_cabinet));
                    // Server flags for the new sub-cabinet load 200 ms later through message 3.
                    handler.sendEmptyMessageDelayed(3, 200L);
                    refreshCabinetView();
                    // Pauses polling and schedules message 1 to resume it after 500 ms. If polling
                    // is already paused, no resume is scheduled here; onResume or an earlier
                    // message 1 clears it.
                    if (!paused) {
                        paused = true;
                        handler.sendEmptyMessageDelayed(1, 500L);
                        return;
                    }
                }
                return;
            case R.id.btn_debug_go_up:
                // Mirror of the next button: it stops at index 0 or when there are no groups.
                if (currentIndex == 0 || boxGroups.size() <= 0) {
                    Toast.makeText(context9, getString(R.string.first_sub_cabinet), 0).show();
                } else {
                    currentIndex -= 1;
                    boxes.clear();
                    boxes.addAll(boxGroups.get(currentIndex));
                    for (int i = 0; i < boxes.size(); i++) {
                        boxes.get(i).setOpen(0);
                    }
                    deskView.setBoxes(boxes);
                    deskNoText.setText(NumberFormatter.format(currentIndex + 1) + getString(R.string.m_sub_cabinet));
                    handler.sendEmptyMessageDelayed(3, 200L);
                    refreshCabinetView();
                    if (!paused) {
                        paused = true;
                        handler.sendEmptyMessageDelayed(1, 500L);
                        return;
                    }
                }
                return;
            case R.id.backBtn:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.activity_layout_box_open_manage);
        // Registers before initDesk schedules the status load, so the events that follow reach
        // onEvent.
        EventBus.getDefault().register(this);
        initDesk();
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops pending resume, finish and reload messages so none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        boxes = null;
        deskConfigs = null;
        boxGroups = null;
        // Stops the poll loop. The thread exits after its current wait of up to one second.
        running = false;
        if ((loadingDialog != null) && (loadingDialog.isShowing()))
            loadingDialog.dismiss();
        loadingDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event != null && TAG.equals(event.getTag())) {
            String msg = event.getResult();
            int type = event.getType();
            int desk = event.getDeskNo();
            int box = event.getBoxNo();
            // Type 0 is the result of an open command posted from a cell click. canOpen is
            // restored whatever the result.
            if (type == 0) {
                canOpen = true;
                // Success needs result "0" for the sub-cabinet on screen. A "0" for another
                // sub-cabinet takes the failure branch.
                if (msg.equals("0") && desk == (currentIndex + 1)) {
                    for (int j = 0; j < boxes.size(); j++) {
                        if (boxes.get(j).getDeskAddressBoxNo() == box) {
                            boxes.get(j).setOpen(1);
                        }
                    }
                    deskView.refreshBoxes(boxes);
                    // Counted and persisted only on success, under the key of the current mode.
                    openBoxCount += 1;
                    if (fromProblem) {
                        SharedPrefsUtil.putString(this.context, "OPEN_BOX_NUM_PROBLEM", "" + openBoxCount);
                    } else {
                        SharedPrefsUtil.putString(this.context, "OPEN_BOX_NUM", "" + openBoxCount);
                    }
                    LogFacade.insertOperateLog(context9, "派件日志", "开箱管理", deviceName + ":" + deviceCode + "开箱成功，副柜:" + desk + "格口:" + box);
                } else {
                    showMessage(0, getString(R.string.t_p_open_box_fail));
                    LogFacade.insertAlarmLog(context9, "派件日志", "开箱管理", deviceName + ":" + deviceCode + "开箱失败，副柜:" + desk + "格口:" + box);
                }
            } else if (type == 2) {
                // Results "-1", "-2" and "-3" are skipped without changing any cell.
                if (!"-3".equals(msg) && !"-2".equals(msg) && !"-1".equals(msg)) {
                    // One character per cell, indexed by the cell's desk address; "0" marks it as open
                    String[] statusArr = msg.toString().trim().split("");
                    // A split with fewer than 32 elements is ignored. Otherwise a cell with
                    // address 3 reads statusArr[2]: "0" sets open to 1, and any other character
                    // sets it to 0.
                    if (statusArr.length < 32) {
                        return;
                    }
                    for (int i = 0; i < boxes.size(); i++) {
                        int addressBoxNo = boxes.get(i).getDeskAddressBoxNo();
                        if (addressBoxNo <= statusArr.length) {
                            String s = statusArr[addressBoxNo - 1];
                            if (s.equals("0")) {
                                boxes.get(i).setOpen(1);
                            } else {
                                boxes.get(i).setOpen(0);
                            }
                        }
                        deskView.refreshBoxes(boxes);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops status queries while the screen is in the background; onResume restarts them.
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }


}
