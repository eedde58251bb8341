/*
 * BaseContract for network requests: applying for pickup by password, loading cell counts, order
 * details, a pickup QR code and express companies, and cancelling an order. Each request returns
 * void and reports through PostOrderCallback typed to its response entity, while
 * cancelPickUpQrCode takes no callback.
 */
package com.example.diyi.mvp;

import com.example.diyi.presenter.base.BaseContract;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;

import java.util.List;

public interface ExpressOutByPasswordView extends BaseContract {
    /**
     * boxId, boxName and code go out with the request; the result comes back via
     * callback.onSuccess or onFailure, not a return value.
     */
    void applyExpressOutByPassword(String boxId, String boxName, String code, PostOrderCallback<ApplyExpressOutByPasswordEntity> callback);//申请密码出件

    void getCellCount(PostOrderCallback<List<CellCountEntity>> callback);//加载各格口数量

    void getPostOrderDetail(String boxId, PostOrderCallback<PostOrderDetailEntity> callback);//加载订单

    void cancelOrder(String boxId, PostOrderCallback<BaseEntity> callback);//确认领取

    void getPickUpQrCode(PostOrderCallback<PickUpQrCodeEntity> callback);//加载领取二维码

    void getExpressCompanies(PostOrderCallback<List<SmartBoxExpressCompanyEntity>> callback);//加载快递公司列表

    /**
     * Shared by every request method here; T is the response type, for example
     * List<CellCountEntity> for getCellCount, and an int accompanies both success and failure.
     */
    interface PostOrderCallback<T> {
        void onSuccess(int code, T t);
        void onFailure(int code, String error);
    }

    void cancelPickUpQrCode();
}
