/*
 * Drives an abnormal-order list screen. A non-cancelable loading dialog is shown around each model
 * request, and failures go to the view's showMessage with the model's reason. After a mark or
 * delete succeeds, the list is reloaded through setRefreshing. All requests share one dialog. Once
 * reset drops it, every later show and dismiss is skipped by its null check.
 */
package com.example.diyi.presenter;

import android.content.Context;

import com.example.diyi.BaseApplication;
import com.example.diyi.contract.AbnormalListModel;
import com.example.diyi.contract.AbnormalOrderModel;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

public class AbnormalOrderPresenter extends BasePresenter<AbnormalListModel, AbnormalOrderModel> implements com.example.diyi.contract.AbnormalOrderPresenter<AbnormalListModel> {
    /**
     * Paging value passed to queryAbnormalList. setRefreshing overwrites it with the view's
     * current abnormal count before each request, so with 20 rows already shown the query is sent
     * 20.
     */
    private int pageIndex = 0;

    // LoadingDialog模块
    private LoadingDialog loadingDialog;

    /**
     * 构造方法
     */
    public AbnormalOrderPresenter(Context context) {
        super(context);
        // 初始化加载等候框
        loadingDialog = new LoadingDialog(context);
        // With both flags off, only code can close the dialog, so each request path has to end in
        // a dismiss.
        loadingDialog.setCancelable(false);// 不能手动取消加载进度dialog
        loadingDialog.setCanceledOnTouchOutside(false);// 不能手动取消加载进度dialog
    }

    @Override
    public void markAbnormal(final AbnormalOrderEntity order) {
        // The null check covers the time after reset; the isShowing check avoids showing the
        // dialog twice.
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // The same fixed user id string is sent as the operator on every mark request.
        String userId = "管理员";
        // On success the list is reloaded with refreshing set to true. On failure the reason is
        // shown and the list is left as it is.
        getModel().processAbnormal(order, userId, new AbnormalOrderModel.AbnormalCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // 查询订单
                onAssigned(data);
            }

            @Override
            public void onFailure(String reason) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (hasView()) {
                    getView().showMessage(0, reason);
                }
            }

            // Dismisses the dialog just before setRefreshing shows it again for the reload, whose
            // own callbacks then dismiss it.
            public void onAssigned(String data) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                setRefreshing(true);
            }
        });
    }

    // 订单ID
    private Long orderId;

    @Override
    public void deleteAbnormal(final AbnormalOrderEntity order) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        String userId = "管理员";
        // Same flow as markAbnormal but through submitAbnormal: success reloads the list, and
        // failure shows the reason.
        getModel().submitAbnormal(order, userId, new AbnormalOrderModel.AbnormalCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // 查询订单
                onAssigned(data);
            }

            @Override
            public void onFailure(String reason) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (hasView()) {
                    getView().showMessage(0, reason);
                }
            }

            public void onAssigned(String data) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                setRefreshing(true);
            }
        });
    }

    @Override
    public void showEmptyState() {
        // Only hides the loading dialog; the list and the model are untouched.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void reset() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nothing here recreates the dialog, so later requests still run but without a loading
            // indicator.
            loadingDialog = null;
        }
    }

    @Override
    public AbnormalOrderModel createModel() {
        return new com.example.diyi.model.impl.AbnormalOrderPresenter(context);
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        // Does nothing unless a view is attached and a model is held, for example after
        // releaseModel.
        if (hasView() && hasModel()) {
            String deviceSn = BaseApplication.getInstance().getDeviceSn();
            // An empty or null device serial stops the load before any dialog is shown or request
            // is sent.
            if ("".equals(deviceSn) || deviceSn == null) {
                getView().showMessage(0, "请先配置设备号");
                return;
            }
            pageIndex = getView().getAbnormalCount();
            // 显示加载状态
            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
            // refreshing is handed to showAbnormalList unchanged, together with the rows the model
            // returns.
            getModel().queryAbnormalList(pageIndex, new AbnormalOrderModel.AbnormalCallback<List<AbnormalOrderEntity>>() {
                @Override
                public void onSuccess(List<AbnormalOrderEntity> data) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (hasView()) {
                        getView().showAbnormalList(refreshing, data);
                    }
                }

                @Override
                public void onFailure(String reason) {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (hasView()) {
                        getView().showMessage(0, reason);
                    }
                }
            });
        }
    }

    @Override
    public void showAbnormal(final AbnormalOrderEntity order) {
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        getModel().queryAbnormalCount(order, new AbnormalOrderModel.AbnormalCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Stores the returned Long in orderId, the only place this field is written.
                orderId = data;
            }

            @Override
            public void onFailure(String reason) {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (hasView()) {
                    getView().showMessage(0, reason);
                }
            }
        });
    }
}
