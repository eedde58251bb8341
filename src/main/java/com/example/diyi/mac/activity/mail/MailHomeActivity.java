/*
 * Runs the home screen for sending and picking up: it shows the posting QR code, the free cell
 * counts per size and the express company grid, and it takes a typed code in one of two modes.
 * MailHomePresenter does the loading and order work and reports back through the
 * PostOrderDetailView callbacks. These move on to box choice, the pick-up result screens or the
 * pay QR screen. EventBus delivers MQTT messages, which open the mail list for the account they
 * carry, and CellEvents, which go straight to the presenter. isSend decides whether a confirm
 * press looks up a send order or applies for a pick-up.
 */
package com.example.diyi.mac.activity.mail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.ExpressCompanyAdapter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.activity.pickup.FrontEnd_ShowPayQRCodeActivity;
import com.example.diyi.mac.activity.pickup.PicUpFailedDialog;
import com.example.diyi.mac.activity.pickup.PicUpSuccessDialog;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.PostOrderDetailView;
import com.example.diyi.mvp.ScanView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;
import com.example.diyi.presenter.box.MailHomePresenter;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.QrCodeUtil;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.view.dialog.OvertimeDialog;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailHomeActivity extends BaseTimeClockActivity<PostOrderDetailView, ScanView<PostOrderDetailView>> implements PostOrderDetailView, View.OnClickListener, TextWatcher {

    private ImageView image_Qr;
    private Button mCloseBtn;
    private TextView tv_help;
    private TextView tv_jisGUi;
    private TextView tv_zhongGui;
    private TextView tv_xiaoGui;
    private Button btn_left;
    private Button btn_right;
    private ImageView iv_confrim;

    private GridView gv_view;

    /**
     * The last QR text drawn; showQrCode skips redrawing and saving when the presenter sends the
     * same text again.
     */
    private String lastQRCode = "";
    /**
     * true in send-code mode and false in pick-up-code mode; only switchMode changes it.
     */
    private boolean isSend = true;
    public KeyboardClickListener keyboard;
    public KeyboardPopupController keyboardPopupController;
    private EditText et_jijiancode;
    private OvertimeDialog overtimeDialog;

    private PopupWindow popupWindow;
    @Override
    public void showQrCode(String qrcodeMsg) {
        // Example: if a freshly loaded text equals the cached one drawn in onCreate, nothing is
        // redrawn or saved; a different text is drawn and stored under the post_qrcode setting for
        // the next start.
        if (qrcodeMsg != null && !qrcodeMsg.equals(lastQRCode)) {
            showQrCodeImage(qrcodeMsg);
            //保存
            SystemSettingFacade.saveSetting(context,
                    getString(R.string.post_qrcode), qrcodeMsg, "寄件二维码");
        }
    }
    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_home);
        EventBus.getDefault().register(this);
        // The keyboard objects must exist before initViews, which attaches the keyboard click
        // listener, and a focus listener built on keyboardPopupController, to the code field.
        initKeyboard();
        initViews();

        // The QR saved by an earlier showQrCode is drawn at once, and loadQrCode may replace it
        // afterwards.
        String qrcode = SystemSettingFacade.getSetting(context, getString(R.string.post_qrcode));
        showQrCodeImage(qrcode);
        getPresenter().loadQrCode();
        getPresenter().loadCellCounts();
        getPresenter().loadExpressCompanies(); // 获取快递公司列表
        getPresenter().start();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }


    private void initKeyboard() {
        keyboardPopupController = new KeyboardPopupController(this);
        keyboardPopupController.setKeyboardMode(2);
        keyboard = new KeyboardClickListener(this, keyboardPopupController);
    }


    private void initViews() {

        // from is reset to "0" each time this page is built; onOrderSuccess sets it to "1" before
        // moving on to box choice.
        SharedPrefsUtil.putString(this, "from", "0");

        image_Qr = (ImageView) findViewById(R.id.iv_qrcode);
        image_Qr.setOnClickListener(this);
        et_jijiancode = (EditText) findViewById(R.id.et_jijiancode);
        et_jijiancode.addTextChangedListener(this);
        et_jijiancode.setOnClickListener(keyboard);
        et_jijiancode.setOnFocusChangeListener(new KeyboardFocusListener(this, keyboardPopupController));
        tv_jisGUi = (TextView) findViewById(R.id.tv_large);
        tv_zhongGui = (TextView) findViewById(R.id.tv_middle);
        tv_xiaoGui = (TextView) findViewById(R.id.tv_small);
        TextView tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);

        iv_confrim = (ImageView) findViewById(R.id.iv_confirm);
        iv_confrim.setOnClickListener(this);
        mCloseBtn = (Button) findViewById(R.id.btn_exit);
        mCloseBtn.setOnClickListener(this);
        tv_help = (TextView) findViewById(R.id.tv_help);
        tv_help.setOnClickListener(this);

        gv_view = (GridView) findViewById(R.id.grid_view);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors onCreate: the EventBus registration, the keyboard popup, the presenter
        // and the loading dialog's handler are all released.
        EventBus.getDefault().unregister(this);
        releaseKeyboard();
        getPresenter().stop();
        if (overtimeDialog != null) {
            overtimeDialog.releaseHandler();
            overtimeDialog = null;
        }
    }
    private void releaseKeyboard() {
        keyboardPopupController.release();
        keyboard = null;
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

    public void showQrCodeImage(String qrcode) {
        //是否需要显示二维码
        Boolean show = (Boolean) SharedPrefsUtil.getValue(context, "isNeedShowQrCode", true);
        if (show) {
            tv_help.setVisibility(View.VISIBLE);
        } else {
            tv_help.setVisibility(View.GONE);
        }
        if (show) {
            // An empty text leaves the current image and lastQRCode untouched; lastQRCode changes
            // only when a code is drawn.
            if (!TextUtils.isEmpty(qrcode)) {
                lastQRCode = qrcode;
                try {
                    // 250 is the size handed to QrCodeUtil. On WriterException the old image stays
                    // and only a stack trace is printed.
                    Bitmap bitmap = QrCodeUtil.createQrCode(qrcode, 250);
                    image_Qr.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        } else { //不需要显示二维码
            // The default scan image replaces the QR code while showing it is turned off.
            image_Qr.setImageResource(R.drawable.scan_default);
        }
    }

    public String getJIJianCode() {
        // Trimmed, so a field holding only spaces counts as empty in onClick.
        return et_jijiancode.getText().toString().trim();
    }

    /**
     * 获取快递公司信息成功后，显示
     */
    @Override
    public void showExpressCompanies(List<SmartBoxExpressCompanyEntity> companys) {
        // A null or empty list keeps whatever adapter the grid already has.
        if (companys == null || companys.size() <= 0) return;
        ExpressCompanyAdapter companyAdapter = new ExpressCompanyAdapter(context, companys);
        gv_view.setAdapter(companyAdapter);
    }

    public void gotoListWithAccount(String text) {
        Bundle item = new Bundle();
        item.putString("account", text);
        ActivityNavigator.startActivity(this, MailListActivity.class, item);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MqttMessageEvent mqttMessageEvent) {
        if (mqttMessageEvent == null) {
            return;
        }
        // Only messages with code 1002 are handled, and their data is used as the account whose
        // list is opened.
        if (mqttMessageEvent.getCode() != 1002) {
            return;
        }
        String content = mqttMessageEvent.getData();
        // Empty data is ignored. Otherwise the page moves to MailListActivity and finishes, and
        // then the account is logged.
        if (!"".equals(content)) {
            gotoListWithAccount(mqttMessageEvent.getData());
            LogFacade.insertOperateLog(context, "寄件日志","扫码寄件","account:"+mqttMessageEvent.getData());
        }
    }

    public void exitPage() {
        BaseApplication.getInstance().setSecondaryName("");
        // Clears the secondary name and selection held by BaseApplication before the page closes.
        BaseApplication.getInstance().setSelection("", 10);
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly eight characters triggers confirm. Example: typing the eighth character runs
        // onClick for iv_confirm, while seven or nine characters do nothing.
        if (s == null || s.toString().length() != 8) {
            return;
        }
        // performClick goes through onClick, so the empty check and the isSend branch apply just
        // as for a tap.
        iv_confrim.performClick();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void showCellCounts(List<CellCountEntity> list) {
        // A null or empty list leaves the three counts as they are.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CellCountEntity entity = list.get(i);
            // Types map to views by number: 3 to tv_large, 2 to tv_middle and 1 to tv_small; other
            // types are skipped. Example: type 2 with 5 available sets tv_middle to "5".
            if (entity.getCellType() == 3) {
                tv_jisGUi.setText(entity.getCellAvailableCount() + "");

            } else if (entity.getCellType() == 2) {
                tv_zhongGui.setText(entity.getCellAvailableCount() + "");

            } else if (entity.getCellType() == 1) {
                tv_xiaoGui.setText(entity.getCellAvailableCount() + "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent cellEvent) {
        getPresenter().handleCellEvent(cellEvent);
    }


    @Override
    public void showLoading(String message) {
        // One OvertimeDialog is created on first use, reused afterwards and released in onDestroy.
        if (overtimeDialog == null) {
            overtimeDialog = new OvertimeDialog(context);
        }
        overtimeDialog.showWithMessage(message);
    }


    /**
     * 显示取件成功的界面
     */
    @Override
    public void showPickUpSuccess(Box box, String orderId, String takeType) {
        Intent intent = new Intent(context, PicUpSuccessDialog.class);
        intent.putExtra("box", box);
        intent.putExtra("orderId", "" + orderId);
        intent.putExtra("operator", "");
        intent.putExtra("takeType", getString(R.string.pm_pick_up));
        startActivity(intent);
        // The home page closes after a successful pick-up, whereas showPickUpFailed leaves it open
        // beneath the failure screen.
        finish();
    }


    /**
     * 显示取件失败的界面
     */
    @Override
    public void showPickUpFailed(String message, String preSendId, int boxId, String orderId, String account) {
        Intent intent = new Intent(context, PicUpFailedDialog.class);
        intent.putExtra("boxNo", boxId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("Refused", true);
        intent.putExtra("operator", account);
        intent.putExtra("password", message);
        intent.putExtra("preSendOrderId", preSendId);
        startActivity(intent);
    }

    //显示二维码支付
    @Override
    public void gotoPayQrCode(String password, ApplyExpressOutByPasswordEntity payInfo) {
        Intent intent = new Intent(this, FrontEnd_ShowPayQRCodeActivity.class);
        intent.putExtra("PayInfo", payInfo);
        intent.putExtra("password", password);
        // Request code 2000 links the pay screen's answer to onActivityResult.
        startActivityForResult(intent, 2000);
    }

    @Override
    public ScanView<PostOrderDetailView> createPresenter() {
        return new MailHomePresenter(context);
    }

    /**
     * 创建订单成功后，进入选择格口的界面
     */
    @Override
    public void onOrderSuccess(PostOrderDetailEntity entity) {
        // Set to "1" before leaving, in place of the "0" written by initViews.
        SharedPrefsUtil.putString(this, "from", "1");
        Bundle item = new Bundle();
        // The code is read from the input field at this moment, not taken from the entity.
        item.putString("code", getJIJianCode());
        ActivityNavigator.startActivity(this, MailBoxChoiceActivity.class, item);
        finish();
    }
    /**
     * 显示帮助信息
     */
    private void showHelpPopup() {
        View contentView;
        // The popup content is inflated again on each help tap, and a new PopupWindow replaces the
        // previous field value.
        contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_mailing_help, null);
        ImageView iv_help = (ImageView) contentView.findViewById(R.id.iv_help);
        loadWechatLogo(iv_help);

        TextView tv_help3 = (TextView) contentView.findViewById(R.id.tv_help3);
        // Two segments are wrapped in font tags, so Html.fromHtml colours them blue within the
        // surrounding text.
        String helpText = getString(R.string.pm_send3) + "<font color='#2d8ad9'>" + getString(R.string.pm_send31) + "</font>" + getString(R.string.pm_send32) + "<font color='#2d8ad9'>" + getString(R.string.pm_send33) + "</font>" + getString(R.string.pm_send34);
        tv_help3.setText(Html.fromHtml(helpText));
        popupWindow = new PopupWindow(this);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with outside touch, lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The window is dimmed to half alpha while the popup shows, and DismissListener restores
        // 1.0 when it closes.
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(new DismissListener());
    }

    public void loadWechatLogo(ImageView imageView) {
        String filePath = AppPaths.DIR_ROOT + "/download/wechatLogo.png";
        String imageUrl = "file://" + filePath;
        Picasso.with(context).load(imageUrl).into(imageView);
    }

    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            setWindowAlpha(1.f);
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 输入寄件码 和 取件码 的时候
     */
    private void switchMode(boolean send) {
        // isSend changes before the text is cleared; clearing fires afterTextChanged with length
        // 0, which returns at once.
        isSend = send;
        et_jijiancode.setText("");
        // The selected side gets the blue background and white text, and the other side a
        // transparent background and the 4a text colour.
        btn_left.setBackgroundResource(send ? R.drawable.edit_left_bg_blue : R.color.transparent);
        btn_left.setTextColor(getResources().getColor(send ? R.color.white : R.color.text_color_4a));
        btn_right.setBackgroundResource(send ? R.color.transparent : R.drawable.edit_right_bg_blue);
        btn_right.setTextColor(getResources().getColor(send ? R.color.text_color_4a : R.color.white));
        et_jijiancode.setHint(getString(send ? R.string.pm_input_code : R.string.pm_input_pick_code));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                showHelpPopup();
                break;
            case R.id.iv_confirm:
                if (getJIJianCode().isEmpty()) {
                    // The warning names either a send code or a pick-up code, depending on the
                    // mode.
                    showMessage(0, getString(isSend ? R.string.pm_code_not_null : R.string.pm_pick_code_not_null));
                } else {
                    if (isSend) {
                        getPresenter().getPostOrderDetail(getJIJianCode());
                    } else {
                        // In pick-up mode the typed code is passed as the second argument of
                        // applyPickUp.
                        getPresenter().applyPickUp("1", getJIJianCode(), "");
                    }
                }
                break;
            case R.id.btn_exit:
                exitPage();
                break;
            case R.id.btn_left:
                switchMode(true);
                break;
            case R.id.btn_right:
                switchMode(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an answer to request 2000 with result code 100 continues. pickUpAfterPay then gets
        // the returned password, unless data is missing or the password is an empty string.
        if (requestCode == 2000) {
            if (resultCode == 100) {
                if (data != null && !"".equals(data.getStringExtra("password"))) {
                    getPresenter().pickUpAfterPay(data.getStringExtra("password"));
                }
            }
        }
    }
}
