/*
 * Runs the first step of a parcel drop-off: the courier types or scans a tracking number and a
 * recipient phone, picks an express company and a cell size, and confirms. Once, at first start,
 * it asks each configured cabinet in turn over the EventBus whether a cell is still open. It moves
 * to the next cabinet as each CellEvent reply arrives and stops with a warning at the first open
 * cell it finds. Cell counts from the login data fill the size tiles and preselect one. The
 * presenter does the lookups and scanning. Its "CreateOrderOneStep" reply either goes straight to
 * CreateOrderActivity or opens a failed-open dialog whose reopen action leads to the same screen.
 */
package com.example.diyi.mac.activity.front;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import app.serial.SerialDriver;
import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.CompanyAdapter;
import com.example.diyi.callback.SelectionCallback;
import com.example.diyi.contract.KuaiDiPresenter;
import com.example.diyi.contract.SettingsView;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.listener.NumKeyClickListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.presenter.SendOrderPresenter;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.util.manager.SoundPlayer;
import com.example.diyi.view.dialog.DeliveryOpenFailedDialog;
import com.example.diyi.view.dialog.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's SettingsView and as the click and company-selection callback, so several
 * interface methods carry this screen's own meaning: getName is the tracking number and getLimit
 * is the chosen size code.
 */
public class CreateOrderOneStepActivity extends BaseTimeClockActivity<SettingsView, KuaiDiPresenter<SettingsView>> implements SettingsView, View.OnClickListener,SelectionCallback {
    private EditText phoneEt;
    private TextView kuaidiTv; // tv_show_kuaidi
    private AlertDialog kuaidiDialog;
    private CompanyAdapter kuaidiAdapter;
    private View chaodaLayout;//rl_gekou_chaoda
    private View daLayout; //rl_gekou_da
    private View zhongLayout;//rl_gekou_zhong
    private View xiaoLayout;//rl_gekou_xiao
    private View chaoxiaoLayout;//rl_gekou_chaoxiao
    private View chaodaPanel;//ll_gekou_chaoda

    /**
     * The tile currently highlighted. Click handling and setPrintParams keep it paired with
     * selectedBoxType, so a new choice can unhighlight the old tile.
     */
    private View selectedView;
    private TextView chaodaNumTv;//tv_chaoda_num
    private TextView daNumTv;//tv_da_num
    private TextView zhongNumTv;//tv_zhong_num
    private TextView xiaoNumTv;//tv_xiao_num
    private TextView chaoxiaoNumTv;//tv_chaoxiao_num
    private TextView leaseChaodaLastNumTv;//tv_lease_chaoda_last_num
    private TextView leaseDaLastNumTv;
    private TextView leaseZhongLastNumTv;
    private TextView leaseXiaoLastNumTv;
    private TextView leaseChaoxiaoLastNumTv;

    private KeyboardPopupController keyboardPopup;
    private NoticeDialog loadingDialog;
    private DeliveryOpenFailedDialog boxSelectDialog;

    private View cellPanel;
    //柜子配置，用于逐柜检查是否有未关闭的格口
    private List<DeskConfig> deskConfigs;

    //订单号
    private EditText orderNumberEt;

    /**
     * The last entry must stay the clear key, because bindListeners attaches the clear-all
     * long-press to whatever id sits at the final index.
     */
    private int[] keyboardButtonIds = {
            R.id.no0_num_keyboard,
            R.id.no1_num_keyboard,
            R.id.no2_num_keyboard,
            R.id.no3_num_keyboard,
            R.id.no4_num_keyboard,
            R.id.no5_num_keyboard,
            R.id.no6_num_keyboard,
            R.id.no7_num_keyboard,
            R.id.no8_num_keyboard,
            R.id.no9_num_keyboard,
            R.id.clear_num_keyboard,
    };
    /**
     * Holds a company id, not a display name. It is set either by showVersion from the presenter
     * or by onResult when the user picks from the list.
     */
    private String expressCompany = "";//快递公司
    // selected box type: chao xiao 0, xiao 1, zhong 2, da 3, chao da 4, none -1
    private int selectedBoxType = -1;
    /**
     * Kept across calls to setPrintParams. An intent extra of -1 leaves the previous value in
     * place instead of resetting it.
     */
    private int lastBoxType = -1;

    /**
     * Makes the open-cell check chain in onStart start only once, not on every return to the
     * foreground.
     */
    private boolean firstStart = true;
    /**
     * Holds the 1-based number of the cabinet being checked. It is 0 before the first check
     * because checkNextDeskForOpenBox increments it before use.
     */
    private int deskIndex = 0;//柜号判断

