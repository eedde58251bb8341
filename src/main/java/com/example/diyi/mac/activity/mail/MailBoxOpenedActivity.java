/*
 * Drives the screen shown while a chosen box is open for a mail item. readIntentExtras takes the
 * box number and order data from the intent and uses BoxFacade to look up that Box and every box
 * of the same desk. The screen then shows where the cabinet is and labels the box, gives the box
 * and desk list to the BoxStatusPresenter, and asks it to open the box. Cell events posted on the
 * default EventBus are passed on to the presenter on the main thread. Next goes to MailOkActivity
 * and help goes to MailHelpActivity, both with the same bundle, and this screen is finished.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.BoxSelectView;
import com.example.diyi.mvp.CountdownView;
import com.example.diyi.presenter.box.BoxStatusPresenter;
import com.example.diyi.util.ActivityNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailBoxOpenedActivity extends BaseTimeClockActivity<CountdownView, BoxSelectView<CountdownView>> implements CountdownView, View.OnClickListener {
    private LinearLayout rightLayout;
    private LinearLayout leftLayout;
    private TextView deskText;
    private TextView deskNoText;
    private TextView boxNoText;
    /**
     * Set to -1 when the intent carries no boxNo extra.
     */
    private int boxNo;
    private List<Box> boxes;
    private Box box;
    private String code;
    private String orderId;
    private String account;
    private String userPhone;
    private TextView boxNumText;
    private TextView boxNumDetailsText;

    /**
     * Only passed on to the next screen, together with the order id, account and user phone.
     */
    private String payOrderNo;

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, this.getString(R.string.local_phone));
        String servicePhone = "";
        if (!TextUtils.isEmpty(phone)) {
            servicePhone = getString(R.string.service_telephone) + phone;
        }

        TextView phoneText = (TextView) findViewById(R.id.tv_phone_number);
        if (phoneText != null) {
            phoneText.setText(servicePhone);
        }
    }

    private void navigateNext(boolean help) {
        // Help and next send the same six values and differ only in the target activity. This
        // screen finishes in both cases.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("code", code);
        bundle.putInt("boxNo", boxNo);
        bundle.putString("payOrderNo",payOrderNo);
        bundle.putString("orderId",orderId);
        bundle.putString("userPhone",userPhone);
        ActivityNavigator.startActivity(context, help ? MailHelpActivity.class : MailOkActivity.class, bundle);
        finish();
    }

    /**
     * Order matters here. readIntentExtras must run before bindViewsAndShowBoxLabels and
     * setBoxInfo, because both use box. The EventBus registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_open);
        EventBus.getDefault().register(MailBoxOpenedActivity.this);
        readIntentExtras();
        bindViewsAndShowBoxLabels();
        ((BoxSelectView) getPresenter()).setBoxInfo(box, boxes);
        // openBox is called only after setBoxInfo has given the presenter the box and its desk's
        // box list.
        getPresenter().openBox();
    }

    public void readIntentExtras() {
        code = getIntent().getStringExtra("code");
        boxNo = getIntent().getIntExtra("boxNo", -1);
        payOrderNo = getIntent().getStringExtra("payOrderNo");
        orderId = getIntent().getStringExtra("orderId");
        account = getIntent().getStringExtra("account");
        userPhone = getIntent().getStringExtra("userPhone");
        // The desk list is taken from the looked-up box's desk number, so both lookups depend on
        // the boxNo extra.
        box = BoxFacade.getBoxByNo( boxNo);
        boxes = BoxFacade.getBoxesByDesk( box.getDeskNo());
    }

    @Override
    public int getAddressBoxNo() {
        // getAddressBoxNo and getDeskNo answer from box, so they are only valid after
        // readIntentExtras has run.
        return box.getDeskAddressBoxNo();
    }

    @Override
    public void onNext() {
        navigateNext(false);
    }

    @Override
    public int getDeskNo() {
        return box.getDeskNo();
    }

    @Override
    public void showBoxNo(String boxNo) {
        boxNoText.setText(boxNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MailBoxOpenedActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                onNext();
                break;
            case R.id.btn_help:
                navigateNext(true);
                break;
            default:
                break;
        }
    }

    /**
     * MAIN thread mode delivers each CellEvent on the UI thread, so the presenter's handling can
     * update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().handleCellEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
    }

    @Override
    public BoxSelectView<CountdownView> createPresenter() {
        return new BoxStatusPresenter(context);
    }

    @Override
    public void showDeskNo(String deskNo) {
        deskNoText.setText(deskNo);
    }

    /**
     * This binds the views and fills in the cabinet and box labels. It needs box to be set
     * already.
     */
    public void bindViewsAndShowBoxLabels() {
        deskNoText = (TextView) findViewById(R.id.tv_deskno);
        boxNoText = (TextView) findViewById(R.id.tv_boxno);
        deskText = (TextView) findViewById(R.id.tv_desk);
        boxNumText = (TextView) findViewById(R.id.tvBoxNum);
        boxNumDetailsText = (TextView) findViewById(R.id.tvBoxNumDetails);
        LinearLayout boxInfoLayout = (LinearLayout) findViewById(R.id.ll_box_info);
        rightLayout = (LinearLayout) findViewById(R.id.ll_look_right);
        leftLayout = (LinearLayout) findViewById(R.id.ll_look_left);
        findViewById(R.id.btn_help).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // 更新副柜显示：0为左副柜，1为右副柜，2为主柜本身
        int currentDeskNo = BoxFacade.getFirstDeskNo(this.context);
        int ab = box.getDeskAB();
        switch (ab) {
            case 0: // Left
                // The side-cabinet number is the distance from the first desk, e.g. a box on desk
                // 3 with first desk 1 shows "left 2 sub-cabinet".
                deskText.setText(getString(R.string.pm_left) + Math.abs(box.getDeskNo() - currentDeskNo) + getString(R.string.pm_sub_cabinet));
                rightLayout.setVisibility(View.GONE);
                break;
            case 1: // Right
                deskText.setText(getString(R.string.pm_right) + Math.abs(box.getDeskNo() - currentDeskNo) + getString(R.string.pm_sub_cabinet));
                leftLayout.setVisibility(View.GONE);
                break;
            case 2: // Current
                deskText.setText(getString(R.string.pm_main_cabinet));
                rightLayout.setVisibility(View.GONE);
                leftLayout.setVisibility(View.GONE);
            default:
                break;
        }
        //副柜箱号，机器号-副柜号-柜内箱号
        String MACHINE_NO = SystemSettingFacade.getSetting(context, context.getString(R.string.device_name));
        String sboxnum = box.getBoxNo() + getString(R.string.pm_box_num);
        // For example, a device name setting of "M01", desk 2 and desk box 5 give "(M01-2-5)".
        String deskboxnum = "(" + MACHINE_NO + "-" + box.getDeskNo() + "-" + box.getDeskBoxNum() + ")";
        boxNumText.setText(sboxnum);
        boxNumDetailsText.setText(deskboxnum);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

}
