package com.example.diyi.login.presenter;

import android.content.Context;

import com.example.diyi.contract.cabinet.CellCountDisplay;
import com.example.diyi.contract.cabinet.CellCountView;
import com.example.diyi.contract.cabinet.ExpressOutPresenter;
import com.example.diyi.login.verification.CellCountModel;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.presenter.base2.BasePresenter;

import java.util.List;

/**
 * 暂存首页：获取各类格口数量
 */
public class CellCountPresenter extends BasePresenter<CellCountDisplay, CellCountView> implements ExpressOutPresenter<CellCountDisplay> {

    public CellCountPresenter(Context context) {
        super(context);
    }

    @Override
    public CellCountView createModel() {
        return new CellCountModel(context);
    }

    @Override
    public void stopTimer() {
        if (hasModel()) {
            getModel().loadCellCounts(new CellCountView.CellCountCallback<List<CellCountEntity>>() {
                @Override
                public void onSuccess(int code, List<CellCountEntity> body) {
                    if (hasView()) {
                        getView().showCellCounts(body);
                    }
                }

                // A failed count query is ignored, so earlier counts stay on screen.
                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
    }

    @Override
    public void onExpressDone() {
        releaseModel();
    }
}