    /**
     * Reads per-type counts from the login entity and passes them to setPrintParams by position.
     * If the login entity or its list is null, nothing is shown or preselected from here.
     */
    private void initCellCounts() {
        LoginEntity loginInfo = BaseApplication.getInstance().getLoginEntity();
        if (null == loginInfo) return;
        List<LoginEntity.CellCountListBean> cellList = loginInfo.getCellCountList();
        if (null == cellList) return;
        // Any type missing from the list keeps 0 here, and a 0 count makes setPrintParams disable
        // that tile. A type that appears twice keeps only its last entry's values.
        int smallFree = 0,midFree = 0,bigFree = 0,superBigFree = 0,superSmallFree = 0;
        int smallRental = 0,midRental = 0,bigRental = 0,superBigRental = 0,superSmallRental = 0;
        for(int i=0;i<cellList.size();i++) {
            LoginEntity.CellCountListBean cellBean = cellList.get(i);
            // Only types 1 to 4 are read. Type 4 feeds three values, and its total cell count
            // becomes the last argument, which decides whether the cell panel and the largest-size
            // panel are shown.
            switch (cellBean.getCellType()) {
                case 1:
                    smallFree = cellBean.getCellAvailableCount();
                    smallRental = cellBean.getRentCellAvailableCount();
                    break;
                case 2:
                    bigFree = cellBean.getCellAvailableCount();
                    midRental = cellBean.getRentCellAvailableCount();
                    break;
                case 3:
                    midFree = cellBean.getCellAvailableCount();
                    bigRental = cellBean.getRentCellAvailableCount();
                    break;
                case 4:
                    superSmallFree = cellBean.getCellAvailableCount();
                    superBigFree = cellBean.getCellCount() ;
                    superSmallRental = cellBean.getRentCellAvailableCount();
                    break;
                default:
                    break;
            }
        }
        // Arguments map to setPrintParams in order. For example, smallFree becomes mobXiaoNum,
        // bigFree becomes mobZhongNum, midFree becomes mobDaNum and superSmallFree becomes
        // mobChaodaNum. The smallest-size mobile and rental counts are passed as literal 0, so
        // that tile is disabled by this call.
        setPrintParams(0,smallFree,bigFree,midFree,superSmallFree,0,smallRental,midRental,bigRental,superSmallRental,superBigFree);
    }

