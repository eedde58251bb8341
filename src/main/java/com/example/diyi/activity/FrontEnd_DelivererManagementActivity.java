/*
 * Shows a menu screen with an app-download QR code. onCreate wires the menu and back views, then
 * requests the QR link. The role type picks one of two endpoints and decides whether the caption
 * keeps the full app name. The request's observer is kept in qrCallback so onDestroy can dispose
 * it. Two menu entries open order history or order query and finish this screen; the third opens
 * box-open management and leaves this screen underneath.
 */
package com.example.diyi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.activity.front.OrderHistoryActivity;
import com.example.diyi.mac.activity.front.OrderHistoryQueryActivity;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.RegisterQrCodeEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.QrCodeUtil;
import com.google.zxing.WriterException;

import java.util.Map;

import okhttp3.RequestBody;

public class FrontEnd_DelivererManagementActivity extends BaseTimeClockActivity implements View.OnClickListener {
    private ApiObserver<RegisterQrCodeEntity> qrCallback;
    private TextView qrAlertText;
    private ImageView qrImageView;

    private void initViews() {
        qrAlertText = ((TextView) findViewById(R.id.tv_qr_alert));
        findViewById(R.id.ll_pies_query).setOnClickListener(this);
        findViewById(R.id.ll_piece_record).setOnClickListener(this);
        findViewById(R.id.ll_unbox_management).setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        qrImageView = ((ImageView) findViewById(R.id.iv_qrcode));
    }

    private void loadQrCode() {
        String authToken = BaseApplication.getInstance().getAuthToken();
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        SignatureUtils.addSignature(map, authToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        // Role type 30 uses getCourierAppQrCode with the full caption. Every other role uses
        // getAppQrCode with the shortened caption.
        if (BaseApplication.getInstance().getRoleType() == 30) {
            ApiObserver<RegisterQrCodeEntity> post = new ApiObserver<RegisterQrCodeEntity>() {
                @Override
                public void onSuccess(RegisterQrCodeEntity entity) {
                    showQrCode(entity.getExcuteResult(), true);
                }

                @Override
                public void onError2(int code, String message) {
                    // Failures are only logged, and the image and caption stay as laid out.
                    LogFacade.insertAlarmLog(context, "接口日志", "APP下载二维码", "errorMsg:" + message);
                }
            };
            // Kept so cancelPendingQrRequest can dispose it if the screen closes first.
            this.qrCallback = post;
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getCourierAppQrCode(requestBody)).subscribe(this.qrCallback);
            return;
        } else {
            ApiObserver<RegisterQrCodeEntity> post = new ApiObserver<RegisterQrCodeEntity>() {
                @Override
                public void onSuccess(RegisterQrCodeEntity entity) {
                    showQrCode(entity.getExcuteResult(), false);
                }

                @Override
                public void onError2(int code, String message) {
                    LogFacade.insertAlarmLog(context, "接口日志", "APP下载二维码", "errorMsg:" + message);
                }
            };
            this.qrCallback = post;
            ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().getAppQrCode(requestBody)).subscribe(this.qrCallback);
        }

    }

    public void showQrCode(String url, boolean flag) {
        // A null or empty url leaves both views unchanged. Otherwise "&env=Formal" is appended and
        // the result is encoded as a 250-size QR bitmap. An encoding failure is printed, and the
        // caption is still set.
        if (!TextUtils.isEmpty(url)) {
            try {
                Bitmap bitmap2d = QrCodeUtil.createQrCode(url+"&env=Formal", 250);
                qrImageView.setImageBitmap(bitmap2d);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            // With flag false, 快递员 is removed from the app name in the caption.
            String panel = flag ? "请扫码下载“捷送宝快递员”" : "请扫码下载“"+"捷送宝快递员".replace("快递员", "") + "”";
            qrAlertText.setText(panel);
            return;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.btn_back:
                finish();
                return;
            case R.id.ll_piece_record:
                ActivityNavigator.startActivityPlain(this, OrderHistoryActivity.class);
                finish();
                return;
            case R.id.ll_pies_query:
                ActivityNavigator.startActivityPlain(this, OrderHistoryQueryActivity.class);
                finish();
                return;
            // This case has no return, so it leaves the switch and reaches the launch below
            // without calling finish(). The default case returns before it.
            case R.id.ll_unbox_management:
        }
        ActivityNavigator.startActivityPlain(this, FrontEnd_BoxOpenManageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_front_end_mangement_center);
        initViews();
        loadQrCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and disposes any QR request still pending.
        cancelPendingQrRequest();
    }

    /**
     * This only disposes the pending QR request and clears the reference, so calling it twice is
     * harmless.
     */
    public void cancelPendingQrRequest() {
        if (this.qrCallback != null) {
            this.qrCallback.dispose();
            this.qrCallback = null;
        }
    }

    @Override
    protected int onClockTimeout() {
        // Timeout triggers no extra action here.
        return 0;
    }

    @Override
    protected void initView(Bundle bundle) {
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }
}
