/*
 * Shows a courier's account summary on a locker terminal: the balance, the user name, failed SMS
 * and held-order counts, and the free count and price of each box size. Values come from two
 * sources. onCreate first fills the views from the cached login entity through
 * refreshLocalAccountInfo. Each onResume then requests fresh data from the server, and its success
 * callback overwrites the same views. retentionCount is the state these steps share: both
 * refreshes set it, and openDelivery reads it to decide whether the courier must first deal with
 * expired orders.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.HttpObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.mac.activity.front.CreateOrderOneStepActivity;
import com.example.diyi.mac.activity.front.ExpiredOrderActivity;
import com.example.diyi.mac.activity.front.LoginActivity;
import com.example.diyi.mac.activity.mail.CollectListActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.AccountInformationEntity;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.StatisticsEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.service.data.sync.SyncResult;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * The four clickable areas registered in initViews all route to onClick. This class never creates
 * a presenter, so all data loading happens directly in the activity.
 */
public class FrontEnd_PersonCenterActivity extends BaseTimeClockActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate before initViews runs, because the loading dialog is built from it.
     */
    private Context context;

    private TextView waitRecycleNumView;            //待取件数
    private TextView accountNameView;               //帐号名
    private TextView accountBalanceView;            //帐号余额

    private TextView smallBoxAvailableNumView;      //小箱可用个数
    private TextView smallBoxPriceView;             //小箱价格
    private TextView middleBoxAvailableNumView;     //中箱可用个数
    private TextView middleBoxPriceView;            //中箱价格
    private TextView bigBoxAvailableNumView;        //大箱可用个数
    private TextView bigBoxPriceView;               //大箱价格
    private TextView biggerBoxAvailableNumView;     //超大箱可用个数
    private TextView biggerBoxPriceView;            //超大箱价格

    private TextView smsFailNumView;                //发送失败短信
    private View hugeLineView;                      //超大件分割线
    private LinearLayout hugeLayout;                //超大件布局
    /**
     * Non-cancelable, so the courier cannot dismiss it while an account request is in flight.
     * onDestroy nulls it, and the network callbacks check for null because of that.
     */
    private LoadingDialog loadingDialog;            //加载框
    /**
     * Only disposed and cleared in onDestroy; nothing in this class assigns it.
     */
    private HttpObserver<StatisticsEntity> statisticsCallback;       //获取统计的回调
    /**
     * Stays 0 until one of the two refreshes sets it. As long as it is above zero, openDelivery
     * sends the courier to the expired-order screen instead of order creation.
     */
    private int retentionCount = 0;                 //滞留订单数

    @Override
    protected int onClockTimeout() {
        // Nothing extra to do on timeout.
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * 初始化页面
     */
    private void initViews(){
        // Must run after context is assigned in onCreate. Because the dialog is non-cancelable, it
        // can only be closed by a dismiss call in code.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        smallBoxAvailableNumView = (TextView) findViewById(R.id.tv_small_box_available_num);
        smallBoxPriceView = (TextView) findViewById(R.id.tv_small_box_price);
        middleBoxAvailableNumView = (TextView) findViewById(R.id.tv_middle_box_available_num);
        middleBoxPriceView = (TextView) findViewById(R.id.tv_middle_box_price);
        bigBoxAvailableNumView = (TextView) findViewById(R.id.tv_big_box_available_num);
        bigBoxPriceView = (TextView) findViewById(R.id.tv_big_box_price);
        biggerBoxAvailableNumView = (TextView) findViewById(R.id.tv_bigger_box_available_num);
        biggerBoxPriceView = (TextView) findViewById(R.id.tv_bigger_box_price);

        hugeLineView = findViewById(R.id.v_huge_line);
        hugeLayout = (LinearLayout) findViewById(R.id.ll_huge);
        waitRecycleNumView = (TextView) findViewById(R.id.tv_wait_recycle_num);
        accountNameView = (TextView) findViewById(R.id.accountName);
        accountBalanceView = (TextView) findViewById(R.id.accountBalance);
        smsFailNumView = (TextView) findViewById(R.id.tv_smsFail_num);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.ll_delivery).setOnClickListener(this);
        findViewById(R.id.ll_solicitation).setOnClickListener(this);
        findViewById(R.id.ll_manager_center).setOnClickListener(this);
    }

    /**
     * 直接登出，退回到登入页
     */
    public void logout() {
        // The application state is reset before the login screen opens, and this screen is then
        // finished so back navigation cannot return to an account that is no longer logged in.
        BaseApplication.getInstance().reset();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * 刷新本地帐户信息
     */
    public void refreshLocalAccountInfo() {
        // Works only from cached login data and makes no network call. If no login entity is
        // cached, every view keeps its layout default.
        LoginEntity loginEntity = BaseApplication.getInstance().getLoginEntity();
        if(loginEntity != null){
            //更新帐户余额
            if (loginEntity.getAccountFee() <= 0) {
                // A balance of zero or below gets the first color; any positive balance gets the
                // second.
                accountBalanceView.setTextColor(Color.parseColor("#DC675E"));
            } else {
                accountBalanceView.setTextColor(Color.parseColor("#4A4A4A"));
            }
            // The cached fee is divided by 1000 before the currency string is appended. The server
            // path in requestAccountInformation shows its wallet amount without scaling.
            accountBalanceView.setText(loginEntity.getAccountFee() / 1000 + getString(R.string.pm_currency));
            //更新帐户名
            accountNameView.setText(getString(R.string.l_p_account) + loginEntity.getUserName());
            //更新发送失败短信
            smsFailNumView.setText(String.valueOf(loginEntity.getMsgSendFailureOrderCount()));
            //更新滞留订单数量
            retentionCount = loginEntity.getRetentionCount();
            waitRecycleNumView.setText(String.valueOf(retentionCount));
            //更新箱信息数据
            List<LoginEntity.CellCountListBean> cellCountListBeanList = loginEntity.getCellCountList();
            // A null list leaves all box views unchanged. Entries whose type is not 1 to 4 are
            // skipped. If two entries share a type, the later one overwrites the earlier one.
            if(cellCountListBeanList != null){
                for(int i = 0; i < cellCountListBeanList.size(); i++){
                    LoginEntity.CellCountListBean cellCountListBean = cellCountListBeanList.get(i);
                    switch (cellCountListBean.getCellType()){
                        case 1:
                            smallBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                            // A price of 0 is shown as the free label in parentheses. Any other
                            // price is followed by the unit string, so a price of 3 becomes "(3"
                            // plus the unit plus ")".
                            smallBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                    "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                            break;
                        case 2:
                            middleBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                            middleBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                    "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                            break;
                        case 3:
                            bigBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                            bigBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                    "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                            break;
                        case 4:
                            // The oversized section and its divider are hidden when the terminal
                            // has no cells of this type. Nothing in this class makes them visible
                            // again, so they stay hidden for the rest of this activity's life.
                            if(cellCountListBean.getCellCount() == 0) {
                                hugeLineView.setVisibility(View.GONE);
                                hugeLayout.setVisibility(View.GONE);
                            }
                            // The count and price are still written even when the section was just
                            // hidden.
                            biggerBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                            biggerBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                    "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                            break;
                    }
                }
            }
        }
    }

    /**
     * 打开快递员管理页面
     */
    public void openDelivererManagement(){
        startActivity(new Intent(this, FrontEnd_DelivererManagementActivity.class));
    }

    /**
     * 打开创建订单页面
     */
    public void openDelivery(){

        // The checks run in a fixed order. Held orders take precedence, so a courier with any
        // retained order cannot reach order creation until that count drops to zero on a later
        // refresh.
        if(retentionCount > 0){
            Intent expiredOrderIntent = new Intent(this, ExpiredOrderActivity.class);
            startActivity(expiredOrderIntent);
        }else if(BaseApplication.getInstance().isTimeoutActive() || BaseApplication.getInstance().isAdminMode()) {
            showMessage(0, getString(R.string.l_p_occupied));
        }else{
            // Earlier selections are cleared and the active time is stamped before the
            // create-order screen opens, so it starts with no selections.
            BaseApplication.getInstance().clearSelectedIds();
            BaseApplication.getInstance().updateActiveTime();
            Intent intentToCreateOrderAct = new Intent(this, CreateOrderOneStepActivity.class);
            startActivity(intentToCreateOrderAct);
        }
    }

    @Override
    public void onClick(View v) {
        // Back logs the courier out rather than just closing the screen. Of the four targets,
        // logout and solicitation finish this activity; delivery and management leave it on the
        // stack, so onResume refreshes it when the courier comes back.
        switch (v.getId()){
            case R.id.backBtn:
                logout();
                break;
            case R.id.ll_delivery:
                openDelivery();
                break;
            case R.id.ll_manager_center:
                openDelivererManagement();
                break;
            case R.id.ll_solicitation:
                // This activity is finished after the collect list starts, so going back from that
                // list does not return here.
                ActivityNavigator.startActivityPlain(FrontEnd_PersonCenterActivity.this, CollectListActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ALT_FOCUSABLE_IM keeps the soft keyboard from popping up on this screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//这里防止弹出键盘
        setContentView(R.layout.layout_front_end_delever_postman_center);
        context = FrontEnd_PersonCenterActivity.this;
        // Views must be looked up before refreshLocalAccountInfo writes to them. Running that
        // method first would hit null fields.
        initViews();
        // Fills the screen immediately from cached data. onResume, which follows onCreate, then
        // starts the server request that replaces these values.
        refreshLocalAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on the default EventBus as the screen goes away, so subscribers elsewhere can
        // react.
        EventBus.getDefault().post(new SyncResult(1003,"updateShadow"));
        if (statisticsCallback != null) {
            statisticsCallback.dispose();
        }
        statisticsCallback = null;
        // Dismissing a showing dialog before the activity is gone keeps Android from reporting a
        // leaked window. Setting the field to null then makes any late network callback skip the
        // dialog.
        if(loadingDialog != null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any create-order screen still tracked by AppManager is closed whenever this screen comes
        // back to the foreground.
        AppManager.getInstance().finishActivity(CreateOrderOneStepActivity.class);
        // Runs on every resume, so counts and the retention gate reflect the latest server state
        // after returning from another screen.
        requestAccountInformation();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 请求：最新帐户数据
     */
    public void requestAccountInformation(){
        // The dialog is shown only if it is not already showing, so overlapping requests do not
        // stack dialogs.
        if(loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        String deviceSN = BaseApplication.getInstance().getDeviceSn();
        String authToken = BaseApplication.getInstance().getAuthToken();
        // The parameter map starts from the device serial. AccountId is put in before the
        // signature is computed from the auth token, so the signed map already contains it. The
        // map is then turned into a JSON request body.
        Map<String, String> map = RequestParams.buildStringParamsV2(deviceSN);
        map.put("AccountId", String.valueOf(BaseApplication.getInstance().getAccountId()));
        SignatureUtils.addSignature(map, authToken);
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getAccountInformation(body)).subscribe(new HttpObserver<AccountInformationEntity>() {
            @Override
            public void onSuccess(AccountInformationEntity entity) {
                // The dialog is closed before the entity is checked, so a null response still
                // clears the loading state.
                if(loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // A null entity leaves all views and retentionCount at their previous values.
                if (entity != null) {
                    //更新帐户余额
                    if (entity.getWalletAmount() <= 0) {
                        accountBalanceView.setTextColor(Color.parseColor("#DC675E"));
                    } else {
                        accountBalanceView.setTextColor(Color.parseColor("#4A4A4A"));
                    }
                    // The wallet amount is shown as received. It uses the same coloring rule as
                    // the local refresh: zero or below gets the first color.
                    accountBalanceView.setText(entity.getWalletAmount() + getString(R.string.pm_currency));
                    //更新发送失败短信
                    smsFailNumView.setText(String.valueOf(entity.getMsgSendFailureOrderCount()));
                    //更新滞留订单数量
                    retentionCount = entity.getLingerOrderCount();
                    // The server's linger-order count replaces the cached retention count and
                    // becomes the value openDelivery checks.
                    waitRecycleNumView.setText(String.valueOf(retentionCount));
                    //更新箱信息数据
                    List<AccountInformationEntity.CellCountListBean> cellCountListBeanList = entity.getCellCountList();
                    if(cellCountListBeanList != null){
                        for(int i = 0; i < cellCountListBeanList.size(); i++){
                            AccountInformationEntity.CellCountListBean cellCountListBean = cellCountListBeanList.get(i);
                            switch (cellCountListBean.getCellType()){
                                case 1:
                                    smallBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                                    smallBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                            "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                                    break;
                                case 2:
                                    middleBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                                    middleBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                            "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                                    break;
                                case 3:
                                    bigBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                                    bigBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                            "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                                    break;
                                case 4:
                                    if(cellCountListBean.getCellCount() == 0) {
                                        hugeLineView.setVisibility(View.GONE);
                                        hugeLayout.setVisibility(View.GONE);
                                    }
                                    biggerBoxAvailableNumView.setText(String.valueOf(cellCountListBean.getCellAvailableCount()));
                                    biggerBoxPriceView.setText(cellCountListBean.getCellPrice() == 0?
                                            "(" + getString(R.string.l_p_free) + ")" : "(" + cellCountListBean.getCellPrice() + getString(R.string.l_p_free_unit) + ")");
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError2(int code, String msg) {
                // On failure only the dialog is closed. The views and retentionCount keep whatever
                // the local refresh or an earlier successful response left in them.
                if(loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }
}
