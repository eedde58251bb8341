/*
 * View contract for a deposit apply screen that renders the cabinet's cell counts and the entity
 * returned by an apply request.
 */
package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;

import java.util.List;

public interface DepositApplyResultView extends BaseView {
    void showCellCounts(List<CellCountEntity> cellCounts);
    void showApplyResult(DepositApplyExpressInEntity result);
}
