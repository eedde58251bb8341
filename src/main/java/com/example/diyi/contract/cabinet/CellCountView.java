package com.example.diyi.contract.cabinet;

import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.presenter.base.BaseContract;

import java.util.List;

/**
 * Contract that owns the "load cell counts" call.
 */
public interface CellCountView extends BaseContract {

    /**
     * On success the result code comes with the body; on failure it comes with a message.
     */
    interface CellCountCallback<T> {
        void onSuccess(int code, T body);
        void onFailure(int code, String message);
    }

    /**
     * Fetch the current cabinet's cell counts.
     */
    void loadCellCounts(CellCountCallback<List<CellCountEntity>> callback);
}
