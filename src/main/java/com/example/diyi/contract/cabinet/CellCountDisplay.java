package com.example.diyi.contract.cabinet;

import com.example.diyi.mac.base.BaseView;
import com.example.diyi.net.response.CellCountEntity;

import java.util.List;

/**
 * A view that can render cell counts.
 */
public interface CellCountDisplay extends BaseView {
    /**
     * Renders the list it is given.
     */
    void showCellCounts(List<CellCountEntity> cellCounts);
}
