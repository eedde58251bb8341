package com.example.diyi.presenter.box;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.mvp.BoxListView;
import com.example.diyi.mvp.CellStatusView;
import com.example.diyi.mvp.DeskView;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.presenter.base2.BasePresenter;
import com.example.diyi.presenter.operation.HintPresenter;
import com.example.diyi.view.dialog.LoadingDialog;
import app.serial.core.event.CellEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 拒收开箱presenter：打开格口让快递员放回包裹，语音提示关门，轮询到格口关闭后提交拒收
 */
public class RefusalBoxPresenter extends BasePresenter<DeskView, CellStatusView>
        implements BoxListView<DeskView> {
    private String refusalTag = "RefusalOpen";
    private boolean polling = false;
    private Box box = null;
    private LoadingDialog loadingDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1000) {
                queryBoxState();
            }
        }
    };

    public RefusalBoxPresenter(Context context) {
        super(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public CellStatusView createModel() {
        return new HintPresenter(context);
    }

    @Override
    public void loadBox(Box box) {
        this.box = box;
        getModel().buildHintSounds(box.getDeskAB(), box.getDeskNo(), box.getDeskBoxNum());
    }

    @Override
    public void loadDoorNum(Box box) {
        String[] str = getModel().getDeskAndBoxNo(box, null);
        getView().setDoorNumA(str[0]);
        getView().setDoorNumB(str[1]);
    }

    @Override
    public void loadDesks(Box box, List<Box> boxes) {
        if (box.getDeskAB() == 2) {
            getView().addDefaultDesk();
            return;
        }
        ArrayList<DeskConfig> subDeskList = getModel().getDeskConfigs(2, box.getDeskNo());
        if (subDeskList.size() == 0) {
            subDeskList.add(new DeskConfig(-1, -2, "", 0, 0, "", 0, "", 0));
        } else {
            subDeskList.get(0).setDeskType(-2);
        }
        ArrayList<DeskConfig> desks = getModel().getDeskConfigs(box.getDeskAB(), box.getDeskNo());
        if (desks == null || desks.size() == 0) {
            return;
        }
        if (desks.size() <= 6) {
            int selected = 0;
            if (box.getDeskAB() == 0) {
                desks.add(subDeskList.get(0));
            } else if (box.getDeskAB() == 1) {
                desks.add(0, subDeskList.get(0));
                selected = desks.size() - 1;
            }
            getView().drawDesks(desks, selected, 0);
        } else {
            ArrayList<DeskConfig> arrangeDesks = new ArrayList<>();
            int selected = -1;
            int deskFlag = 0;
            if (box.getDeskAB() == 0) {
                selected = desks.size() - 1;
                arrangeDesks.add(desks.get(0));
                arrangeDesks.add(new DeskConfig(-1, -5, "", 0, 0, "", 0, "", 0));
                arrangeDesks.add(subDeskList.get(0));
            } else if (box.getDeskAB() == 1) {
                selected = desks.size() - 1;
                arrangeDesks.add(subDeskList.get(0));
                arrangeDesks.add(new DeskConfig(-1, -5, "", 0, 0, "", 1, "", 0));
                arrangeDesks.add(desks.get(desks.size() - 1));
                deskFlag = 2;
            }
            getView().drawDesks(arrangeDesks, deskFlag, selected);
        }
    }

    @Override
    public void openBox(Box box) {
        this.box = box;
        getModel().postBoxEvent(box, refusalTag);
    }

    /**
     * 格口打开后每秒查询一次门状态，直到关闭
     */
    private void queryBoxState() {
        if (polling && box != null) {
            getModel().postDeskEvent(box.getDeskNo(), box.getDeskAddressBoxNo(), refusalTag);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1000, 1000);
            }
        }
    }

    @Override
    public void handleCellEvent(CellEvent cellEvent) {
        if (cellEvent == null || !refusalTag.equals(cellEvent.getTag()) || !hasView()) {
            return;
        }
        String state = cellEvent.getResult();
        if (cellEvent.getType() == 1) {
            // 门状态 "1" 为已关闭
            if (polling && "1".equals(state)) {
                polling = false;
                submitRefusal();
            }
        } else if ("0".equals(state)) {
            getModel().playNextHint();
            if (!polling && handler != null) {
                polling = true;
                handler.sendEmptyMessageDelayed(1000, 1000);
            }
        } else {
            getView().showMessage(0, "格口打开失败");
            getView().close();
        }
    }

    private void submitRefusal() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getModel().rejectOrder(getView().getOrderId(), getView().getReason(), new CellStatusView.RejectCallback<BaseEntity>() {
            @Override
            public void onSuccess(int code, BaseEntity entity) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (hasView()) {
                    if (entity.isExcuteResult()) {
                        getView().navigateToCollectConfirm();
                    } else {
                        getView().showMessage(0, entity.getExcuteMsg());
                        getView().close();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (hasView()) {
                    getView().showMessage(0, msg);
                    getView().close();
                }
            }
        });
    }

    @Override
    public void release() {
        polling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        if (hasModel()) {
            getModel().stopHint();
        }
    }
}
