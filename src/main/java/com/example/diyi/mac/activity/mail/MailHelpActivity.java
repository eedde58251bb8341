/*
 * Lets a sender retry opening a cell without a presenter: the activity itself posts BoxEvents,
 * listens for the matching CellEvents and calls the server. Each failed reply lowers retryCount
 * and relabels the open button. Once the count reaches zero, the same button sends a signed
 * setCellFault request for boxNo, and the page closes whatever the answer is. A reply of "0"
 * instead shows the cell in a dialog whose button finishes the page. The back button returns to
 * MailBoxOpenedActivity with the order extras read from the Intent.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.SetCellFaultEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.BoxDialog;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailHelpActivity extends BaseTimeClockActivity implements View.OnClickListener {

    private  String code;
    private int boxNo;
    private Button btnOpenBox;
    private BoxDialog boxDialog;
    private Box box;
    /**
     * Carried in each BoxEvent and checked against CellEvent.getTag, so only replies to this
     * page's own open requests are handled.
     */
    private String tag = "MailHelpActivity";
    /**
     * Three open attempts. onEvent lowers the count after each reply other than "0", and onClick
     * switches to fault reporting when it is zero or less.
     */
    private int retryCount = 3;

    private String account;
    private String payOrderNo;//支付单号
    private String orderId;
    private String userPhone;//用户电话
    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        // No presenter is used; the open, retry and fault work all happens in this class.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_help);
        EventBus.getDefault().register(this);
        // This binds the buttons and creates the dialog; it runs before parseIntent, so the
        // handlers are set before box is loaded.
        bindButtonsAndCreateDialog();
        parseIntent();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    private void parseIntent() {
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        // -1 marks a missing boxNo extra. It is handed to BoxFacade.getBoxByNo unchanged and is
        // the same value later sent as CellSn.
        boxNo = intent.getIntExtra("boxNo", -1);
        payOrderNo = intent.getStringExtra("payOrderNo");
        orderId = intent.getStringExtra("orderId");
        account = intent.getStringExtra("account");
        userPhone = intent.getStringExtra("userPhone");
        box = BoxFacade.getBoxByNo(boxNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed page gets no more CellEvents.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
    }

    private void showServicePhone() {
        String servicePhone = "";
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        if (!TextUtils.isEmpty(phone)) {
            servicePhone = getString(R.string.service_telephone) + phone;
        }
        final TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        if (tvPhoneNumber != null) {
            tvPhoneNumber.setText(servicePhone);
        }
    }

    private void bindButtonsAndCreateDialog() {
        btnOpenBox = (Button) findViewById(R.id.btn_open_box);
        btnOpenBox.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        boxDialog = new BoxDialog(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                // Passes every order value back, so MailBoxOpenedActivity receives the same six
                // extras this page was started with.
                Bundle item = new Bundle();
                item.putString("account", account);
                item.putString("code", code);
                item.putInt("boxNo", boxNo);
                item.putString("payOrderNo", payOrderNo);
                item.putString("orderId", orderId);
                item.putString("userPhone", userPhone);
                ActivityNavigator.startActivity(context, MailBoxOpenedActivity.class, item);
                finish();
                break;
            case R.id.btn_open_box:
                //1、将格口故障上报服务器
                if(retryCount <= 0){
                    // Reached on the press after the third failed reply; from then on no further
                    // open request is posted from this button.
                    submitCellFault();
                }else{
                    //2、重新开箱门
                    BoxEvent boxEvent = new BoxEvent(1000,tag , 0, box.getDeskNo(), box.getDeskAddressBoxNo());
                    // The reply to this post arrives in onEvent on the main thread; the desk and
                    // box address come from the Box loaded in parseIntent.
                    EventBus.getDefault().post(boxEvent);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent cellEvent) {
        if (cellEvent == null) {
            return;
        }
        // Replies with another tag, or with a type other than 0, are ignored.
        if (tag.equals(cellEvent.getTag())) {
            String code = cellEvent.getResult();
            if (0 != cellEvent.getType()) {
                return;
            }
            if ("0".equals(code)) {
                showBackHomeDialog();
            } else {
                // Example: from 3, the first failure leaves 2 and the button reads the open-box
                // text with "(2)". The third leaves 0, so the button shows the fail text on the
                // other background, and the next press submits the fault.
                retryCount--;
                if(retryCount <= 0){
                    btnOpenBox.setText(getString(R.string.pm_box_fail));
                    btnOpenBox.setBackgroundResource(R.drawable.btn_tuijian_selector);
                }else{
                    btnOpenBox.setText(retryCount > 0 ? getString(R.string.pm_open_box) + "(" + retryCount + ")" : getString(R.string.pm_box_fail));
                }
            }
        }
    }

    private void submitCellFault() {
        // The device serial number serves as the client id, and the auth token is what
        // addSignature signs the request with.
        String clientId = BaseApplication.getInstance().getDeviceSn();
        String token = BaseApplication.getInstance().getAuthToken();
        Map<String, String> map = RequestParams.buildStringParamsV2(clientId);
        // boxNo goes out as text under CellSn; addSignature runs after it, so every parameter is
        // already in the map when the signature is added.
        map.put("CellSn", String.valueOf(boxNo));
        SignatureUtils.addSignature(map, token);
        // The signed map is turned into a JSON string and then into the request body.
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        ApiManager.handleResponse(
                ApiManager.getInstance().getSmartBoxService().setCellFault(body))
                .subscribe(new ApiObserver<SetCellFaultEntity>() {
                    @Override
                    public void onSuccess(SetCellFaultEntity applyInfo) {
                        // A null body skips logging but still closes the page; a reply with
                        // isIsSetSuccess false is logged as an alarm together with the server
                        // message.
                        if(applyInfo != null) {
                            String setMsg = applyInfo.getSetMsg();
                            boolean isSetSuccess = applyInfo.isIsSetSuccess();
                            if (!isSetSuccess) {
                                LogFacade.insertAlarmLog(context, "接口日志", "格口故障", "寄件帮助,格口:" + boxNo + ",设置失败:" + setMsg);
                            }
                        }
                        finish();
                    }

                    @Override
                    public void onError2(int errorCode, String error) {
                        // Errors are logged as alarms as well, and both callbacks finish the page,
                        // so the fault is submitted at most once from this screen.
                        LogFacade.insertAlarmLog(context, "接口日志", "格口故障", "寄件帮助,格口:" + boxNo + ",接口异常:" + error);
                        finish();
                    }
                });
    }

    private void showBackHomeDialog(){
        // After a "0" reply, the open button is relabelled to go home and rebound to finish, so
        // pressing it closes the page.
        boxDialog.setOpenButtonText(getString(R.string.pm_back_home));
        boxDialog.setOpenListener(new BoxDialog.OpenListener() {
            @Override
            public void onOpen() {
                finish();
            }
        });
        boxDialog.showBox(box);
    }
}
