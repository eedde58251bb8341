/*
 * Requests a registration link from the RegisterQrRepository model, rewrites it, and shows it in a
 * dialog. cancel forwards to the model's cancel so a pending request can be dropped.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.contract.CancelPresenter;
import com.example.diyi.contract.CancelableModel;
import com.example.diyi.contract.ConfirmView;
import com.example.diyi.model.impl.RegisterQrRepository;
import com.example.diyi.presenter.base2.BasePresenter;

public class ScanResultPresenter extends BasePresenter<ConfirmView, CancelableModel> implements CancelPresenter<ConfirmView> {

    public ScanResultPresenter(Context context) {
        super(context);
    }

    @Override
    public void onBindSuccess() {
        // 向模型请求绑定码，并通过回调处理结果
        getModel().requestCode(new CancelableModel.CancelCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                // 在registerCode前插入env=Formal
                String[] arr = data.split("registerCode=");
                if (hasView() && arr != null && arr.length > 1) {
                    String url = arr[0] + "env=Formal&registerCode=" + arr[1];
                    getView().showDialog(url, arr[1]);
                } else if (hasView()) {
                    getView().showMessage(0, "解析结果不对");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (hasView()) {
                    getView().showMessage(0, msg);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (hasModel()) {
            // Cancel is forwarded only while a model exists.
            getModel().cancel();
        }
    }

    @Override
    public CancelableModel createModel() {
        return new RegisterQrRepository(context);
    }
}
