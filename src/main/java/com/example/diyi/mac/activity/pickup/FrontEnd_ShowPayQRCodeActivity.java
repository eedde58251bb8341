package com.example.diyi.mac.activity.pickup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * 取件付款界面: shows the WeChat and Alipay codes of "PayInfo" and asks the server every 5 s
 * whether its PayOrderNo is paid; once it is, returns result 100 with the pickup "password".
 */
public class FrontEnd_ShowPayQRCodeActivity extends BaseTimeClockActivity<BaseView, Presenter<BaseView>> implements View.OnClickListener {

    private ApplyExpressOutByPasswordEntity payInfo;
    private String password;
    private Handler pollHandler = new Handler();
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            checkPayStatus();
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public Presenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int onClockTimeout() {
        BaseApplication.getInstance().setSessionFlag(false);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pay_qrcode);
        payInfo = (ApplyExpressOutByPasswordEntity) getIntent().getSerializableExtra("PayInfo");
        password = getIntent().getStringExtra("password");
        findViewById(R.id.btn_back).setOnClickListener(this);
        showQrCode((ImageView) findViewById(R.id.iv_wechat_qrcode), payInfo.getWxQrCodeUrl());
        showQrCode((ImageView) findViewById(R.id.iv_ailipay_qrcode), payInfo.getAliQrCodeUrl());
        ((TextView) findViewById(R.id.tv_pay_num)).setText(String.valueOf(payInfo.getAmount()));
        pollHandler.postDelayed(pollRunnable, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            BaseApplication.getInstance().setSessionFlag(false);
            finish();
        }
    }

    private void showQrCode(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                imageView.setImageBitmap(QrCodeUtil.createQrCode(url, 250));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unpaid, or no answer, asks again 5 s later.
     */
    private void checkPayStatus() {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        map.put("PayOrderNo", payInfo.getPayOrderNo());
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().checkPayStatus(
                RequestParams.toRequestBody(RequestParams.toJsonString(map))))
                .subscribe(new ApiObserver<CheckOrderPayStatusEntity>() {
                    @Override
                    public void onSuccess(CheckOrderPayStatusEntity entity) {
                        if (entity != null && entity.isExcuteResult()) {
                            Intent intent = new Intent();
                            intent.putExtra("password", password);
                            setResult(100, intent);
                            finish();
                        } else if (pollHandler != null) {
                            pollHandler.postDelayed(pollRunnable, 5000);
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        if (pollHandler != null) {
                            pollHandler.postDelayed(pollRunnable, 5000);
                        }
                    }
                });
    }
}
