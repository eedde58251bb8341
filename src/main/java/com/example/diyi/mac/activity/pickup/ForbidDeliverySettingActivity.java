package com.example.diyi.mac.activity.pickup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.IsSetForbidCastEntity;
import com.example.diyi.net.response.SetForbidCastEntity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.view.dialog.ForbidSetDialog;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * 禁止派件设置: the user of phone "operator" asks that no more parcels be put in this locker for
 * him. The dialog shows 1 when the ban is already in force, 0 when it was set, 2 when it failed.
 */
public class ForbidDeliverySettingActivity extends BaseTimeClockActivity<BaseView, Presenter<BaseView>> implements View.OnClickListener {

    private String phone;
    private ForbidSetDialog resultDialog;

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public Presenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forbid_delivery_setting);
        phone = getIntent().getStringExtra("operator");
        ((TextView) findViewById(R.id.tv_phone)).setText(phone);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        resultDialog = new ForbidSetDialog(this);
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().isSetForbidCast(phoneBody()))
                .subscribe(new ApiObserver<IsSetForbidCastEntity>() {
                    @Override
                    public void onSuccess(IsSetForbidCastEntity entity) {
                        if (entity != null && entity.isIsSet()) {
                            findViewById(R.id.btn_confirm).setVisibility(View.GONE);
                            resultDialog.showResult(1);
                        }
                    }

                    @Override
                    public void onError2(int code, String msg) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().setForbidCast(phoneBody()))
                        .subscribe(new ApiObserver<SetForbidCastEntity>() {
                            @Override
                            public void onSuccess(SetForbidCastEntity entity) {
                                boolean set = entity != null && entity.isIsSetSuccess();
                                if (set) {
                                    findViewById(R.id.btn_confirm).setVisibility(View.GONE);
                                }
                                resultDialog.showResult(set ? 0 : 2);
                            }

                            @Override
                            public void onError2(int code, String msg) {
                                resultDialog.showResult(2);
                            }
                        });
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    private RequestBody phoneBody() {
        Map<String, String> map = RequestParams.buildStringParams(BaseApplication.getInstance().getDeviceSn());
        map.put("Mobile", phone);
        SignatureUtils.addSignature(map, BaseApplication.getInstance().getAuthToken());
        return RequestParams.toRequestBody(RequestParams.toJsonString(map));
    }
}
