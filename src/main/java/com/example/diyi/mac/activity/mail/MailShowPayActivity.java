/*
 * Payment screen for a mail order: it shows Alipay and WeChat QR codes and a pay number, then
 * opens a box once payment is confirmed. onCreate registers on EventBus, reads the order extras
 * and asks the presenter for QR data, and it starts the countdowns. Payment status is checked by
 * polling, a checkPayStatus run five seconds after each schedulePolling, and by MQTT events with
 * code 1003 that name this order. The presenter drives the view through BoxOperationView: QR
 * payloads, pay number, pay order number, polling, scan gating, and navigation to box choice or
 * the opened box. Back asks whether to cancel; confirming requests a refund and blocks MQTT-driven
 * opening. onDestroy unregisters and stops the countdown, requests and polling.
 */
package com.example.diyi.mac.activity.mail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.BoxOperationView;
import com.example.diyi.mvp.PayStatusView;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.presenter.box.PayBoxPresenter;
import com.example.diyi.service.mqtt.message.MqttMessageEvent;
import com.example.diyi.dialog.AlertDialogFragment;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 寄件扫描付款界面
 */
public class MailShowPayActivity extends BaseTimeClockActivity<BoxOperationView,
		PayStatusView<BoxOperationView>> implements BoxOperationView, View.OnClickListener {
	
	private ImageView ivAlipayQrcode;
	private ImageView ivWechatQrcode;
	private TextView tvPayNum;
	private Button btnBack;
	private Button btnAlreadyPaid;
	private String code;
	private String orderId;
	private String account;
	private String userPhone;
	private String payOrderNo;
	private String cellType;
	/**
	 * True once the cancel dialog is confirmed; while true, MQTT payment messages do not open a
	 * box.
	 */
	private boolean cancelling = false;

	@Override
	protected void initView(Bundle savedInstanceState) {
	}

	private void initViews() {
		ivAlipayQrcode = findViewById(R.id.iv_ailipay_qrcode);
		ivAlipayQrcode.setOnClickListener(this);
		ivWechatQrcode = findViewById(R.id.iv_wechat_qrcode);
		ivWechatQrcode.setOnClickListener(this);
		tvPayNum = findViewById(R.id.tv_pay_num);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnAlreadyPaid = findViewById(R.id.btn_already_paid);
		// The already-paid button stays hidden and never gets a click listener.
		btnAlreadyPaid.setVisibility(View.INVISIBLE);
	}

	private void showCancelDialog() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text_alert", getString(R.string.reminder));
        bundle.putString("tv_context", getString(R.string.pm_confirm_pay));
        bundle.putString("text_negative", getString(R.string.confirm));
        bundle.putString("text_positive", getString(R.string.cancel));
        dialog.setArguments(bundle);
        dialog.setOnDialogDismissListener(new AlertDialogFragment.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Set before the refund request so a payment message arriving meanwhile is already
                // ignored.
                cancelling = true;
				getPresenter().refundPayment(payOrderNo, code);
            }

            @Override
            public void onCancel() {
            	// Dismissing the dialog without confirming lets MQTT payment messages open a box
            	// again.
            	cancelling = false;
            }
        });
        dialog.show(getSupportFragmentManager(), "CancelPay");
    }

	private void showServicePhone() {
		String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
		String servicePhone = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
		TextView welphone = findViewById(R.id.tv_phone_number);
		if (welphone != null) {
			welphone.setText(servicePhone);
		}
	}

	public void readIntentExtras() {
		code = getIntent().getStringExtra("code");
		cellType = getIntent().getStringExtra("CellType");
		orderId = getIntent().getStringExtra("orderId");
		account = getIntent().getStringExtra("account");
		userPhone = getIntent().getStringExtra("userPhone");
	}

	@Override
	public void showAlipayQrCode(String resource) {
		if (!TextUtils.isEmpty(resource)) {
			Bitmap bmp_qr;
			try {
				// The payload is encoded at size 250; on a WriterException the trace is printed
				// and the image is left unchanged.
				bmp_qr = QrCodeUtil.createQrCode(resource, 250);
				ivAlipayQrcode.setImageBitmap(bmp_qr);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void showWechatQrCode(String resource) {
		if (!TextUtils.isEmpty(resource)) {
			Bitmap bmp_qr;
			try {
				bmp_qr = QrCodeUtil.createQrCode(resource, 250);
				ivWechatQrcode.setImageBitmap(bmp_qr);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showPayNumber(String payNum) {
		tvPayNum.setText(payNum);
	}

	@Override
	public void startPolling() {
		// stopPolling nulls the handler, so a later start creates a new one; the first check is
		// posted immediately rather than delayed.
		if (pollHandler == null) {
			pollHandler = new Handler();
		}
		pollHandler.post(pollRunnable);
	}

	@Override
	public void stopPolling() {
		if (pollHandler != null) {
			// Pending checks are removed and the handler is dropped, so schedulePolling does
			// nothing until startPolling runs again.
			pollHandler.removeCallbacks(pollRunnable);
		}
		pollHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				showCancelDialog();
				break;
		}
	}

	@Override
	public void openBoxChoice() {
		Bundle bd = new Bundle();
		bd.putString("code", this.code);
		bd.putString("account", this.account);
		ActivityNavigator.startActivity(context, MailBoxChoiceActivity.class, bd);
		finish();
	}

	@Override
	public void openBoxOpened(Box box) {
		Bundle bd = new Bundle();
		bd.putString("code", this.code);
		bd.putInt("boxNo", box.getBoxNo());
		bd.putString("payOrderNo", this.payOrderNo);
		bd.putString("orderId", this.orderId);
		bd.putString("account", this.account);
		bd.putString("userPhone", this.userPhone);
		ActivityNavigator.startActivity(context, MailBoxOpenedActivity.class, bd);
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MqttMessageEvent dataRspEvent) {
		// Null events, codes other than 1003 and empty data are ignored.
		if (dataRspEvent == null || dataRspEvent.getCode() != 1003
				|| "".equals(dataRspEvent.getData())) {
			return;
		}
		// The data must carry at least four comma-separated fields: the order id, then three
		// values for the status entity. Example: "A,x,y,z" matches only when orderId is "A".
		String[] mValues = dataRspEvent.getData().split(",");
		// Opening needs a matching order, no cancel in progress and scanning enabled by the
		// presenter.
		if (mValues[0].equals(orderId) && !cancelling && canScan) {
			getPresenter().openPaidBox(new CheckOrderPayStatusEntity(mValues[1], mValues[2], mValues[3]));
			LogFacade.insertOperateLog(context, "寄件日志", "扫码支付", "支付成功");
		}
	}

	@Override
	public void setPayOrderNo(String payOrderNo) {
		this.payOrderNo = payOrderNo;
	}

	/**
	 * Starts true; the presenter can turn it off through setScanEnabled to stop MQTT messages from
	 * opening a box.
	 */
	private boolean canScan = true;

	@Override
	public void setScanEnabled(boolean enabled) {
		canScan = enabled;
	}

	@Override
	public PayStatusView<BoxOperationView> createPresenter() {
		return new PayBoxPresenter(context);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CellEvent event) {
		// Every CellEvent goes to the presenter unfiltered.
		getPresenter().onBoxOpenResult(event);
	}
	/**
	 * Created with the constructing thread's looper, which for an activity is the main thread.
	 */
	private Handler pollHandler = new Handler();
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads payOrderNo each time it runs, so it uses the latest value from setPayOrderNo.
			getPresenter().checkPayStatus(payOrderNo);
		}
	};

	@Override
	public void schedulePolling() {
		if (pollHandler != null) {
			// A single check runs 5000 ms later; nothing is queued once polling has stopped.
			pollHandler.postDelayed(pollRunnable, 5000);
		}
	}

	@Override
	protected int onClockTimeout() {
		return 0;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_show_pay);
        EventBus.getDefault().register(this);
		initViews();
		// The extras must be read before the QR request, which uses orderId, code and cellType.
		readIntentExtras();
		getPresenter().requestPayQrCode(orderId, code, cellType);
		getPresenter().startCountdown();
		shortenCountdown(120);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
		getPresenter().stopCountdown();
		getPresenter().cancelPendingRequests();
		// Stopping polling here removes any queued status check so none runs after destroy.
		stopPolling();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshed on every start, so a changed phone setting appears.
		showServicePhone();
	}
}
