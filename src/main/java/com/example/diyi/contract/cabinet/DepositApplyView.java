package com.example.diyi.contract.cabinet;

import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

/**
 * Contract for the courier deposit flow: loading the cabinet's cell counts
 * and submitting the deposit apply request.
 */
public interface DepositApplyView extends BaseContract {

    /**
     * Fetch the cell counts for this cabinet.
     */
    void loadCellCounts(ApplyCallback<List<CellCountEntity>> callback);

    /**
     * Submit the deposit apply request.
     */
    void submitApply(int deviceType,
                     String deliveryId,
                     String deliveryMobile,
                     int num,
                     ApplyCallback<DepositApplyExpressInEntity> callback);

    /**
     * Both callback methods carry an int code, so callers can branch on the server result code on
     * success as well as on failure.
     */
    interface ApplyCallback<T> {
        void onSuccess(int code, T body);
        void onFailure(int code, String message);
    }
}
