/*
 * Shows the deposit agreement fetched from the server and leads back to cell selection. onCreate
 * inflates the layout, reads the phone number passed in the Intent and binds the views before
 * loadAgreement sends its request, because the success callback writes into the bound title and
 * content views. The back button rebuilds TemporaryChoiceBoxActivity with the same phone number,
 * since that screen finishes itself when it opens this one.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brirafen.dynetlib.http.observer.ApiObserver;
import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.DepositAgreementEntity;
import com.example.diyi.presenter.base2.Presenter;

import java.util.Map;

import okhttp3.RequestBody;

public class TemporaryAgreementWebActivity extends BaseTimeClockActivity implements View.OnClickListener {
    private TextView tv_title, tv_content;
    private String UserPhone;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing or empty setting leaves the line blank; otherwise the service-telephone label
        // is put in front of the stored number. The view may be absent from the layout, hence the
        // null check.
        String local_phone_number = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        local_phone_number = TextUtils.isEmpty(local_phone_number) ? "" : getString(R.string.service_telephone)+local_phone_number;
        TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        if (tv_phone_number != null) {
            tv_phone_number.setText(local_phone_number);
        }
    }

    private void readUserPhoneAndBindViews() {
        UserPhone = getIntent().getStringExtra("UserPhone");
        findViewById(R.id.backBtn).setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
    }

    private void loadAgreement() {
        // Parameters start from the device serial, then AgreementType is added. The signature is
        // attached only after every parameter is in the map, and the JSON body is built from that
        // signed map.
        Map agrementParams = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
        agrementParams.put("AgreementType", 3);
        MapSignatureUtils.addSignature(agrementParams,BaseApplication.getInstance().getAuthToken());
        RequestBody body = RequestParams.toRequestBody(RequestParams.toJson(agrementParams));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().getAgreement(body))
                .subscribe(new ApiObserver<DepositAgreementEntity>() {
                    @Override
                    public void onSuccess(DepositAgreementEntity entity) {
                        // Title and content are applied separately, so a response carrying only
                        // one of them leaves the other view as it was. A non-null entity with both
                        // empty shows a notice instead. A null entity is only written to the alarm
                        // log and nothing is shown.
                        if (entity != null) {
                            if (entity.getTitle() != null) {
                                tv_title.setText(entity.getTitle());
                            }
                            if (entity.getContent() != null) {
                                // Content is parsed as HTML markup and shown as styled text.
                                tv_content.setText(Html.fromHtml(entity.getContent()));
                            }

                            if (TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getContent())) {
                                showMessage(0, getString(R.string.t_s_agreement_not));

                            }
                        } else {
                            LogFacade.insertAlarmLog(context, "接口日志", "获取暂存协议", "失败:返回数据为空");
                        }
                    }

                    @Override
                    public void onError2(int code, String message) {
                        // A failure shows the server's message and records it in the alarm log.
                        showMessage(0, message);
                        LogFacade.insertAlarmLog(context, "接口日志", "获取暂存协议", "异常:" + message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                Intent intent = new Intent(this, TemporaryChoiceBoxActivity.class);
                // Passes the phone number back so the selection screen still has it for the
                // deposit request.
                intent.putExtra("UserPhone", UserPhone);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temporary_web);
        readUserPhoneAndBindViews();
        loadAgreement();
    }
}