    /**
     * Returns the selected size code: 0 to 4 from smallest to largest, or -1 when no tile is
     * selected.
     */
    @Override
    public int getLimit() {
        return selectedBoxType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * Returns 0 to the base clock class on timeout. This screen adds no timeout handling of its
     * own.
     */
    @Override
    protected int onClockTimeout() {
        return 0;
    }

    /**
     * Must run before bindListeners and fillFromIntent, which use orderNumberEt and phoneEt
     * without null checks.
     */
    public void initViews() {
        orderNumberEt = findViewById(R.id.order_number_et);
        phoneEt = findViewById(R.id.phone_et);
        kuaidiTv = (TextView) findViewById(R.id.tv_show_kuaidi);
        chaodaLayout = findViewById(R.id.rl_gekou_chaoda);
        daLayout = findViewById(R.id.rl_gekou_da);
        zhongLayout = findViewById(R.id.rl_gekou_zhong);
        xiaoLayout = findViewById(R.id.rl_gekou_xiao);
        chaoxiaoLayout = findViewById(R.id.rl_gekou_chaoxiao);
        chaodaNumTv = (TextView) findViewById(R.id.tv_chaoda_num);
        chaodaPanel = findViewById(R.id.ll_gekou_chaoda);
        findViewById(R.id.ll_gekou_da);
        findViewById(R.id.ll_gekou_zhong);
        findViewById(R.id.ll_gekou_xiao);
        findViewById(R.id.ll_gekou_chaoxiao);
        chaodaNumTv = (TextView) findViewById(R.id.tv_chaoda_num);
        daNumTv = (TextView) findViewById(R.id.tv_da_num);
        zhongNumTv = (TextView) findViewById(R.id.tv_zhong_num);
        xiaoNumTv = (TextView) findViewById(R.id.tv_xiao_num);
        chaoxiaoNumTv = (TextView) findViewById(R.id.tv_chaoxiao_num);
        leaseChaodaLastNumTv = (TextView) findViewById(R.id.tv_lease_chaoda_last_num);
        leaseDaLastNumTv = (TextView) findViewById(R.id.tv_lease_da_last_num);
        leaseZhongLastNumTv = (TextView) findViewById(R.id.tv_lease_zhong_last_num);
        leaseXiaoLastNumTv = (TextView) findViewById(R.id.tv_lease_xiao_last_num);
        leaseChaoxiaoLastNumTv = (TextView) findViewById(R.id.tv_lease_chaoxiao_last_num);
        // The numbered views are cached so setPrintParams can fill and toggle them, and the click
        // listeners below send every tile and button to onClick.
        cellPanel = findViewById(R.id.fl0);

        findViewById(R.id.ll_choice_kuaidi).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        chaodaLayout.setOnClickListener(this);
        daLayout.setOnClickListener(this);
        zhongLayout.setOnClickListener( this);
        xiaoLayout.setOnClickListener( this);
        chaoxiaoLayout.setOnClickListener( this);
    }

    public void exit() {
        finish();
    }

    /**
     * One NumKeyClickListener instance serves every digit key and the clear key. A long press on
     * the clear key empties whichever EditText has focus, not just one character.
     */
    public void bindListeners() {
        NumKeyClickListener keyClickListener = new NumKeyClickListener();
        for(int i=0;i<keyboardButtonIds.length;i++) {
            findViewById(keyboardButtonIds[i]).setOnClickListener(keyClickListener);
        }
        findViewById(keyboardButtonIds[keyboardButtonIds.length-1]).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                View focused = getWindow().getCurrentFocus();
                if (focused instanceof EditText) {
                    ((EditText)focused).setText("");
                }
                return true;
            }
        });
        findViewById(R.id.char_num_keyboard).setOnClickListener(this);
        orderNumberEt.requestFocus();
        // Checks the tracking number each time the phone field gains focus. That includes focus
        // moved there by fillFromIntent or handleScanResult, so scanning or receiving a tracking
        // number can trigger a company lookup with no tap.
        phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    String packageId = orderNumberEt.getText().toString().trim();
                    String number = phoneEt.getText().toString().trim();

                    // A bare number (JD, ZY or V plus A to G, then 12 characters from a set
                    // without H, N and S, then a digit, such as "VA1234567890123") is rejected:
                    // the field is cleared and focus goes back to it.
                    if(packageId.matches("^(JD|ZY|V[A-G])[0-9A-GI-MO-RT-Z]{12}\\d$")){
                        orderNumberEt.getText().clear();
                        orderNumberEt.requestFocus();
                        showMessage(0,getString(R.string.l_p_c_correct_order));
                        return;
                    }else if(packageId.matches("^((JD|ZY|V[A-G])[0-9A-GI-MO-RT-Z]{12}\\d)([-,N])([1-9][0-9]{0,5})([-,S])([0-9A-GI-MO-RT-Z]{1,6})([-,H]\\w{0,8})?$"))
                    {
                        // Only a "-" separator is stripped. For example, "VA1234567890123-2-A"
                        // becomes "VA1234567890123". When the separators are N or a comma, split
                        // finds no "-" and the whole string is kept.
                        String[] mailNo1=packageId.split("-");
                        if (mailNo1.length <= 0){
                            return;
                        }
                        packageId=mailNo1[0];
                    }

                    // The lookup needs more than 8 characters and runs only while the phone field
                    // does not already hold 11 characters.
                    if (StringUtils.isNotBlank(packageId) && packageId.length() > 8 && number.length() != 11) {
                        getPresenter().showCompany(packageId);
                    }
                }
            }
        });
    }

    /**
     * Resets both fields and fills them from the launching intent's "packageID" and "rcvNumber"
     * extras.
     */
    public void fillFromIntent() {
        // If the device clock is earlier than the fixed cutoff, it shows a message and stops
        // before clearing the fields, playing the hint sound or reading the intent.
        if(System.currentTimeMillis() < 1494214416000L) {
            showMessage(0,getString(R.string.l_p_c_time_not));
            return;
        }
        orderNumberEt.setText("");
        phoneEt.setText("");
        SoundPlayer.getInstance().play("hintsound/deliver.mp3");
        Intent intent = getIntent();
        if (intent != null) {
            String packageId = intent.getStringExtra("packageID");
            String number = intent.getStringExtra("rcvNumber");
            orderNumberEt.setText("".equals(packageId)? "":packageId);
            phoneEt.setText("".equals(number)? "":number);
            // Focus moves to the phone field only when it is non-empty, and the cursor goes to its
            // end. This focus change also fires the listener from bindListeners.
            if(!"".equals(phoneEt.getText().toString())){
                phoneEt.requestFocus();
                phoneEt.setSelection(phoneEt.getText().toString().length());
            }
        }
    }

    @Override
    public String getReceiverPhone() {
        return phoneEt.getText().toString().trim();
    }

    /**
     * Shows the "opening" notice. loadingDialog is created on first use and shared with
     * showStatusMessage and saveSettings.
     */
    @Override
    public void resetSettings() {
        if(loadingDialog == null) {
            loadingDialog = new NoticeDialog(context);
        }
        loadingDialog.showOpening();
    }

    /**
     * Only dismisses the shared notice if it exists and is showing, so calling it twice, as the
     * CreateOrderOneStep path does, has no effect the second time.
     */
    @Override
    public void saveSettings() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public String getName() {
        return orderNumberEt.getText().toString().trim();
    }

    /**
     * Each size tile toggles. Selecting one unhighlights the previous tile and stores its code
     * (largest 4 down to smallest 0). Tapping the selected tile again clears the choice back to
     * -1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                exit();
                break;
            case R.id.rl_gekou_chaoda:
                chaodaLayout.setSelected(!chaodaLayout.isSelected());
                if (chaodaLayout.isSelected()) {
                    if (selectedView != null && selectedView != chaodaLayout) {
                        selectedView.setSelected(false);
                    }
                    selectedView = chaodaLayout;
                    selectedBoxType = 4;
                } else {
                    selectedView = null;
                    selectedBoxType = -1;
                }
                break;
            case R.id.rl_gekou_da:
                daLayout.setSelected(!daLayout.isSelected());
                if (daLayout.isSelected()) {
                    if (selectedView != null && selectedView != daLayout) {
                        selectedView.setSelected(false);
                    }
                    selectedView = daLayout;
                    selectedBoxType = 3;
                } else {
                    selectedView = null;
                    selectedBoxType = -1;
                }
                break;
            case R.id.rl_gekou_zhong:
                zhongLayout.setSelected(!zhongLayout.isSelected());
                if (zhongLayout.isSelected()) {
                    if (selectedView != null && selectedView != zhongLayout) {
                        selectedView.setSelected(false);
                    }
                    selectedView = zhongLayout;
                    selectedBoxType = 2;
                } else {
                    selectedView = null;
                    selectedBoxType = -1;
                }
                break;
            case R.id.rl_gekou_xiao:
                xiaoLayout.setSelected(!xiaoLayout.isSelected());
                if (xiaoLayout.isSelected()) {
                    if (selectedView != null && selectedView != xiaoLayout) {
                        selectedView.setSelected(false);
                    }
                    selectedView = xiaoLayout;
                    selectedBoxType = 1;
                } else {
                    selectedView = null;
                    selectedBoxType = -1;
                }
                break;
            case R.id.rl_gekou_chaoxiao:
                chaoxiaoLayout.setSelected(!chaoxiaoLayout.isSelected());
                if (chaoxiaoLayout.isSelected()) {
                    if (selectedView != null && selectedView != chaoxiaoLayout) {
                        selectedView.setSelected(false);
                    }
                    selectedView = chaoxiaoLayout;
                    selectedBoxType = 0;
                } else {
                    selectedView = null;
                    selectedBoxType = -1;
                }
                break;
            case R.id.confirm:
                // Confirm needs a size first. Without one, it shows a prompt and tells the
                // presenter, then returns before any scanning resumes.
                if (selectedBoxType == -1) {
                    showMessage(0, getString(R.string.pm_please_select_box));
                    getPresenter().onNoBoxSelected();
                    return;
                }
                // Uses the same bare-number rule as the focus listener. Here, though, the text is
                // kept and only focus and a message are given. Numbers with the suffix pass
                // through.
                String packageIDStr=orderNumberEt.getText().toString().trim();
                if(packageIDStr.matches("^(JD|ZY|V[A-G])[0-9A-GI-MO-RT-Z]{12}\\d$")){
                    orderNumberEt.requestFocus();
                    showMessage(0,getString(R.string.l_p_c_correct_order));
                    return;
                }
                // After both checks pass, the presenter's resumeScan continues the flow.
                getPresenter().resumeScan();
                break;
            case R.id.char_num_keyboard:
                // Opens the popup keyboard for whichever of the two fields has focus. If neither
                // does, the tap does nothing.
                if(orderNumberEt.hasFocus()){
                    showKeyboard(view,orderNumberEt);
                }else if(phoneEt.hasFocus()){
                    showKeyboard(view,phoneEt);
                }
                break;
            // The list comes from the presenter, and a pick returns through onResult via the
            // adapter.
            case R.id.ll_choice_kuaidi:
                showKuaiDiList(getPresenter().getKuaiDiEntries());
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: views exist before the presenter's initData and the listeners. Listeners
        // are bound before fillFromIntent so its focus change runs the company lookup. Cell counts
        // are read after the intent is available.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_2_deliver_sec);
        // Registered here and unregistered in onDestroy. Both the scan results (ResultPair) and
        // the cabinet replies (CellEvent) arrive on the main thread through the onEvent methods
        // below.
        EventBus.getDefault().register(this);
        SerialDriver.Companion.requireInstance().getScheduler().countFinished();
        // 初始化各控件
        initViews();
        // 初始化数据
        getPresenter().initData();
        //设置监听
        bindListeners();
        //获取intent的值
        fillFromIntent();

        initCellCounts();
        // Loaded last in onCreate, which still comes before onStart, where checkNextDeskForOpenBox
        // first reads this list.
        deskConfigs = DeskConfigFacade.getAllConfigs(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the EventBus before releasing dialogs, so a late event cannot reach
        // views or dialogs that have already been nulled.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseRes();
        SerialDriver.Companion.requireInstance().getScheduler().pendingCount();
    }

    /**
     * Only code 1000 is handled. A null message passes the empty-string test and is then rejected
     * by handleScanResult's null check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair eventObj) {
        if(eventObj != null && eventObj.getCode() == 1000) {
            if(!"".equals(eventObj.getMessage())) {
                handleScanResult(eventObj.getMessage());
            }
        }
    }

    /**
     * Releases each helper that was created and nulls the reference, so a later call to
     * showKeyboard or showStatusMessage would build a fresh one.
     */
    private void releaseRes() {
        if(kuaidiDialog != null) {
            if(kuaidiDialog.isShowing()){
                kuaidiDialog.dismiss();
            }
            kuaidiDialog = null;
        }
        if(keyboardPopup != null) {
            keyboardPopup.release();
            keyboardPopup = null;
        }
        if(loadingDialog != null) {
            loadingDialog.releaseHandler();
            loadingDialog = null;
        }
        if(boxSelectDialog != null) {
            boxSelectDialog.release();
            boxSelectDialog = null;
        }
        if(deskConfigs != null) {
            deskConfigs.clear();
            deskConfigs = null;
        }
    }



    @Override
    protected void onResume() {
        // Runs on every return to the foreground, not just the first. Its counterpart stopScan is
        // in onStop.
        super.onResume();
        getPresenter().onSubmit();
        getPresenter().showLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 首次启动时开始逐柜检查是否有未关闭的格口
        if(firstStart) {
            // The flag is cleared before the chain starts. A restart after onStop does not check
            // the cabinets again.
            firstStart = false;
            checkNextDeskForOpenBox();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the presenter's scanning and hides both dialogs, so they are not left on screen
        // while the activity is stopped.
        getPresenter().stopScan();
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if(boxSelectDialog != null && boxSelectDialog.isShowing()) {
            boxSelectDialog.dismiss();
        }
    }

    @Override
    public String getExpressCompany() {
        return expressCompany;
    }

    /**
     * The presenter's company name lands in the company label here, while showVersion carries the
     * matching company id.
     */
    @Override
    public void showSerial(String status) {
        kuaidiTv.setText(status);
    }

    @Override
    public void showVersion(String data) {
        this.expressCompany = data;
    }

    /**
     * Lets the presenter fill the recipient phone field.
     */
    @Override
    public void showNotice(String status) {
        phoneEt.setText(status);
    }

    /**
     * 处理扫描结果，自动填入到运单号输入框
     */
    public void handleScanResult(String scanResult) {
        // Rejects null input, input shorter than 6 characters and any input containing "http",
        // using message type 2 instead of the 0 used elsewhere.
        if(scanResult == null || scanResult.length() < 6 || scanResult.contains("http")) {
            showMessage(2,getString(R.string.l_p_c_correct_scan));
            return;
        }
        // The tracking number field is overwritten even when the scan arrives while the phone
        // field has focus.
        orderNumberEt.setText(scanResult.trim());
        // If the phone field already has focus, no focus change happens, so the lookup is done
        // here directly. Unlike the focus listener, this path has no 11-digit phone check.
        if (getCurrentFocus() != null && getCurrentFocus().getId() == R.id.phone_et) {
            String mailNo = orderNumberEt.getText().toString().trim();
            if (StringUtils.isNotBlank(mailNo) && mailNo.length() > 8) {
                if(mailNo.matches("^(JD|ZY|V[A-G])[0-9A-GI-MO-RT-Z]{12}\\d$")){
                    orderNumberEt.requestFocus();
                    showMessage(0,getString(R.string.l_p_c_correct_order));
                    return;
                }else if(mailNo.matches("^((JD|ZY|V[A-G])[0-9A-GI-MO-RT-Z]{12}\\d)([-,N])([1-9][0-9]{0,5})([-,S])([0-9A-GI-MO-RT-Z]{1,6})([-,H]\\w{0,8})?$")){
                    String[] mailNo1=mailNo.split("-");
                    if (mailNo1.length <= 0){
                        return;
                    }
                    mailNo=mailNo1[0];
                }
                // Receives either the scanned text or its part before the first "-" when the
                // suffix form matched.
                getPresenter().showCompany(mailNo);
            }
        } else {
            // Otherwise the phone field is emptied and focused. That focus gain runs the listener
            // from bindListeners, which does the company lookup.
            phoneEt.setText("");
            phoneEt.requestFocus();
        }
    }

    /**
     * Runs one step of the open-cell chain. The CellEvent reply handler calls it again to move on
     * to the next cabinet. Once deskIndex goes past the list size, or when the list is null,
     * nothing is posted and the chain ends.
     */
    public void checkNextDeskForOpenBox() {
        deskIndex++;
        // Cabinet numbers run from 1 to size. With 3 configs, requests go out for desks 1, 2 and
        // 3, and the fourth call posts nothing.
        if(deskConfigs != null && deskIndex <= deskConfigs.size()) EventBus.getDefault().post(new BoxEvent(1000,
                "IsHasOpenBoxCheck", 2, deskIndex, 0));
    }


    /**
     * The popup is created once and reused. It is attached to the target field only when it is not
     * already showing, so tapping while it is open does not move it to the other field.
     */
    public void showKeyboard(View view, EditText etNum) {
        if (keyboardPopup == null) {
            keyboardPopup = new KeyboardPopupController(this);
        }
        keyboardPopup.setKeyboardMode(1);
        if (!keyboardPopup.isShowing()) {
            keyboardPopup.attachTo(etNum)
                    .showAtLocation(view, Gravity.BOTTOM,0,0);
        }
    }


    // 显示快递柜公司选择列表
    @Override
    public void showKuaiDiList(ArrayList<KuaiDiVO> list) {
        // Opens the company picker as a dialog.
        showKuaidiDialog(list);
    }

    // 显示快递柜公司选择列表
    public void showKuaidiDialog(ArrayList<KuaiDiVO> list) {
        // The dialog is sized from the display: with a 1920x1080 display it becomes 1280 wide and
        // 540 high.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        View kuaidiView = LayoutInflater.from(this).inflate(R.layout.layout_front_kuaidi_company, null);
        GridView kuaidiGv = (GridView) kuaidiView.findViewById(R.id.gv_kuaidi);
        Button cancleBtn = (Button) kuaidiView.findViewById(R.id.btn_cancel);

        // Each call builds a new adapter and a new dialog and replaces the stored references. The
        // adapter reports selections back through this activity's onResult.
        kuaidiAdapter = new CompanyAdapter(context,0,list, this);
        kuaidiGv.setAdapter(kuaidiAdapter);

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kuaidiDialog.dismiss();
            }
        });

        kuaidiDialog = new AlertDialog.Builder(this).create();
        kuaidiDialog.setCancelable(true);
        kuaidiDialog.setCanceledOnTouchOutside(true);
        kuaidiDialog.show();
        // Content and size are set on the dialog's window after show(). That way they replace the
        // layout the AlertDialog installs when it is first shown.
        kuaidiDialog.getWindow().setContentView(kuaidiView);
        kuaidiDialog.getWindow().setLayout(width * 2 / 3, height * 1 / 2);
        // Gives the adapter the dialog so a selection can close it.
        kuaidiAdapter.setDialog(kuaidiDialog);
    }

    @Override
    public KuaiDiPresenter<SettingsView> createPresenter() {
        // Supplies SendOrderPresenter as this screen's presenter. It is used through
        // getPresenter() for all lookups, scanning and cabinet data.
        return new SendOrderPresenter(context);
    }

    /**
     * Shares loadingDialog with resetSettings and saveSettings, creating it if needed.
     */
    @Override
    public void showStatusMessage(boolean error, String msg) {
        if(loadingDialog == null) {
            loadingDialog = new NoticeDialog(context);
        }
        // An error shows a notice whose confirm action closes this screen. Other messages use
        // showWithTimeout with 0.
        if(error) {
            loadingDialog.showWithCallback(msg, 10, new NoticeDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    exit();
                }
            });
        } else {
            loadingDialog.showWithTimeout(msg, 0);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        // Handles two reply streams, told apart by tag. The open-cell check uses type 2, and the
        // order reply uses type 0.
        if(event != null && "IsHasOpenBoxCheck".equals(event.getTag())) {
            String result = event.getResult();
            if(event.getType() == 2) {
                // Results "-2" and "-3" skip this cabinet and request the next one.
                if("-3".equals(result) || "-2".equals(result)) {
                    checkNextDeskForOpenBox();
                } else {
                    // The result is split on the empty pattern, one entry per character. A reply
                    // too short to cover 32 cells skips the cabinet without checking it.
                    String[] checkCells = result.trim().split("");
                    if(checkCells.length < 32) {
                        checkNextDeskForOpenBox();
                        return;
                    }
                    // If deskIndex is out of range, nothing is shown and no next request is sent,
                    // so the chain ends.
                    if (deskIndex > 0 && deskIndex <= deskConfigs.size()) {
                        int boxNum = deskConfigs.get(deskIndex - 1).getBoxNum();
                        // Only boxNum values from 1 to 32 are checked, because the 32-entry length
                        // check above only guarantees indexes up to 31. Cell j is entry j - 1.
                        if (boxNum > 0 && boxNum <= 32) {
                            boolean isCurrentUse = true;
                            String cellNo = null;
                            for (int j = 1; j <= boxNum; j++) {
                                // The first entry equal to "0" stops the scan. The check chain
                                // stops here too, since the warning path returns without calling
                                // checkNextDeskForOpenBox.
                                if (checkCells[j - 1].equals("0")) {
                                    isCurrentUse = false;
                                    // The warning shows the box's own number from BoxFacade, not
                                    // the loop index. For example, desk 2 gives "2" plus the
                                    // sub-cabinet text, that number and the alert text.
                                    Box box = BoxFacade.getBoxByDeskBoxNo(deskIndex,j);
                                    cellNo = String.valueOf(box.getDeskBoxNum());
                                    break;
                                }
                            }
                            if(!isCurrentUse) {
                                showMessage(0,
                                        deskIndex + getString(R.string.m_sub_cabinet) + cellNo + getString(R.string.box_opened_alert));
                                return;
                            }
                        }
                        checkNextDeskForOpenBox();
                    }
                }
            }
        } else if(event != null && "CreateOrderOneStep".equals(event.getTag())) {
            String result = event.getResult();
            if(event.getType() == 0) {
                // The presenter's getTimeout value is used as the pre-send order id passed on to
                // the next screen.
                long orderId = getPresenter().getTimeout();
                saveSettings();
                // Result "0" goes straight to the order screen. Any other result opens the
                // failed-open dialog for the same order.
                if("0".equals(result)) {
                    // 成功时直接跳转下单页面
                    showBoxChoice(orderId, event.getDeskNo(), event.getBoxNo(),true);
                } else {
                    showBoxChoice(orderId, event.getDeskNo(), event.getBoxNo(),false);
                }
            }
        }
    }

    /**
     * Runs in three passes, each taking effect only while nothing is selected yet. First it
     * restores the size from the intent, then it falls back to the first size with rental stock,
     * then to the first size with mobile stock. Example: no lastBoxType, all rental counts 0, xiao
     * 3 and zhong 0. Chaoxiao is disabled, xiao shows "3" and becomes code 1, and zhong is
     * disabled.
     */
    @Override
    public void setPrintParams(int mobChaoxiaoNum, int mobXiaoNum,
                               int mobZhongNum, int mobDaNum, int mobChaodaNum,
                               int rentalChaoxiaoNum, int rentalXiaoNum, int rentalZhongNum,
                               int rentalDaNum, int rentalChaodaNum, int rentalFreeNum) {
        // Every rental label is made visible with its count, including 0, whatever the selection
        // outcome.
        leaseChaoxiaoLastNumTv.setVisibility(View.VISIBLE);
        leaseChaoxiaoLastNumTv.setText(getString(R.string.l_p_c_rental_surplus) + rentalChaoxiaoNum);

        leaseXiaoLastNumTv.setVisibility(View.VISIBLE);
        leaseXiaoLastNumTv.setText(getString(R.string.l_p_c_rental_surplus) + rentalXiaoNum);

        leaseZhongLastNumTv.setVisibility(View.VISIBLE);
        leaseZhongLastNumTv.setText(getString(R.string.l_p_c_rental_surplus) + rentalZhongNum);

        leaseDaLastNumTv.setVisibility(View.VISIBLE);
        leaseDaLastNumTv.setText(getString(R.string.l_p_c_rental_surplus) + rentalDaNum);

        leaseChaodaLastNumTv.setVisibility(View.VISIBLE);
        leaseChaodaLastNumTv.setText(getString(R.string.l_p_c_rental_surplus) + rentalChaodaNum);

        Intent intent = getIntent();
        if(intent != null) {
            // Read on every call, but only a value other than -1 replaces the stored lastBoxType.
            int typeLast = intent.getIntExtra("lastBoxType", -1);
            if(typeLast != -1) {
                lastBoxType = typeLast;

            }
            // The restored size is selected only if its mobile count is nonzero. Otherwise any
            // current selection is cleared so the later passes can pick one.
            switch (lastBoxType) {
                case 0:
                    if(mobChaoxiaoNum != 0) {
                        chaoxiaoLayout.setSelected(true);
                        selectedView = chaoxiaoLayout;
                        selectedBoxType = 0;
                    }else {
                        selectedBoxType = -1;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                            selectedView = null;
                        }
                    }break;
                case 1:
                    if(mobXiaoNum != 0) {
                        xiaoLayout.setSelected(true);
                        selectedView = xiaoLayout;
                        selectedBoxType = 1;
                    }else {
                        selectedBoxType = -1;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                            selectedView = null;
                        }
                    }
                    break;
                case 2:
                    if(mobZhongNum != 0) {
                        zhongLayout.setSelected(true);
                        selectedView = zhongLayout;
                        selectedBoxType = 2;
                    }else {
                        selectedBoxType = -1;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                            selectedView = null;
                        }
                    }
                    break;
                case 3:
                    if(mobDaNum != 0) {
                        daLayout.setSelected(true);
                        selectedView = daLayout;
                        selectedBoxType = 3;
                    }else {
                        selectedBoxType = -1;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                            selectedView = null;
                        }
                    }
                    break;
                case 4:
                    if(mobChaodaNum != 0) {
                        chaodaLayout.setSelected(true);
                        selectedView = chaodaLayout;
                        selectedBoxType = 4;
                    }else {
                        selectedBoxType = -1;
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                            selectedView = null;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // 未选中格口时，按租柜剩余数依次选择
        if(rentalChaoxiaoNum != 0 && selectedBoxType == -1) {
            // Rental fallback order runs from smallest to largest. Each check requires
            // selectedBoxType to still be -1, so only the first nonzero rental count is selected.
            chaoxiaoLayout.setSelected(true);
            selectedView = chaoxiaoLayout;
            selectedBoxType = 0;
        }
        if(rentalXiaoNum != 0 && selectedBoxType == -1) {
            xiaoLayout.setSelected(true);
            selectedView = xiaoLayout;
            selectedBoxType = 1;
        }
        if(rentalZhongNum != 0 && selectedBoxType == -1) {
            zhongLayout.setSelected(true);
            selectedView = zhongLayout;
            selectedBoxType = 2;
        }
        if(rentalDaNum != 0 && selectedBoxType == -1) {
            daLayout.setSelected(true);
            selectedView = daLayout;
            selectedBoxType = 3;
        }
        if(rentalChaodaNum != 0 && selectedBoxType == -1) {
            chaodaLayout.setSelected(true);
            selectedView = chaodaLayout;
            selectedBoxType = 4;
        }
        // A zero mobile count shows "0", disables the tile and gives it the disabled background. A
        // nonzero count enables it, shows the number and selects it if nothing was selected by the
        // earlier passes.
        if(mobChaoxiaoNum == 0) {
            chaoxiaoNumTv.setText("0");
            chaoxiaoLayout.setEnabled(false);
            chaoxiaoLayout.setBackgroundResource(R.drawable.gekou_not_enable);
        } else {
            chaoxiaoLayout.setEnabled(true);
            chaoxiaoLayout.setBackgroundResource(R.drawable.selector_gekou_bg);
            chaoxiaoNumTv.setText(String.valueOf(mobChaoxiaoNum));
            if(selectedBoxType == -1) {
                chaoxiaoLayout.setSelected(true);
                selectedView = chaoxiaoLayout;
                selectedBoxType = 0;
            }
        }
        if(mobXiaoNum == 0) {
            xiaoNumTv.setText("0");
            xiaoLayout.setEnabled(false);
            xiaoLayout.setBackgroundResource(R.drawable.gekou_not_enable);
        } else {
            xiaoLayout.setEnabled(true);
            xiaoLayout.setBackgroundResource(R.drawable.selector_gekou_bg);
            xiaoNumTv.setText(String.valueOf(mobXiaoNum));
            if(selectedBoxType == -1) {
                xiaoLayout.setSelected(true);
                selectedView = xiaoLayout;
                selectedBoxType = 1;
            }
        }
        if(mobZhongNum == 0) {
            zhongNumTv.setText("0");
            zhongLayout.setEnabled(false);
            zhongLayout.setBackgroundResource(R.drawable.gekou_not_enable);
        } else {
            zhongLayout.setEnabled(true);
            zhongLayout.setBackgroundResource(R.drawable.selector_gekou_bg);
            zhongNumTv.setText(String.valueOf(mobZhongNum));
            if(selectedBoxType == -1) {
                zhongLayout.setSelected(true);
                selectedView = zhongLayout;
                selectedBoxType = 2;
            }
        }
        if(mobDaNum == 0) {
            daNumTv.setText("0");
            daLayout.setEnabled(false);
            daLayout.setBackgroundResource(R.drawable.gekou_not_enable);
        } else {
            daLayout.setEnabled(true);
            daLayout.setBackgroundResource(R.drawable.selector_gekou_bg);
            daNumTv.setText(String.valueOf(mobDaNum));
            if(selectedBoxType == -1) {
                daLayout.setSelected(true);
                selectedView = daLayout;
                selectedBoxType = 3;
            }
        }
        if(mobChaodaNum == 0) {
            chaodaNumTv.setText("0");
            chaodaLayout.setEnabled(false);
            chaodaLayout.setBackgroundResource(R.drawable.gekou_not_enable);
        } else {
            chaodaLayout.setEnabled(true);
            chaodaLayout.setBackgroundResource(R.drawable.selector_gekou_bg);
            chaodaNumTv.setText(String.valueOf(mobChaodaNum));
            if(selectedBoxType == -1) {
                chaodaLayout.setSelected(true);
                selectedView = chaodaLayout;
                selectedBoxType = 4;
            }
        }
        // rentalFreeNum only controls visibility. With 0, both the cell panel and the largest-size
        // panel are hidden.
        if (rentalFreeNum==0){
            cellPanel.setVisibility(View.GONE);
            chaodaPanel.setVisibility(View.GONE);
        }else{
            cellPanel.setVisibility(View.VISIBLE);
            chaodaPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the company adapter on selection. It updates the label and the stored id, then
     * records the company as the current operator's usual one.
     */
    @Override
    public void onResult(int type, String selectedString, String companyId) {
        kuaidiTv.setText(selectedString);
        this.expressCompany = companyId;
        AccountFacade.updateUsualCompany(context,
                BaseApplication.getInstance().getOperatorName(), companyId);
    }

    /**
     * The loading notice is dismissed again here, because this can also be reached without the
     * event handler's dismissal.
     */
    public void showBoxChoice(long orderId, int deskNum, int boxNum, boolean isContinue) {
        saveSettings();
        // When isContinue is false, the failed-open dialog is reused and its reopen action opens
        // the order screen with the box the dialog returns, not the presenter's box.
        if(isContinue) {
            jumpToCreateOrder(orderId, getPresenter().getBox());
        } else {
            if(boxSelectDialog == null) {
                boxSelectDialog = new DeliveryOpenFailedDialog(context);
            }
            boxSelectDialog.showWithOrder(orderId,getName(), getPresenter().getBox(), new DeliveryOpenFailedDialog.ReopenListener() {
                @Override
                public void onReopen(long orderId, Box box) {
                    jumpToCreateOrder(orderId, box);
                }
            });

        }
    }

    /**
     * Passes the tracking number, phone, company id, the label text as the company name, the order
     * id and the box on to CreateOrderActivity.
     */
    public void jumpToCreateOrder(long orderId, Box box) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("packageID", getName());
        intent.putExtra("rcvNumber", getReceiverPhone());
        intent.putExtra("expressCompany", getExpressCompany());//公司ID
        intent.putExtra("expressCompanyName", kuaidiTv.getText().toString());//公司名称
        intent.putExtra("preSendOrderId", orderId);
        intent.putExtra("box", box);
        startActivity(intent);
        // Finishes this screen so going back from the order screen does not return here.
        finish();
    }
}
