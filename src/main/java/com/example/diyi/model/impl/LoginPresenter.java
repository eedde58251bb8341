/*
 * Logs couriers and administrators in on the device. submitFeedback sends the account and an
 * encrypted password to the courier login API. On success it merges the reply with the locally
 * stored Account, marks the courier as logged in, keeps the LoginEntity in BaseApplication and
 * saves the account locally. showNotice2 and recordCourierLogin write operation logs, and
 * recordCourierLogin also calls BaseApplication.login first.
 */
package com.example.diyi.model.impl;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.api.request.SignatureUtils;
import com.example.diyi.contract.ReportModel;
import com.example.diyi.domain.Account;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.base.BasePresenter;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.api.CompanyStringUtils;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter implements ReportModel {
    public LoginPresenter(Context context) {
        super(context);
    }

    @Override
    public void showNotice2(String courierAccount) {
        String str = "";
        str = "管理员:"+courierAccount +"进入管理中心成功 ";
        LogFacade.insertOperateLog(context, "通知", "登录", str);
    }

    /**
     * 记录快递员登录成功
     */
    public void recordCourierLogin(String courierAccount, int roleType) {
        // The login state is set before the log entry is written.
        BaseApplication.getInstance().login(courierAccount, roleType);
        String str = "";
        str = "快递员:"+courierAccount +"登录成功 ";
        LogFacade.insertOperateLog(context, "通知", "登录", str);
    }

    @Override
    public void submitFeedback(String courierAccount, String courierPassword,FeedbackCallback<String> callback) {
        String deviceSn = BaseApplication.getInstance().getDeviceSn();
        String mToken = BaseApplication.getInstance().getAuthToken();
        // Only empty strings stop the call here; a null token or serial number goes on to build
        // the request.
        if ("".equals(mToken) || "".equals(deviceSn)) {
            callback.onFailure("抱歉，设备不在线");
            return;
        }

        Map<String, String> map = RequestParams.buildStringParams(deviceSn);
        map.put("CourierAccount", courierAccount);
        // The password is passed through SignatureUtils.desEncrypt together with the account and
        // is never sent as typed.
        String password = SignatureUtils.desEncrypt(courierAccount, courierPassword);
        map.put("CourierPassword", password);
        SignatureUtils.addSignature(map, mToken);
        RequestBody requestBody = RequestParams.toRequestBody(RequestParams.toJsonString(map));
        ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxApi().courierLogin(requestBody))
                .subscribe( new ApiObserver<LoginEntity>() {
                    @Override
                    public void onSuccess(LoginEntity data) {
                        String userExpressCompany = "";
                        if (null != data) {
                            userExpressCompany = CompanyStringUtils.joinLoginExpressCompanies(data);
                            Account account = AccountFacade.getAccount(context, data.getUserAccount());
                            String usualcompany = "";
                            if (account != null) {
                                int tmpOverTime = data.getOverTime();
                                int preOverTime = account.overTime;
                                // The stricter locally saved overtime wins. For example, server 72
                                // and local 48 keep 48, while server 24 and local 48 keep 24.
                                // Without a saved Account, the server value stays.
                                if (tmpOverTime > preOverTime) {
                                    data.setOverTime(preOverTime);
                                }
                                usualcompany = account.usualcompany;
                            }
                            // The password as typed goes into the entity, and the joined company
                            // string is passed separately to saveAccount while the entity's own
                            // copy is blanked.
                            data.setUserPassword(courierPassword);
                            data.setUserExpressCompany("");
                            // These steps run in order: the login is recorded, then the entity is
                            // kept in BaseApplication, and then the account is saved with the
                            // merged values.
                            recordCourierLogin(courierAccount, data.getUserType());
                            BaseApplication.getInstance().setLoginEntity(data);
                            AccountFacade.saveAccount(context, data, userExpressCompany, usualcompany, data.getUserType());
                        }
                        // A null reply still counts as success and reports user type "21" without
                        // recording any login.
                        callback.onSuccess(data != null ?  String.valueOf(data.getUserType()):"21");
                    }

                    @Override
                    public void onError2(int code, String msg) {
                        String temp = msg;
                        // Messages under 100 characters are logged unchanged. Longer ones keep
                        // their first 50 characters plus the courier account, while the callback
                        // gets the full message.
                        if (msg.length() < 100) {
                            temp = msg;
                        }else {
                            temp = msg.substring(0, 50) +",用户:"+courierAccount;
                        }
                        LogFacade.insertAlarmLog(context, "接口日志", "登录接口(登录界面)", temp);
                        callback.onFailure(msg);
                    }
                });

    }
}
