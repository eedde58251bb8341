/*
 * Runs the send and pick-up home screen. It loads express companies, cell counts and a pick-up QR
 * code for display, fetches order details, and handles pick-up by mobile number and code.
 * applyPickUp stores the resolved box, order id, mobile and code in fields. The cell is then
 * opened by posting a BoxEvent on the EventBus, either at once or later through pickUpAfterPay
 * after payment. handleCellEvent matches the returned CellEvent by tag and, on result "0", calls
 * cancelPostedItem, whose callbacks read those same fields for the final screen. applyPickUp must
 * therefore have stored them before any open result is handled.
 */
package com.example.diyi.presenter.box;

import android.content.Context;
import android.text.TextUtils;

import com.example.diyi.BaseApplication;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.presenter.operation.PostOrderPresenter2;
import com.example.diyi.mvp.ExpressOutByPasswordView;
import com.example.diyi.mvp.PostOrderDetailView;
import com.example.diyi.mvp.ScanView;
import com.example.diyi.net.response.ApplyExpressOutByPasswordEntity;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PickUpQrCodeEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.util.manager.SoundPlayer;
import com.example.diyi.view.dialog.LoadingDialog;

import java.util.List;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

public class MailHomePresenter extends BasePresenter<PostOrderDetailView, ExpressOutByPasswordView> implements ScanView<PostOrderDetailView> {
    /**
     * Tag carried by every BoxEvent this presenter posts. handleCellEvent drops any CellEvent with
     * a different tag, so open results meant for other screens are not acted on here.
     */
    private String eventTag = "MailHomePresenter";
    private LoadingDialog loadingDialog;
    /**
     * Set in applyPickUp from the returned cell number. It stays null if BoxFacade finds no box
     * for that number, and pickUpAfterPay refuses to open while it is null.
     */
    private Box box = null;
    /**
     * Order id held as text, filled in by applyPickUp. It is passed to cancelPostedItem and to
     * both result screens.
     */
    private String orderId = "";
    private String receiverMobile = "";
    /**
     * Stored only so showPickUpFailed can hand the code back to the view.
     */
    private String pickupCode = "";

