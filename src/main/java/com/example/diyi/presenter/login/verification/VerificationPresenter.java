/*
 * Handles submitting a code, requesting a code and loading a page URL by calling the model, which
 * reports back through callbacks. Each request shows one shared, non-cancelable loading dialog.
 * Each callback first checks that a view is still attached, then dismisses the dialog and updates
 * the view. onCodeError releases that dialog, so it has to be the last call on the presenter.
 */
package com.example.diyi.presenter.login.verification;

import android.content.Context;

import com.example.diyi.contract.cabinet.CodeInputPresenter;
import com.example.diyi.contract.cabinet.CodeInputView;
import com.example.diyi.contract.cabinet.VerificationView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

/**
 * 验证码输入的页面的presenter
 */
public class VerificationPresenter extends BasePresenter<CodeInputView, VerificationView> implements CodeInputPresenter<CodeInputView> {

    /**
     * All three requests share this dialog. It is set to null only by onCodeError.
     */
    private LoadingDialog loadingDialog;

    @Override
    public VerificationView createModel() {
        // The fully qualified name is needed because the model class has the same simple name as
        // this presenter.
        return new com.example.diyi.login.verification.VerificationPresenter(context);
    }

    public VerificationPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        // The user cannot close the dialog while a request is in progress.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void submitCode(final String phone, String code) {
        // Returns without showing the dialog or calling the model when no view or model is
        // attached.
        if (!hasView()||!hasModel())return;
        // The isShowing check prevents calling show again while an earlier request still has the
        // dialog up.
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        getModel().checkVerificationCode(phone, code, new VerificationView.VerificationCallback<CheckVerificationCodeEntity>() {
            @Override
            public void onSuccess(int model, CheckVerificationCodeEntity checkVerificationCodeEntity) {
                // The callback can arrive after the view detaches. In that case it returns before
                // touching the dialog or the view.
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Records an operation log containing the phone number before the view shows the
                // phone.
                LogFacade.insertOperateLog(context, "暂存日志","用户手机号暂存","用户:"+phone);
                getView().showPhone(phone);
            }

            @Override
            public void onFailure(int model, String message) {
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                getView().showMessage(0, message);
            }
        });
    }

    @Override
    public void requestCode(final String phone) {
        if (!hasModel()||!hasView())return;
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        getModel().sendVerificationCode(phone, new VerificationView.VerificationCallback<SendVerificationCodeEntity>() {
            @Override
            public void onSuccess(int model, SendVerificationCodeEntity loginEntity) {
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // On success, the view is told to clear its input.
                getView().clearInput();
            }

            @Override
            public void onFailure(int model, String message) {
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // The view's clearInput starts the resend countdown on success; showCountdown
                // cancels it here.
                getView().showMessage(0, message);
                // Runs after the error message is shown.
                getView().showCountdown();
            }
        });
    }


    @Override
    public void onCodeSent() {
        if (!hasView()||!hasModel())return;
        if (!loadingDialog.isShowing())
            loadingDialog.show();
        getModel().loadPageUrl(new VerificationView.VerificationCallback<DepositPageUrlEntity>() {
            @Override
            public void onSuccess(int model, DepositPageUrlEntity depositPageUrlEntity) {
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // The entity's QR login URL is passed to the view as its hint text.
                getView().showHint(depositPageUrlEntity.getQrcodeLoginUrl());
            }

            @Override
            public void onFailure(int model, String message) {
                if (!hasView())return;
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                getView().showMessage(0, message);
            }
        });
    }

    @Override
    public void onCodeError() {
        // The null check makes repeated calls harmless, because the first call already cleared the
        // field.
        if (null != loadingDialog) {
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}
