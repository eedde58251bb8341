/*
 * Backs the pickup QR code screen. onClear asks the PickUpQrCodeApi model whether the code is
 * bound and shows the bind flag with the server message in a status dialog. getPickupCode reads
 * the stored code content from system settings.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.R;
import com.example.diyi.contract.QrCodeModel;
import com.example.diyi.contract.SettingPresenter;
import com.example.diyi.contract.StatusView;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.model.impl.PickUpQrCodeApi;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.presenter.base2.BasePresenter;

// 提货二维码展示页面的 Presenter
public class PickUpQrCodePresenter extends BasePresenter<StatusView, QrCodeModel> implements SettingPresenter<StatusView> {

    public PickUpQrCodePresenter(Context context){super(context);}

    @Override
    public PickUpQrCodeApi createModel() {
        return new PickUpQrCodeApi(context);
    }
    /*
    触发二维码询问
        二维码是否绑定
    */
    @Override
    public void onClear() {
        if (hasModel()) {
            // The query is sent only when a model exists. If it errors, no dialog appears.
            getModel().queryQrCode(new QrCodeModel.QrCodeCallback<PickUpQrCodeEntity>() {
                @Override
                public void onResult(int code, PickUpQrCodeEntity data) {
                    if (hasView()) {
                        // The result code is ignored, and the dialog depends only on the entity's
                        // isIsBind flag and message.
                        getView().showStatusDialog(data.isIsBind(), data.getExcuteMsg());
                    }
                }
                @Override
                public void onError(int code, String msg) {
                    // 错误暂不处理
                }
            });
        }
    }

    // 获取二维码内容
    @Override
    public String getPickupCode() {
        // The settings key is the text of the pickup_qrcode string resource.
        return SystemSettingFacade.getSetting(context, context.getString(R.string.pickup_qrcode));
    }
}
