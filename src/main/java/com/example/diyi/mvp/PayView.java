/*
 * BaseContract for payment requests: refund, fetching a payment QR code, checking pay status and
 * posting a desk box event, each request answering through PayCallback typed to its response.
 */
package com.example.diyi.mvp;

import com.example.diyi.domain.Box;
import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CheckOrderPayStatusEntity;
import com.example.diyi.net.response.PayQrCodeEntity;

/**
 * 支付界面视图
 */
public interface PayView extends BaseContract{

    void refundPayment(String boxId, String no, PayCallback<BaseEntity> callback);//支付

    void getPayQrCode(String boxId, String no, String url, PayCallback<PayQrCodeEntity> callback);//获取支付二维码

    void postDeskBoxEvent(String tv_boxName, Box box);//下单支付

    void checkPayStatus(String boxId, PayCallback<CheckOrderPayStatusEntity> callback);//查询支付状态

    /**
     * T is BaseEntity for refundPayment, PayQrCodeEntity for getPayQrCode and
     * CheckOrderPayStatusEntity for checkPayStatus.
     */
    interface PayCallback<T> {
        void onSuccess(int type, T t);
        void onFailure(int type, String error);
    }

    void cancelPayRequests();//取消支付
}
