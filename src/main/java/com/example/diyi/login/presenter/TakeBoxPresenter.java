package com.example.diyi.login.presenter;

import android.content.Context;

import com.example.diyi.contract.cabinet.OutPasswordView;
import com.example.diyi.contract.cabinet.OutResultView;
import com.example.diyi.contract.cabinet.PasswordOutPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.login.verification.ExpressOutModel;
import com.example.diyi.net.response.ConfirmExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.DepositPageUrlEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.AppPaths;

import app.serial.core.event.CellEvent;

/**
 * 暂存取件：密码申请取件、开箱、确认取件、上传取件照片
 */
public class TakeBoxPresenter extends BasePresenter<OutResultView, PasswordOutPresenter> implements OutPasswordView<OutResultView> {
    private String takeBoxTag = "TemporaryPwdTake";
    private String password = "";
    private DepositApplyExpressOutByPasswordEntity applyEntity;
    private Box box;

    public TakeBoxPresenter(Context context) {
        super(context);
    }

    @Override
    public PasswordOutPresenter createModel() {
        return new ExpressOutModel(context);
    }

    /**
     * 取件照片拍好后上传，并与取件单绑定
     */
    @Override
    public void showOutPassword(long timestamp, String path) {
        if (!hasModel()) {
            return;
        }
        getModel().confirmOutByPassword(timestamp, path.replace(AppPaths.DIR_TAKE_PIC + "/", ""), new PasswordOutPresenter.PasswordCallback<String>() {
            @Override
            public void onSuccess(String body) {
            }

            @Override
            public void onFailure(String message) {
                LogFacade.insertAlarmLog(context, "暂存日志", "暂存取件", "取件照片上传失败,单号:" + timestamp + "," + message);
            }
        });
    }

    /**
     * 获取暂存取件二维码
     */
    @Override
    public void showOutSuccess() {
        if (!hasModel()) {
            return;
        }
        getModel().loadPageUrl(new PasswordOutPresenter.PasswordCallback<DepositPageUrlEntity>() {
            @Override
            public void onSuccess(DepositPageUrlEntity body) {
                if (hasView()) {
                    getView().showHint(body.getQrcodeTakeUrl());
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    /**
     * 按输入的密码申请取件：需支付时转到支付，否则打开格口
     */
    @Override
    public void showTimeout() {
        if (!hasModel() || !hasView()) {
            return;
        }
        password = getView().getCurrentPassword();
        getModel().applyOutByPassword(password, new PasswordOutPresenter.PasswordCallback<DepositApplyExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(DepositApplyExpressOutByPasswordEntity body) {
                if (!hasView()) {
                    return;
                }
                applyEntity = body;
                if (body.isNeedPay()) {
                    getView().showApplyResult(body);
                    return;
                }
                box = getModel().findBox(Integer.parseInt(body.getCellSn()));
                if (box == null) {
                    getView().showMessage(0, "格口异常，无法取件,请联系管理员");
                } else {
                    getModel().bindBox(box, takeBoxTag);
                }
            }

            @Override
            public void onFailure(String message) {
                if (hasView()) {
                    getView().showMessage(0, message);
                }
            }
        });
    }

    /**
     * 格口打开后确认取件
     */
    @Override
    public void showNetworkError() {
        if (!hasModel() || applyEntity == null) {
            return;
        }
        getModel().confirmOutByPasswordEntity(applyEntity.getPreDepositOrderId(), password, new PasswordOutPresenter.PasswordCallback<ConfirmExpressOutByPasswordEntity>() {
            @Override
            public void onSuccess(ConfirmExpressOutByPasswordEntity body) {
            }

            @Override
            public void onFailure(String message) {
                LogFacade.insertAlarmLog(context, "暂存日志", "暂存取件", "确认取件失败,单号:" + applyEntity.getPreDepositOrderId() + "," + message);
            }
        });
    }

    @Override
    public void showDevice(CellEvent event) {
        if (event == null || !takeBoxTag.equals(event.getTag()) || event.getType() != 0 || !hasView() || box == null) {
            return;
        }
        if ("0".equals(event.getResult())) {
            getView().showCountdown(applyEntity.getDepositOrderId());
            showNetworkError();
            getView().showBoxStatus(box.getBoxNo());
        } else {
            getView().showBoxDetail(applyEntity.getDepositOrderId(), applyEntity.getPreDepositOrderId(), box);
        }
    }
}
