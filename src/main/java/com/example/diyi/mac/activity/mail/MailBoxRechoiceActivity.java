/*
 * Handles the step where a sender either goes back to the confirmation page or asks to reselect a
 * cell, with CellFaultPresenter deciding what happens next. The presenter answers through
 * closePage, gotoBoxChoice or startOpenBox. startOpenBox shows the dialog whose button posts a
 * BoxEvent for this cell on EventBus. The matching CellEvent comes back to onEvent, which either
 * turns the dialog into a back-home button or counts down the retries and shows the button again.
 * The order fields read from the Intent in onCreate are used by every handler and passed on when
 * the page navigates away.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.OrderDetailView;
import com.example.diyi.mvp.ResultView;
import com.example.diyi.presenter.box.CellFaultPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.dialog.BoxDialog;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailBoxRechoiceActivity  extends BaseTimeClockActivity<ResultView, OrderDetailView<ResultView>> implements ResultView, View.OnClickListener {
    private  String code;
    private int boxNo;
    private BoxDialog boxDialog;
    private Box box;
    /**
     * Carried in each BoxEvent and compared with CellEvent.getTag, so this screen reacts only to
     * replies to its own open requests.
     */
    private String tag = "MailBoxRechoiceActivity";
    /**
     * Open attempts left. Each CellEvent result other than "0" takes one, and at zero the dialog
     * button reports a cell fault instead of posting another open request.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_rechoice);
        // Registered here and unregistered in onDestroy, so onEvent receives CellEvents only while
        // this activity exists.
        EventBus.getDefault().register(this);
        bindClickListeners();
        readExtrasAndCreateDialog();
        getPresenter().start();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getPresenter().stop();
        if(boxDialog!=null){
            boxDialog.dismiss();
        }
        boxDialog = null;
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_rechoice).setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so a changed service number setting appears when the page comes
        // back to the foreground.
        showServicePhone();

    }
    private void showServicePhone() {
        // Stays empty when no number is saved, which clears the text view instead of showing the
        // label alone.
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

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void gotoBoxChoice() {
        // Only account and code are passed on; the cell number, payment number, order id and phone
        // are not carried to the box choice screen.
        Bundle item = new Bundle();
        item.putString("account", account);
        item.putString("code", code);
        ActivityNavigator.startActivity(context, MailBoxChoiceActivity.class, item);
        finish();
    }
    @Override
    public void startOpenBox() {
        boxDialog.showOpenable(new BoxDialog.OpenListener() {
            @Override
            public void onOpen() {
                // Once three results other than "0" have used up retryCount, the same button hands
                // boxNo to the presenter as a faulty cell instead of opening the cell again.
                if(retryCount <= 0){
                    getPresenter().reportCellFault(boxNo);
                }else{
                    // The desk number and desk address box number come from the Box looked up in
                    // readExtrasAndCreateDialog; the reply arrives as a CellEvent carrying this
                    // tag.
                    BoxEvent boxEvent = new BoxEvent(1000,tag , 0, box.getDeskNo(), box.getDeskAddressBoxNo());
                    EventBus.getDefault().post(boxEvent);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                gotoOkPage();
                LogFacade.insertOperateLog(context,"寄件日志","用户寄件","返回确认寄件");
                break;
            case R.id.btn_rechoice:
                // The presenter answers through this activity's ResultView callbacks rather than
                // by a return value.
                getPresenter().rechoiceBox(account,payOrderNo,code);
                LogFacade.insertOperateLog(context,"寄件日志","用户寄件","继续重选格口");
                break;
        }
    }

    /**
     * 跳转到操作成功页面
     */
    public void gotoOkPage() {
        // Forwards all six order values, so MailOkActivity gets the same extras this page
        // received.
        Bundle item = new Bundle();
        item.putString("account", account);
        item.putString("code", code);
        item.putInt("boxNo", boxNo);
        item.putString("payOrderNo", payOrderNo);
        item.putString("orderId", orderId);
        item.putString("userPhone", userPhone);
        ActivityNavigator.startActivity(context, MailOkActivity.class, item);
        finish();
    }


    @Override
    public OrderDetailView<ResultView> createPresenter() {
        return new CellFaultPresenter(context);
    }

    /**
     * This reads the order extras from the Intent and builds the dialog; it must run before any
     * click or event handler, which all use box and boxDialog.
     */
    public void readExtrasAndCreateDialog() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        code = intent.getStringExtra("code");
        // -1 marks a missing boxNo extra and is passed to BoxFacade.getBoxByNo unchanged.
        boxNo = intent.getIntExtra("boxNo", -1);
        payOrderNo = intent.getStringExtra("payOrderNo");
        orderId = intent.getStringExtra("orderId");
        userPhone = intent.getStringExtra("userPhone");
        box = BoxFacade.getBoxByNo(boxNo);
        boxDialog = new BoxDialog(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent cellEvent) {
        if (cellEvent == null) {
            return;
        }
        // CellEvents posted for other screens carry other tags and are ignored, as are events
        // whose type is not 0.
        if (tag.equals(cellEvent.getTag())) {
            String code = cellEvent.getResult();
            if (0 != cellEvent.getType()) {
                return;
            }
            // A result of "0" relabels the open button to go home, rebinds it to finish the page,
            // then shows the cell in the dialog.
            if ("0".equals(code)) {
                boxDialog.setOpenButtonText(getString(R.string.pm_back_home));
                boxDialog.setOpenListener(new BoxDialog.OpenListener() {
                    @Override
                    public void onOpen() {
                        finish();
                    }
                });
                boxDialog.showBox(box);
            } else {
                // Example: the first failure drops 3 to 2 and the button reads the open-box text
                // with "(2)"; the third failure reaches 0 and the button shows the box-fail text.
                retryCount--;
                boxDialog.setOpenButtonText(retryCount > 0 ? getString(R.string.pm_open_box) + "(" + retryCount + ")" : getString(R.string.pm_box_fail));
                // Shows the dialog again with a new OpenListener, so the next press reads the
                // updated retryCount.
                startOpenBox();
            }
        }
    }
}
