/*
 * Shows a screen with the station name, the device serial number, a fixed prompt and a QR image,
 * plus a back button that closes it. onCreate inflates the layout, binds the views, fills the
 * header and then calls the CardReadPresenter's onTimeout. The presenter can later call
 * showPickupCode, which draws the received string, with "&env=Formal" appended, into the QR image
 * at 300 pixels. onDestroy calls the presenter's onFinish, which pairs with the onTimeout call
 * made at creation.
 */
package com.example.diyi.mac.activity.front;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.TimerPresenter;
import com.example.diyi.contract.TipView;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.CardReadPresenter;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

public class ForgetPwdActivity extends BaseTimeClockActivity<TipView, TimerPresenter<TipView>> implements TipView, View.OnClickListener {

    private TextView tvAddress;
    private TextView tvSerialNumber;
    private ImageView qrImageView;
    private TextView tvAppName;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    private void updateHeader(){
        // 如果超过设置值15个字符，自动换行
        String result = SystemSettingFacade.getSetting(context, getString(R.string.station_name));
        // Names longer than 15 characters are split at their midpoint with a newline: a
        // 20-character name becomes two lines of 10 and 10, and a 21-character name becomes lines
        // of 10 and 11.
        int limit = 15;
        if (result.length() > limit) {
            int num = result.length() / 2;
            result = result.substring(0,num) + "\n" + result.substring(num,result.length());
        }
        tvAddress.setText(result);
        tvSerialNumber.setText(BaseApplication.getInstance().getDeviceSn());
        tvAppName.setText("请扫描二维码,下载快件通快递员APP");
    }

    private void bindViews() {
        tvAddress = findViewById(R.id.tv_address);
        tvSerialNumber = findViewById(R.id.tv_serial_number);
        qrImageView = findViewById(R.id.img_show);
        tvAppName = findViewById(R.id.tv_appName);
        findViewById(R.id.backBtn).setOnClickListener(this);
    }

    @Override
    public void showPickupCode(String pickupCode) {
        // A null or empty code leaves the previous image in place, and an encoding failure is only
        // logged.
        if (!TextUtils.isEmpty(pickupCode)) {
            try {
                Bitmap bitmap = QrCodeUtil.createQrCode(pickupCode + "&env=Formal", 300);
                qrImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.backBtn){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_forget_pwd);
        // bindViews must run before updateHeader, because updateHeader writes into the fields that
        // bindViews assigns.
        bindViews();
        updateHeader();
        getPresenter().onTimeout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().onFinish();
    }

    @Override
    public TimerPresenter<TipView> createPresenter() {
        return new CardReadPresenter(context);
    }

}
