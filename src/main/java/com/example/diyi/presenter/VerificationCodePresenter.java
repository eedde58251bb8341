/*
 * Sends and checks SMS verification codes through VerificationModel, showing a loading dialog that
 * cannot be cancelled during each request. showCode requests a code for a phone number and
 * bindPair checks the entered code, and each reports the outcome to VerificationView. clearState
 * clears the model's code and discards the dialog. showCode and bindPair use loadingDialog without
 * a null check, so they must not run after clearState.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.CodePresenter;
import com.example.diyi.contract.VerificationModel;
import com.example.diyi.contract.VerificationView;
import com.example.diyi.model.impl.VerificationCodeApi;
import com.example.diyi.net.response.CheckVerificationCodeEntity;
import com.example.diyi.net.response.SendVerificationCodeEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

/**
 * @description 验证码Presenter
 **/
public class VerificationCodePresenter extends BasePresenter<VerificationView, VerificationModel> implements CodePresenter<VerificationView> {

	private LoadingDialog loadingDialog;

	public VerificationCodePresenter(Context context) {
		super(context);
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void showCode(String phone) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		if (!this.hasModel()) {
			return;
		}
		this.getModel().sendVerificationCode(phone, new VerificationModel.VerificationCallback<SendVerificationCodeEntity>() {

			@Override
			public void onResult(int resultCode, SendVerificationCodeEntity verificationCode) {
				if (!VerificationCodePresenter.this.hasView()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				VerificationCodePresenter.this.getView().clearVerification();
			}

			@Override
			public void onError(int resultCode, String error) {
				if (!VerificationCodePresenter.this.hasView()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				VerificationCodePresenter.this.getView().showMessage(0, error);
				VerificationCodePresenter.this.getView().resetVerification();
			}
		});
	}

	@Override
	public VerificationModel createModel() {
		return new VerificationCodeApi(this.context);
	}

	@Override
	public void bindPair(final String phone, String pairCode) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		if (!this.hasModel()) {
			return;
		}
		this.getModel().checkVerificationCode(phone, pairCode, new VerificationModel.VerificationCallback<CheckVerificationCodeEntity>() {

			@Override
			public void onResult(int resultCode, CheckVerificationCodeEntity verificationCode) {
				if (!VerificationCodePresenter.this.hasView()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				VerificationCodePresenter.this.getView().showVerification(phone, verificationCode);
			}

			@Override
			public void onError(int resultCode, String error) {
				if (!VerificationCodePresenter.this.hasView()) {
					return;
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				VerificationCodePresenter.this.getView().showMessage(0, error);
			}
		});
	}

	/**
	 * The model's code is cleared first; the dialog is dismissed if it is showing and then
	 * dropped, so it cannot be reused.
	 */
	@Override
	public void clearState() {
		if (this.hasModel()) {
			this.getModel().clearCode();
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
}
