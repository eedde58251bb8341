/*
 * Keeps app-wide session and device state in the single Application object and sets up shared
 * libraries when the process starts. onCreate assigns the static instance, starts the database
 * helper, sound player, crash handling and request library, and loads the device serial, device
 * password and identity-confirm switch from stored settings. Activities then reach the object
 * through getInstance and change login, role, selection and timer state through its accessors.
 * Each timer is a flag plus a start timestamp, checked against a fixed window only when it is
 * queried, so nothing expires on its own.
 */
package com.example.diyi;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.url.UrlListener;
import com.example.diyi.api.ApiManager;
import com.example.diyi.database.SmartBoxDatabaseHelper;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.crash.CrashHandler;
import com.example.diyi.util.manager.SoundPlayer;
import com.example.diyi.util.startup.AppInitHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseApplication extends MultiDexApplication implements UrlListener {
    /**
     * Set in onCreate, and getInstance throws until then, so code that runs before
     * Application.onCreate cannot use it.
     */
    private static BaseApplication instance;

    // 身份信息
    private String operatorName;   // 操作人员姓名
    private String userName;       //用户姓名
    /**
     * accountId is set only by setLoginEntity and cleared by reset. roleType is a numeric code
     * that getRoleName maps to a display label, and 21 is both its starting value and its reset
     * value.
     */
    private int accountId, roleType;// accountId: 登录人员
    private LoginEntity loginEntity;
    /**
     * updateActiveTime stamps this and getActiveTime hands it out; nothing in this class compares
     * it against the clock.
     */
    private long activeTime;
    /**
     * sessionFlag and sessionStart together drive isSessionValid: the session counts only while
     * the flag is set and less than 60 seconds have passed since the start.
     */
    private boolean sessionFlag;
    private long sessionStart;

    private String selection;
    private String secondaryName;
    /**
     * addSelectedId builds this list and clearSelectedIds empties it; an empty string means no
     * ids.
     */
    private String selectedIds;    // 以逗号分隔的Id列表
    private boolean ready;
    private boolean printEnabled;
    private boolean idConfirmEnabled; // 身份确认开关

    // 设备绑定
    private String deviceSn;       // 设备序列号
    private String devicePassword; // 设备密码

    private String authToken;
    private boolean loggedIn;      // 用户登录状态
    private boolean adminMode;     // 管理员模式
    private boolean timeoutEnabled;// 超时开关
    /**
     * timeoutEnabled and timeoutStart feed isTimeoutActive, and setTimeoutEnabled keeps
     * timeoutStart at 0 whenever the switch is off.
     */
    private long timeoutStart;     // 超时开启时间戳

    /**
     * userName and loginEntity are not set here, so getUserName and getLoginEntity return null
     * until something sets them.
     */
    public BaseApplication(){
        this.operatorName = "";
        this.accountId = 0;
        // 21 is the same code that reset restores, and getRoleName gives it the same label as any
        // unlisted code.
        this.roleType = 21;
        this.activeTime = 0;
        this.sessionFlag = false;
        this.sessionStart = 0;
        this.selection = "";
        this.secondaryName = "";
        this.selectedIds = "";
        this.ready = false;
        this.printEnabled = false;
        this.idConfirmEnabled = false;
        this.deviceSn = "";
        this.devicePassword = "";
        this.authToken = "";
        this.loggedIn = false;
        this.adminMode = false;
        this.timeoutEnabled = false;
        this.timeoutStart = 0;
    }
    
    static {
        // Runs in a static block, so the default refresh header and footer are registered before
        // any SmartRefreshLayout is inflated. The header uses white as its primary colours and the
        // footer shrinks its icon to 20.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.white, android.R.color.white);
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                new ClassicsFooter(context).setDrawableSize(20));
    }



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as the base context is attached, before
        // onCreate or any other app code loads classes from them.
        MultiDex.install(this);
    }

    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmartBoxDatabaseHelper.getInstance(getApplicationContext());
        // Assigned after the database helper is created but before the remaining init calls, so
        // any of them that calls getInstance gets this object instead of the exception.
        instance = this;
        SoundPlayer.getInstance().init(this);
        System.currentTimeMillis();
        AppInitHelper.init();
        CrashHandler.getInstance().init(getApplicationContext());
        //获取设备sn
        deviceSn = SystemSettingFacade.getSetting(this, getString(R.string.device_sn));
        // The serial and password are read before the crash reporter and the monitor are set up,
        // because both of those use deviceSn.
        devicePassword = SystemSettingFacade.getSetting(this, getString(R.string.device_pw));
        String idcertify =  SystemSettingFacade.getSetting(this, "IDConfirm");
        // Only the exact stored value "打开" turns identity confirmation on. Any other value, null
        // included, leaves the constructor's false in place.
        if("打开".equals(idcertify)){
            idConfirmEnabled = true;
        }

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //以设备sn作为用户ID
        if (deviceSn != null && !"".equals(deviceSn)) {
            // Crash reports are tagged with the device serial only when one is stored; otherwise
            // no user id is set.
            CrashReport.setUserId(deviceSn);
        }

        DyRequestApi instance1 = DyRequestApi.Companion.getInstance();
        // Registers this object as the request library's UrlListener, so the callbacks below
        // receive its events.
        instance1.init(getApplicationContext(), this);
        // Passes deviceSn to the monitor, which is why the serial must be loaded above first.
        instance1.openMonitor("示例快递柜-Android", "YOUR_APP_ID", deviceSn, ApiManager.getAddress(this, getString(R.string.httpadress_2), "https://monitor.example"), true);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on a real device the database
        // helper is not released here.
        SmartBoxDatabaseHelper.getInstance(getApplicationContext()).releaseInstance();
    }

    public void onUrlChanged(String s) {

    }

    @Override
    public void onReset() {

    }

    public void onMessage(String s) {

    }

    public boolean isTimeoutActive() {
        // Active while enabled and under 300000 ms (5 minutes) since setTimeoutEnabled(true). For
        // example, if it was started at 1000, it is active at 300999 and inactive from 301000 on.
        return this.timeoutEnabled && (System.currentTimeMillis() - this.timeoutStart < 300000);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isIdConfirmEnabled() {
        return idConfirmEnabled;
    }

    public boolean isPrintEnabled() {
        return printEnabled;
    }

    public boolean isAdminMode() {
        return adminMode;
    }

    public boolean isSessionValid() {
        // Valid for 60000 ms after the last updateSessionStart while the flag is set. A start at
        // 5000 stays valid through 64999.
        return this.sessionFlag && (System.currentTimeMillis() - this.sessionStart < 60000);
    }

    public void updateActiveTime() {
        this.activeTime = System.currentTimeMillis();
    }

    public void updateSessionStart() {
        this.sessionStart = System.currentTimeMillis();
    }

    /**
     * Stores the selection as given, so a null is kept and later hidden by getSelection. A
     * selection that StringUtils.isBlank judges blank also clears the user name.
     */
    public void setSelection(String sect, int nextFlow) {
        this.selection = sect;
        if (StringUtils.isBlank(sect)) {
            setUserName("");

        }
    }

    public int getAccountId() {
        return accountId;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getDevicePassword() {
        return devicePassword;
    }

    /**
     * Returns the new timeoutStart: the current time when enabling and 0 when disabling. Enabling
     * again restarts the 5-minute window.
     */
    public long setTimeoutEnabled(boolean enabled) {
        this.timeoutEnabled = enabled;
        if (enabled) {
            this.timeoutStart = System.currentTimeMillis();
        } else {
            this.timeoutStart = 0;
        }
        return this.timeoutStart;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public String getSelectedIds() {
        return selectedIds;
    }

    /**
     * Setting the flag to true restarts the 60-second window. Setting it to false leaves
     * sessionStart as it is, which isSessionValid ignores because it checks the flag first.
     */
    public void setSessionFlag(boolean isIdConfirm) {
        this.sessionFlag = isIdConfirm;
        if (isIdConfirm) {
            updateSessionStart();
        }
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    public LoginEntity getLoginEntity() {
        return loginEntity;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void addSelectedId(String id) {
        // Adds a comma only when the list is non-empty: "" plus "5" gives "5", and then "7" gives
        // "5,7". Duplicates are appended again.
        String temp = selectedIds + ("".equals(selectedIds) ? "" : ",") + id;
        selectedIds =temp;
    }

    public void setIdConfirmEnabled(boolean enabled) {
        this.idConfirmEnabled = enabled;
    }

    public void setLoginEntity(LoginEntity loginEntity) {
        this.loginEntity = loginEntity;
        // loginEntity must not be null, because its account id is read straight away.
        accountId = loginEntity.getAccountId();
    }

    public void clearSelectedIds() {
        selectedIds = "";
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setDeviceSn(String sn) {
        this.deviceSn = sn;
    }

    public void setPrintEnabled(boolean enabled) {
        this.printEnabled = enabled;
    }

    public void setAdminMode(boolean adminMode) {
        this.adminMode = adminMode;
    }

    public String getUserName() {
        return userName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getSelection() {
        if (selection == null) {
            return "";
        }
        return selection;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    /**
     * Marks the operator as logged in and records the name and role; accountId is left to
     * setLoginEntity.
     */
    public void login(String name, int _roleType) {
        this.loggedIn = true;
        this.operatorName = name;
        this.roleType = _roleType;
        System.currentTimeMillis();
    }


    public int getRoleType() {
        return roleType;
    }


    /**
     * Clears only the login identity. authToken, userName, admin mode, session, timeout and
     * selection state all keep their values.
     */
    public void reset() {
        this.loggedIn = false;
        this.operatorName = "";
        this.accountId = 0;
        this.roleType = 21;
        this.loginEntity = null;
    }

    /**
     * A non-zero argument overwrites the stored roleType before the lookup, so this getter also
     * changes state, while 0 just reads the current role. For example, getRoleName(0x1E) stores 30
     * and returns the courier label, and a later getRoleName(0) returns that label again.
     */
    public String getRoleName(int targetRole) {
        if (targetRole != 0) {
            this.roleType = targetRole;
        }

        switch (this.roleType) {
            case 1:
                return "平台管理员";
            case 0x0A:
                return "ERP用户";
            case 0x0B:
                return "ERP超级管理员";
            case 0x14:
                return "驿站管理员";
            case 0x16:
                return "代收点管理员";
            // Code 21 and every unlisted code share the default label; the cases after default are
            // still matched by their values.
            case 21:
            default:
                return "驿站操作员";
            case 0x1E:
                return "快递员";
            case 0x28:
                return "小飞侠管理员";
            case 0x29:
                return "小飞侠";
            case 0x2A:
                return "店铺管理员";
            case 0x32:
                return "公司管理员";
        }
    }
}
