/*
 * Final step of posting an item once a box is open: the user confirms the drop, picks a different
 * box, or retries opening a box that failed. onCreate binds the buttons, then registers on
 * EventBus and reads the order extras, the "from" source preference and the Box record; the
 * presenter then plays a sound. Tapping OK, or the countdown set on each start, submits dropItem;
 * the class implements the SettingsView callbacks navigateAfterBoxing, sendOpenBoxCommand and
 * closePage. CellEvents tagged with this source drive a box dialog with at most three reopen
 * attempts before a fault is reported. onDestroy unregisters and cancels pending requests.
 */
package com.example.diyi.mac.activity.mail;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.CellActionView;
import com.example.diyi.mvp.SettingsView;
import com.example.diyi.presenter.box.ItemDropPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.dialog.BoxDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MailOkActivity extends BaseTimeClockActivity<SettingsView, CellActionView<SettingsView>> implements SettingsView, View.OnClickListener {
    private Button ok;
    private TextView in_rechoice;
    /**
     * All but fromSource come from intent extras; fromSource comes from the "from" preference.
     */
    private String payOrderNo, code, orderId, userPhone, account, fromSource;
    private int boxNo;
    private BoxDialog dialog2 = null;
    /**
     * Counts down once per failed open result; when it reaches 0 the dialog's open button reports
     * a cell fault instead of retrying.
     */
    private int retryCount = 3;
    /**
     * Supplies the desk number and address box number for reopen requests and the box shown in the
     * dialog.
     */
    private Box box = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    private void initViews() {
        ok = findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
        in_rechoice = findViewById(R.id.btn_in_rechoice);
        in_rechoice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        in_rechoice.setOnClickListener(this);
    }

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        String servicePhone = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView welphone = findViewById(R.id.tv_phone_number);
        if (welphone != null) {
            welphone.setText(servicePhone);
        }
    }

    public void registerAndReadOrderExtras() {
        EventBus.getDefault().register(this);
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // A missing extra gives -1, and the Box lookup below uses that value as is.
        boxNo = getIntent().getIntExtra("boxNo", -1);
        payOrderNo = getIntent().getStringExtra("payOrderNo");
        orderId = getIntent().getStringExtra("orderId");
        userPhone = getIntent().getStringExtra("userPhone");
        // Defaults to "0", the only source for which navigateAfterBoxing can return to the order
        // list.
        fromSource = SharedPrefsUtil.getString2(this, "from", "0");
        dialog2 = new BoxDialog(context);
        box = BoxFacade.getBoxByNo(boxNo);
    }

    @Override
    public void navigateAfterBoxing() {
        String listSize = SharedPrefsUtil.getString2(this, "MAIL_LIST_SIZE", "0");
        // Example: a stored "3" gives count 2; with a non-empty account and source "0", the list
        // is reopened with the account. A stored "1" gives 0 and goes home.
        int count = Integer.parseInt(listSize) - 1;
        if (!TextUtils.isEmpty(this.account) && count > 0 && "0".equals(fromSource)) {
            LogFacade.insertOperateLog(context, "寄件日志", "用户寄件", "已投柜，返回待寄件列表:" + count + "," + fromSource);
            Bundle bd = new Bundle();
            bd.putString("account", this.account);
            ActivityNavigator.startActivity(this, MailListActivity.class, bd);
            finish();
        } else {
            LogFacade.insertOperateLog(context, "寄件日志", "用户寄件", "已投柜，返回首页:" + count + "," + fromSource);
            // Going home clears the application's secondary name and selection, closes every other
            // activity except FrontEnd_MainActivity, then finishes this one.
            BaseApplication.getInstance().setSecondaryName("");
            BaseApplication.getInstance().setSelection("", 9);
            AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
            finish();
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void sendOpenBoxCommand() {
        // The listener runs on each press of the dialog's open button and reads retryCount at that
        // moment, not when the dialog was shown.
        dialog2.showOpenable(new BoxDialog.OpenListener() {
            @Override
            public void onOpen() {
                if (retryCount <= 0) {
                    dialog2.setOpenButtonText(getString(R.string.pm_box_fail));
                    // With retries used up, the failure text replaces the button label and the box
                    // number is reported as faulty.
                    getPresenter().reportCellFault(MailOkActivity.this.boxNo);
                }else{
                    // retries remain: ask for the box to be opened again
                    EventBus.getDefault().post(new BoxEvent(1000, fromSource, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Submits the drop with every order value received through the intent.
                getPresenter().dropItem(this.boxNo, this.payOrderNo, this.orderId, this.code, this.userPhone);
                break;
            case R.id.btn_in_rechoice:
                LogFacade.insertOperateLog(context, "寄件日志", "用户寄件", "未投柜，放不进去,重选格口");
                openBoxRechoice();
                break;
        }
    }

    /**
     * Forwards every order extra except fromSource, which the next screen can read from the same
     * preference.
     */
    public void openBoxRechoice() {
        Bundle bd = new Bundle();
        bd.putString("account", this.account);
        bd.putString("code", this.code);
        bd.putInt("boxNo", this.boxNo);
        bd.putString("payOrderNo", this.payOrderNo);
        bd.putString("orderId", this.orderId);
        bd.putString("userPhone", this.userPhone);
        ActivityNavigator.startActivity(context, MailBoxRechoiceActivity.class, bd);
        finish();
    }

    @Override
    protected int onClockTimeout() {
        // On timeout, triggers the OK button, so the drop is submitted
        // without a user tap; ok must already be bound by initViews.
        this.ok.performClick();
        return 0;
    }

    @Override
    public CellActionView<SettingsView> createPresenter() {
        return new ItemDropPresenter(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        // Events tagged with another source are ignored; fromSource is never null because of its
        // "0" default.
        if (event != null && fromSource.equals(event.getTag())) {
            int res = event.getType();
            String mark = event.getResult();
            // Only event type 0 is handled, and a result of "0" counts as success.
            if (0 == res) {
            	if("0".equals(mark)) {
        			// On success the dialog's button changes to back-home, its listener now only
        			// finishes this screen, and the box is shown.
        			dialog2.setOpenButtonText(getString(R.string.pm_back_home));
        			dialog2.setOpenListener(new BoxDialog.OpenListener() {
        				@Override
        				public void onOpen() {
        					finish();
        				}
        			});
        			dialog2.showBox(box);
            	}else {
                    // Example: the first failure leaves 2 and labels the button with "(2)"; the
                    // third leaves 0 and shows the failure text, so the next press reports the
                    // fault.
                    retryCount--;
            		dialog2.setOpenButtonText(retryCount > 0 ? getString(R.string.pm_open_box) + "(" + retryCount + ")" : getString(R.string.pm_box_fail));
            		sendOpenBoxCommand();
            	}
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_isok);
        // initViews must run before registerAndReadOrderExtras and the presenter hooks, which use
        // the OK button.
        initViews();
        // Registering here pairs with the unregister in onDestroy.
        registerAndReadOrderExtras();
        getPresenter().playMailOkSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getPresenter().cancelPendingRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
        // Each start sets a 30-unit countdown after showing the phone.
        setCountdown(30);
    }
}
