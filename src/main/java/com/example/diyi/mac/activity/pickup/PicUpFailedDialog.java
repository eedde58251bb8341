/*
 * Shows a dialog after a failed pickup so the user can check whether the compartment door opened,
 * then reports the door as unopened or confirms it opened. initPresenter loads the order details
 * from the Intent and the shadow record, and both button clicks and the timeout path in
 * dismissLoading branch on the refused flag and on whether a preSendOrderId is present. Pre-send
 * orders go to the presenter's showResult, while normal orders queue an offline pickup event
 * through hideDialogView when a shadow record exists and then return through onReady. CellEvent
 * messages from the event bus reach the presenter between registration in onCreate and
 * unregistration in onDestroy.
 */
package com.example.diyi.mac.activity.pickup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.contract.DialogView;
import com.example.diyi.contract.DoorPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.OrderEvent;
import com.example.diyi.domain.OrderShadow;
import com.example.diyi.event.ResultPair;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.OrderEventFacade;
import com.example.diyi.facade.ShadowFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.presenter.BoxOpenPresenter;
import com.example.diyi.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件异常后　提示用户查看格口
 */
public class PicUpFailedDialog
    extends BaseMvpDialogActivity<DialogView, DoorPresenter<DialogView>> implements DialogView,
    View.OnClickListener {

  private String TAG = "PicUpFailedDialog";
  private TextView titleView;
  private TextView timerView;
  private Button unopenButton;
  private boolean boxOpened = false;
  /**
   * Read from the Intent with default 1; dismissLoading auto-confirms only when the value is
   * exactly 2.
   */
  private int resultType = 1;//resultType为2时，超时后自动确认取件
  /**
   * When true, the opened button shows an error dialog and the timeout only logs a warning, so the
   * pickup is never confirmed from this screen.
   */
  private boolean refused;
  private String orderId;//订单号
  private int boxNo;//格口号
  private String operator;
  private String password;
  private String preSendOrderId;
  /**
   * Looked up by password in initPresenter; when null, no offline event can be built and only a
   * warning log is written.
   */
  private OrderShadow orderShadow = null;

  /**
   * 插入离线取件事件，待上传确认取件
   */
  @Override
  public void hideDialogView() {
    // The event needs the package, order, receiver number and cell ids, which come only from the
    // shadow record, so nothing is inserted without one; callers log which case occurred.
    if (null != orderShadow) {
      OrderEventFacade.insertEvent(
          new OrderEvent(orderShadow.packageId, orderShadow.orderId, orderShadow.rcvNumber,
              System.currentTimeMillis(), orderShadow.cellSn, orderShadow.cellId, 0, 0, 0));
    }

  }

  @Override
  public void showMessage(int type, String msg) {
    ToastUtil.showMessage(context, type, msg);
  }

  @Override
  public void showConfirm(boolean isRecomend,String msg) {
    // The presenter chooses the label, and isRecomend also becomes boxOpened, which decides what
    // the next unopen-button click does.
    unopenButton.setText(msg);
    if (!isRecomend) {
      unopenButton.setBackgroundResource(R.drawable.btn_no_open_box);
    }else{
      unopenButton.setBackgroundResource(R.drawable.btn_tuijian_selector);
    }
    boxOpened = isRecomend;
  }

  @Override
  public void onClick(View v) {

    //如果正在操作　暂时不接收按钮事件
    if (getPresenter().tryLock()) {
      // A true tryLock result skips the whole handler, including the countdown reset at the end.
      return;
    }
    switch (v.getId()) {
      case R.id.btn_unopen:  //不开门
        // cancelOperation nulls currentBox, so a click after cancelling does nothing and also
        // skips the countdown reset.
        if (null == currentBox) {
          return;
        }
        // While boxOpened is false the box number is shown again; once it is true the presenter
        // records progress for this box and opens the page for the order and operator.
        if (!boxOpened) {
          getPresenter().showBoxNumber(this.currentBox, TAG);
        } else {
          getPresenter().setProgressStep(this.currentBox.getBoxNo());
          getPresenter().openPage(context, this.orderId, this.operator, this.currentBox.getBoxNo());
          break;
        }
        break;
      case R.id.btn_opened: //开了门
        // A refused pickup never confirms here; the presenter shows an error dialog for this box
        // and order instead.
        if (refused) {

          getPresenter().showErrorDialog(this.boxNo, this.orderId);

        } else {
          // Both null and empty preSendOrderId count as a normal pickup; any other value takes the
          // pre-send path, with false passed as the first argument of showResult.
          if ("".equals(preSendOrderId) || preSendOrderId == null) { //普通取件
            if (null != orderShadow) {
              hideDialogView();
              LogFacade
                  .insertAlarmLog(context, "派件日志", "用户取件,格口确认", "取件异常，手动插入离线数据待上传确认取件，单号:"
                      + orderId + ",格口:" + boxNo);
            } else {
              LogFacade
                  .insertAlarmLog(context, "派件日志", "用户取件,格口确认", "取件异常，信息不全无法手动确认取件，单号:"
                      + orderId + ",格口:" + boxNo);
            }
            // Normal pickups return through onReady whether or not the offline event could be
            // inserted.
            getPresenter().onReady();
          } else { //预投取件
            getPresenter().showResult(false, this.password, this.preSendOrderId, this.boxNo,
                this.orderId, this.operator);
          }
        }
        break;
      default:
        break;
    }

    //重设界面显示倒计时
    getPresenter().resetDelayed();
  }

  @Override
  public void dismissLoading() {

    // This is the timeout path. Refused only logs, resultType 2 auto-confirms, and any other value
    // returns through onReady without confirming.
    if (refused) {
      LogFacade
          .insertAlarmLog(context, "寄件日志", "用户取件,超时退出",
              "取件异常未确认格口是否打开:" + orderId + ",格口:" + boxNo + ",取件人" + operator);
    } else {
      //超时后自动确认取件
      if (resultType == 2) {
        LogFacade
            .insertAlarmLog(context, "派件日志", "用户取件,超时退出", "取件异常，开始自动确认取件，单号:" + orderId + ",格口:"
                + boxNo);
        // This mirrors the button check, but here showResult receives true, where the opened
        // button passes false.
        if (!"".equals(preSendOrderId) && preSendOrderId != null) {
          getPresenter().showResult(true,this.password, this.preSendOrderId, this.boxNo, this.orderId,
              this.operator);
        } else {
          if (null != orderShadow) {
            hideDialogView();
            LogFacade
                .insertAlarmLog(context, "派件日志", "用户取件,超时退出", "取件异常，插入离线数据待上传确认取件，单号:" + orderId
                    + ",格口:" + boxNo);
          } else {
            LogFacade
                .insertAlarmLog(context, "派件日志", "用户取件,超时退出",
                    "取件异常，信息不全无法自动确认取件，单号:" + orderId + ",格口:" + boxNo);
          }
          getPresenter().onReady();
        }
      } else {
        getPresenter().onReady();
      }
    }
  }

  @Override
  public void initPresenter() {
    super.initPresenter();
    Intent intent = getIntent();
    // Missing extras fall back to resultType 1, boxNo 0 and refused false; string extras stay null
    // when absent.
    resultType = intent.getIntExtra("resultType", 1);
    boxNo = intent.getIntExtra("boxNo", 0);
    orderId = intent.getStringExtra("orderId");
    refused = intent.getBooleanExtra("Refused", false);
    operator = intent.getStringExtra("operator");
    password = intent.getStringExtra("password");
    preSendOrderId = intent.getStringExtra("preSendOrderId");
    // The shadow record is keyed by the password extra.
    orderShadow = ShadowFacade.getShadow(password);
    //通过Intent传递的格口号来获取该格口
    this.currentBox = BoxFacade.getBoxByNo(boxNo);
    //获取该格口门板的所有箱
    boxes = BoxFacade.getBoxesByDesk(this.currentBox.getDeskNo());
    //寻找当前格口是所在门板的第几号箱
    for (Box box : boxes) {
      // The loop adds the current box's 1-based position in the desk's list to deskMode. For
      // example, a box third in the list adds 3.
      deskMode = deskMode + 1;
      if (box.getBoxNo() == this.currentBox.getBoxNo()) {
        break;
      }
    }
  }

  @Override
  public void showToast2(String text) {
    timerView.setText(text);
  }

  public void initViews() {
    titleView = findViewById(R.id.tv_title);
    deskNoText = findViewById(R.id.tv_deskno);
    boxNumText = findViewById(R.id.tv_boxno);
    timerView = findViewById(R.id.timer);
    leftLayout = findViewById(R.id.ll_mian_one);
    rightLayout = findViewById(R.id.ll_mian_two);
    deskContainer = findViewById(R.id.ll_desk);
    unopenButton = findViewById(R.id.btn_unopen);
    // Both buttons share onClick, which dispatches on the view id.
    unopenButton.setOnClickListener(this);
    findViewById(R.id.btn_opened).setOnClickListener(this);
  }

  @Override
  public void showTip(String msg) {
    // A null or empty message leaves the existing title in place.
    if (!TextUtils.isEmpty(msg)) {
      titleView.setText(msg);
    }
  }

  @Override
  public DoorPresenter<DialogView> createPresenter() {
    return new BoxOpenPresenter(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The dialog cannot be dismissed by touching outside it; it closes only through
    // cancelOperation.
    setFinishOnTouchOutside(false);
    setContentView(R.layout.dialog_picup_failed);
    //注册消息总线
    EventBus.getDefault().register(this);
    // initViews and initPresenter run before layoutDesks, showDeskInfo and showSideLayout, so the
    // view fields, currentBox, boxes and deskMode are already assigned when the layout steps run.
    initViews();
    initPresenter();
    layoutDesks();
    showDeskInfo();
    showSideLayout();
    playNextSound();
    getPresenter().refreshStatus();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //反注册消息总线
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CellEvent event) {
    // Events arrive on the main thread, so the presenter can update views directly.
    getPresenter().bindAdapter(event);
  }

  @Override
  public void cancelOperation() {
    // Clearing currentBox makes any pending unopen-button click return early before the activity
    // finishes.
    currentBox = null;
    finish();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // A ResultPair with code 1002 and "false" is posted each time the dialog stops, whether or not
    // the pickup was confirmed.
    EventBus.getDefault().post(new ResultPair(1002, "false"));
  }

}
