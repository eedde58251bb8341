/*
 * Shows a QR code and a registration code that tell a courier to download the courier app and
 * register. onCreate builds the views and calls the presenter's onBindSuccess. The QR content and
 * number then come back through showDialog. onDestroy calls the presenter's cancel.
 */
package com.example.diyi.mac.activity.front;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.contract.CancelPresenter;
import com.example.diyi.contract.ConfirmView;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.ScanResultPresenter;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

public class RegisterProcessActivity extends BaseTimeClockActivity<ConfirmView, CancelPresenter<ConfirmView>>
		implements ConfirmView{
	
	private ImageView qrCodeView;//二维码view
	private TextView registerCodeText;//注册码text
	
	private TextView tipText;//提示text
	private TextView iosTipText;//提示text
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_register_process);
        
        initViews();
        // Views must exist before this call, because the presenter's result is drawn into them by
        // showDialog.
        getPresenter().onBindSuccess();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getPresenter().cancel();
	}
	
	/**
	 * 展示二维码
	 * @param codeStr
	 * @param regNo
	 */
	@Override
	public void showDialog(String codeStr, String regNo) {
		try {
            // The QR bitmap is created at size 250 from codeStr. If encoding throws
            // WriterException, the stack trace is printed and the previous image and text stay as
            // they were.
            Bitmap mBitmap = QrCodeUtil.createQrCode(codeStr,250);
            qrCodeView.setImageBitmap(mBitmap);
            registerCodeText.setText(getString(R.string.reg_code)+regNo);
        } catch (WriterException e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * Takes a View so it fits the method form used by layout onClick attributes; it only closes
	 * this screen.
	 */
	public void goBack(View view) {
        finish();
    }
	
	public void initViews() {
		
		this.qrCodeView =(ImageView)findViewById(R.id.iv_qrcode);
        this.registerCodeText =(TextView)findViewById(R.id.tv_qrcode_register);
        this.tipText =(TextView)findViewById(R.id.tv_text);
        String tip3 = "扫描二维码，下载“邮易通配送端”APP，安装打开后点击右上角“注册”";
        this.tipText.setText(tip3);
        
        this.iosTipText =(TextView)findViewById(R.id.tv_text1);
        String ios_tipStr="（iOS设备可在“苹果商店/app store”中搜索下载“邮易通配送端”APP）";
        this.iosTipText.setText(ios_tipStr);
	}
	
	@Override
	public ScanResultPresenter createPresenter() {
		return new ScanResultPresenter(this.context);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	protected int onClockTimeout() {
		return 0;
	}
}
