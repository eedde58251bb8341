/*
 * Lets the operator enter a sign-back code to confirm collection of an order, either typed on an
 * on-screen keypad or filled in from a ResultPair event. The take button checks the code's length,
 * and submitReceiveCode posts a signed JSON request through ApiManager. Success opens
 * CollectConfirmActivity, while failure logs an alarm and shows the server message. The back
 * button returns to CollectBoxOpenedActivity. orderId and boxNo come from the launching intent and
 * are passed on to whichever screen comes next.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.VirtualKeyClickListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.LoadingDialog;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄收件（收件时，输入签回码取件的界面）
 */

public class CollectSignActivity extends BaseTimeClockActivity implements View.OnClickListener {

    private TextView stationNameView;
    private EditText codeInput;
    private int boxNo;//当前取件的箱格号
    private String orderId; //手机订单号
    private VirtualKeyClickListener keypadListener;//键盘监听
    private LoadingDialog loadingDialog;
    /**
     * Holds the ten digit keys and the delete key, all wired to the same VirtualKeyClickListener
     * in initViews.
     */
    private int[] keypadIds = {R.id.keyNum0, R.id.keyNum1, R.id.keyNum2, R.id.keyNum3, R.id.keyNum4, R.id.keyNum5, R.id.keyNum6, R.id.keyNum7, R.id.keyNum8, R.id.keyNum9, R.id.keyDel};

    @Override
    public Presenter createPresenter() {
        // There is no presenter here; the request is made directly in submitReceiveCode.
        return null;
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        codeInput = findViewById(R.id.edit_code);
        stationNameView = findViewById(R.id.tv_station_name);

        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.btn_take).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // The user cannot dismiss the dialog, so it stays up until one of the response callbacks
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        //虚拟键盘监听
        keypadListener = new VirtualKeyClickListener();
        for (int i = 0; i < keypadIds.length; i++) {
            findViewById(keypadIds[i]).setOnClickListener(keypadListener);
        }
        // The station name comes from the system settings and is shown inside 【】 brackets.
        stationNameView.setText("【" + SystemSettingFacade.getSetting(context, getString(R.string.station_name)) + "】");
    }

    /**
     * 确认包裹已取，去到收件页面
     */
    private void jumpToConfirm() {
        Bundle bundle = new Bundle();
        // Sends type 0 here, whereas CollectRefusedActivity sends type 1 to the same screen.
        bundle.putInt("type", 0);
        bundle.putInt("boxNo", boxNo);
        bundle.putString("orderId", orderId);
        ActivityNavigator.startActivity(context, CollectConfirmActivity.class, bundle);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Going back carries orderId and boxNo but no type extra.
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putInt("boxNo", boxNo);
                ActivityNavigator.startActivity(context, CollectBoxOpenedActivity.class, bundle);
                finish();
                break;
            case R.id.btn_take:
                String receiveCode = codeInput.getText().toString().trim();
                // Codes shorter than 10 characters after trimming are rejected. For example, "
                // 12345 " trims to 5 characters and shows the hint instead of submitting.
                if (TextUtils.isEmpty(receiveCode) || receiveCode.length() < 10) {
                    showMessage(0, getString(R.string.l_p_r_solicitation_code));
                    return;
                }
                submitReceiveCode(receiveCode);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResultPair resultPair) {
        // Only results with code 1000 fill the input, and an empty message is ignored so it never
        // clears text already typed.
        if (resultPair != null && resultPair.getCode() == 1000) {
            if ("".equals(resultPair.getMessage())) {
                return;
            }
            codeInput.setText(resultPair.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops the reference to the keypad listener once the activity is destroyed.
        keypadListener = null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_barcode);
        EventBus.getDefault().register(this);
        // Reads orderId and boxNo from the intent. boxNo falls back to -1.
        readIntentExtras();
        initViews();
    }

    /**
     * 提交签回码确认揽收
     *
     * @param receiveCode 签回码
     */
    public void submitReceiveCode(final String receiveCode) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        final String operator = BaseApplication.getInstance().getOperatorName();
        // The parameter map starts from the device serial number, and the order, operator and code
        // are added to it next.
        Map<String, String> signParams = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        signParams.put("OrderId", orderId);
        signParams.put("AccountName", operator);
        signParams.put("ReceiveCode", receiveCode);

        // Signing runs after all three fields are put, so they are in the map handed to
        // addSignature together with the auth token.
        SignatureUtils.addSignature(signParams, BaseApplication.getInstance().getAuthToken());
        String rawJson = RequestParams.toJsonString(signParams);
        RequestBody requestBody = RequestParams.toRequestBody(rawJson);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().confirmCollect(requestBody))
                .subscribe(new ApiObserver<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity result) {
                        // Both callbacks dismiss the loading dialog first, so it never outlives
                        // the request.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A response can arrive successfully yet report failure in excuteResult;
                        // only a true result moves on to CollectConfirmActivity.
                        if (result.isExcuteResult()) {
                            jumpToConfirm();
                        } else {
                            LogFacade.insertAlarmLog(context, "接口日志", "确认揽收", "操作人:" + operator + ",订单:" + orderId + ",false:" + result.getExcuteMsg());
                            showMessage(0, result.getExcuteMsg());
                        }
                    }

                    @Override
                    public void onError2(int errCode, String msg) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Messages under 100 characters are logged whole, and longer ones are cut
                        // to their first 50. For example, a 120-character message keeps characters
                        // 0 to 49.
                        LogFacade.insertAlarmLog(context, "接口日志", "确认揽收", "操作人:" + operator + ",订单:" + orderId + "," + (msg.length() < 100 ? msg : msg.substring(0, 50)));
                        showMessage(0, msg);
                    }
                });
    }

    /**
     * Fills the fields that submitReceiveCode and both navigation paths read, so it runs in
     * onCreate before any button can be pressed.
     */
    public void readIntentExtras() {
        orderId = getIntent().getStringExtra("orderId");
        boxNo = getIntent().getIntExtra("boxNo", -1);
    }

}
