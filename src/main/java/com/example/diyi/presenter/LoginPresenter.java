package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.R;
import com.example.diyi.contract.CameraView2;
import com.example.diyi.contract.ReportModel;
import com.example.diyi.contract.WaitPresenter;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.service.mqtt.message.MessageMeta;
import com.example.diyi.util.AppUtil;
import com.example.diyi.view.dialog.LoadingDialog;
import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 登录页面Presenter类
 */
public class LoginPresenter extends BasePresenter<CameraView2, ReportModel> implements WaitPresenter<CameraView2> {

    private LoadingDialog loginDialog;
    private boolean loggingIn = false;

    public LoginPresenter(Context context) {
        super(context);
        loginDialog = new LoadingDialog(context);
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
    }

    public static long getDayStartMillis() {
        Date today = new Date();
        return today.getTime() - today.getTime() % (24 * 60 * 60 * 1000) - 8 * 60 * 60 * 1000;
    }

    @Override
    public void showLoadingIndicator() {
        String psw = getView().getVerifyCode();
        String admin = SystemSettingFacade.getSetting(context, context.getString(R.string.admin_password));
        if (psw.equals(admin)) {
            getModel().showNotice2("管理人员");
            getView().startCountdown();
            return;
        }
        if (psw.startsWith("admin")) {
            if (psw.equals("admin" + getDayStartMillis() / 1000)) {
                getModel().showNotice2("超级管理员");
                getView().startCountdown();
                return;
            }
        } else {
            getView().showMessage(0, context.getString(R.string.l_account_not_null));
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        loginDialog = null;
    }

    @Override
    public ReportModel createModel() {
        return new com.example.diyi.model.impl.LoginPresenter(context);
    }

    @Override
    public void setButtonEnabled(boolean enable) {
    }

    @Override
    public void showCountdownText(String name, String password, int menuType) {
        if (!(hasView() && hasModel())) {
            return;
        }
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        if (getView().isRunning()) {
            getModel().showNotice2("超级管理员");
            getView().startCountdown();
            return;
        }
        if (!"".equals(name) && name.length() == 11) {
            String state = SystemSettingFacade.getSetting(context, context.getString(R.string.device_install_status));
            if (!"true".equals(state)) {
                getView().showMessage(0, context.getString(R.string.sn_uninstall));
                EventBus.getDefault().post(new MessageMeta(1000, 400, context.getString(R.string.sn_uninstall), name));
                loggingIn = false;
                return;
            }
            if (AppUtil.isNetworkAvailable(context)) {
                if (!loginDialog.isShowing()) {
                    loginDialog.show();
                }
                getModel().submitFeedback(name, password, new ReportModel.FeedbackCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (hasView()) {
                            if (loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                            if (menuType == 1) {
                                EventBus.getDefault().post(new MessageMeta(1000, 200, "登录成功", name));
                            }
                            getView().resetTimer();
                        }
                        loggingIn = false;
                    }

                    @Override
                    public void onFailure(String errorCode) {
                        if (hasView()) {
                            if (loginDialog.isShowing()) {
                                loginDialog.dismiss();
                            }
                            getView().showMessage(0, errorCode);
                            if (menuType == 1) {
                                EventBus.getDefault().post(new MessageMeta(1000, 400, "登录失败", name));
                            }
                        }
                        loggingIn = false;
                    }
                });
            } else {
                getView().showMessage(0, context.getString(R.string.l_not_net));
                loggingIn = false;
            }
        } else {
            if (!"".equals(name)) {
                getView().showMessage(0, context.getString(R.string.l_input_correct_account));
            }
            loggingIn = false;
        }
    }
}