    public MailHomePresenter(Context context) {
        super(context);
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void loadExpressCompanies() {
        if (hasModel()) {
            getModel().getExpressCompanies(new ExpressOutByPasswordView.PostOrderCallback<List<SmartBoxExpressCompanyEntity>>() {
                @Override
                public void onSuccess(int code, List<SmartBoxExpressCompanyEntity> smartBoxExpressCompanyEntities)
                {
                    if (hasView()) {
                        getView().showExpressCompanies(smartBoxExpressCompanyEntities);
                    }
                }

                // onFailure does nothing, so the view receives no call when loading the companies
                // fails.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void getPostOrderDetail(String orderNo) {
        if (hasModel()) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().getPostOrderDetail(orderNo, new ExpressOutByPasswordView.PostOrderCallback<PostOrderDetailEntity>() {
                @Override
                public void onSuccess(int code, PostOrderDetailEntity postOrderDetailEntity) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // An isSupport of 0 gets a fixed message instead of the order. Any other
                        // value passes the entity on to onOrderSuccess.
                        if (postOrderDetailEntity.getIsSupport() == 0) {
                            getView().showMessage(0,"该订单暂不支持寄件，请在公众号重新下单寄件");
                        } else {
                            getView().onOrderSuccess(postOrderDetailEntity);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().showMessage(0,msg);
                    }
                }
            });
        }
    }

    @Override
    public void loadCellCounts() {
        if (hasModel()) {
            getModel().getCellCount(new ExpressOutByPasswordView.PostOrderCallback<List<CellCountEntity>>() {
                @Override
                public void onSuccess(int code, List<CellCountEntity> cellCountEntities)
                {
                    if (hasView()) {
                        getView().showCellCounts(cellCountEntities);
                    }
                }

                // Failures are dropped here as well; showCellCounts is called only on success.
                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * Confirms the express-out after the cell opened. Both outcomes end in showPickUpSuccess,
     * because the cell is already open and the user must finish either way; a failure is only
     * logged.
     */
    public void cancelPostedItem(String orderNo) {
        if (hasModel()) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().cancelOrder(orderNo, new ExpressOutByPasswordView.PostOrderCallback<BaseEntity>() {
                @Override
                public void onSuccess(int code, BaseEntity baseEntity) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().showPickUpSuccess(box, orderId, receiverMobile);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // Two alarm entries are written: one holds the interface message, the
                        // other holds the cell and order. The second needs box to be set, which
                        // applyPickUp does before any open is posted.
                        LogFacade.insertAlarmLog(context, "接口日志", "寄件取退件成功",
                                "接口异常:" + msg);
                        LogFacade.insertAlarmLog(context, "寄件日志", "取退件确认接口失败",
                                "格口:" + box.getBoxNo() + ",单号:" + orderNo);
                        getView().showPickUpSuccess(box, orderId, receiverMobile);
                    }
                }
            });
        }
    }

    @Override
    public void loadQrCode() {
        if (hasModel()) {
            getModel().getPickUpQrCode(new ExpressOutByPasswordView.PostOrderCallback<PickUpQrCodeEntity>() {
                @Override
                public void onSuccess(int code, PickUpQrCodeEntity pickUpQrCodeEntity) {
                    if (hasView()) {
                        // Only getExcuteMsg() of the entity is passed to showQrCode.
                        getView().showQrCode(pickUpQrCodeEntity.getExcuteMsg());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    @Override
    public void stop() {
        // Cancels only the QR-code request. Other requests started by this presenter are not
        // cancelled here.
        if (hasModel()){
            getModel().cancelPickUpQrCode();
        }
    }

    @Override
    public void start() {
        // Plays the home-screen prompt each time the screen starts.
        SoundPlayer.getInstance().play("hintbox/mailMain.wav");
    }

    @Override
    public ExpressOutByPasswordView createModel() {
        return new PostOrderPresenter2(context);
    }

    @Override
    public void applyPickUp(String receiverMobile, String pickupCode, String boxNo) {
        if (hasModel()) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            getModel().applyExpressOutByPassword(receiverMobile, pickupCode, boxNo, new ExpressOutByPasswordView.PostOrderCallback<ApplyExpressOutByPasswordEntity>() {
                @Override
                public void onSuccess(int code, ApplyExpressOutByPasswordEntity applyExpressOutByPasswordEntity) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // A failure type of 1 ends the session. The flag is cleared, getApplyMsg
                        // is shown through showLoading, and no fields are stored.
                        if (applyExpressOutByPasswordEntity.getApplyFailureType() == 1) {
                            BaseApplication.getInstance().setSessionFlag(false);
                            getView().showLoading(applyExpressOutByPasswordEntity.getApplyMsg());
                        } else {
                            // An empty cell number also ends the session. The return comes before
                            // parseInt, which would throw on an empty string.
                            if(TextUtils.isEmpty(applyExpressOutByPasswordEntity.getCellSn())){
                                BaseApplication.getInstance().setSessionFlag(false);
                                getView().showMessage(0,"格口返回为空请联系管理员");
                                return;
                            }
                            // The cell number is parsed as a decimal int, so "12" looks up box 12.
                            // A non-numeric value throws NumberFormatException, and the lookup
                            // yields null if no box has that number.
                            box = BoxFacade.getBoxByNo(Integer.parseInt(applyExpressOutByPasswordEntity.getCellSn()));
                            // Qualified with MailHomePresenter.this because the method parameters
                            // of the same names shadow these fields. All fields are stored before
                            // the pay branch, so both paths reach handleCellEvent with them set.
                            MailHomePresenter.this.pickupCode = pickupCode;
                            // The numeric id becomes text by concatenation; for example, 57
                            // becomes "57".
                            orderId = "" + applyExpressOutByPasswordEntity.getOrderId();
                            MailHomePresenter.this.receiverMobile = applyExpressOutByPasswordEntity.getReceiverMobile();
                            // When payment is needed the cell is not opened here; opening happens
                            // after payment through pickUpAfterPay.
                            if (applyExpressOutByPasswordEntity.isNeedPay()) {
                                /**
                                 * 需要支付逻辑
                                 */
                                BaseApplication.getInstance().updateSessionStart();
                                // On this path box is not checked here; pickUpAfterPay does that
                                // check before it opens.
                                getView().gotoPayQrCode(pickupCode, applyExpressOutByPasswordEntity);
                            } else {
                                // If no local box was found, the session ends with a message and
                                // no open event is posted.
                                if (box == null) {
                                    getView().showMessage(0,"格口异常，无法取件,请联系管理员");
                                    BaseApplication.getInstance().setSessionFlag(false);
                                } else {
                                    openBox(box);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (hasView()) {
                        if(loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        getView().showMessage(0,msg);
                    }
                }
            });
        }
    }

    /**
     * Posts an open request carrying this presenter's tag. The result comes back in
     * handleCellEvent.
     */
    public void openBox(Box box) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoxEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void pickUpAfterPay(String boxNo) {
        // box is null when no pick-up has been applied through this presenter or the lookup
        // failed, so the user is asked to enter the code again.
        if (box == null) {
            getView().showMessage(0,"请重新输入取件码取件");
            return;
        }
        // Posts the same event as openBox, so its result also arrives in handleCellEvent.
        org.greenrobot.eventbus.EventBus.getDefault().post(new BoxEvent(1000, eventTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }

    @Override
    public void handleCellEvent(CellEvent boxEvent) {
        // Null events and events tagged by other senders are ignored.
        if (boxEvent == null || !eventTag.equals(boxEvent.getTag())) {
            return;
        }
        // Result "0" counts as opened and goes on to confirmation through cancelPostedItem. Any
        // other result logs an alarm and shows the failure screen, with an empty string as its
        // second argument.
        if ("0".equals(boxEvent.getResult())) {
            cancelPostedItem(orderId);
        } else {
            LogFacade.insertAlarmLog(context, "寄件日志", "寄件取退件开箱失败",
                    "格口:" + box.getBoxNo() + ",单号:" + orderId);
            getView().showPickUpFailed(pickupCode, "", box.getBoxNo(), orderId, receiverMobile);
        }
    }
}
