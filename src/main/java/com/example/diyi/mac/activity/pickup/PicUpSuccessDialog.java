/*
 * Shows the success dialog after a pickup, reading the box, order, operator and take type from the
 * Intent and laying out the desk around that box. The ConfigView getters hand the presenter the
 * desk number, desk address box number, order id, operator and take type. The presenter then calls
 * onDestroy2 to switch to the success title and choice panel, showMessage on failure, and
 * showLoading2 to close. Public methods taking a View are the button actions, and the background
 * bitmap is loaded at creation and recycled on destroy.
 */
package com.example.diyi.mac.activity.pickup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.ConfigView;
import com.example.diyi.contract.ImagePresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.presenter.CheckCloseBoxPresenter;
import com.example.diyi.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件成功后的提示对话框
 */
public class PicUpSuccessDialog
    extends BaseMvpDialogActivity<ConfigView, ImagePresenter<ConfigView>> implements
    ConfigView {

  private TextView titleView;
  private TextView timerView;
  private ImageView backgroundImage;
  private View boxLocationLayout;
  private View pickUpChoiceLayout;
  private String orderId;
  private String takeType;
  private String operator;
  private Button prohibitButton;

  /**
   * 清空图片
   */
  public void releaseImage() {
    // The background is read and then cleared before recycling, so the view no longer holds the
    // bitmap when it is recycled; the cast requires the background to be a BitmapDrawable.
    BitmapDrawable drawable = (BitmapDrawable) backgroundImage.getBackground();
    backgroundImage.setBackgroundResource(0);

    if (drawable != null) {
      drawable.setCallback(null);
      Bitmap bitmap = drawable.getBitmap();

      if (bitmap != null) {
        bitmap.recycle();
      }
    }
    // After this the field is null, so nothing may touch backgroundImage once onDestroy has run.
    backgroundImage = null;
  }

  /**
   * 显示取件成功标题和取件选项，隐藏格口位置
   */
  @Override
  public void onDestroy2() {
    // Switches from the box-location view to the success state with the pickup choices.
    titleView.setText(getString(R.string.p_pick_up_success));
    pickUpChoiceLayout.setVisibility(View.VISIBLE);
    boxLocationLayout.setVisibility(View.GONE);
  }

  public void ReOpenBox(View view) {
    if (null != currentBox) {
      getPresenter().showBox2(currentBox);
    }
  }

  @Override
  public void showMessage(int type, String msg) {
    titleView.setText(getString(R.string.t_p_open_box_fail));
    ToastUtil.showMessage(context, type, msg);
  }

  /**
   * 当前格口的门板号
   */
  @Override
  public int getMaxLength() {
    // Despite its name, this returns the desk number, and it needs a non-null currentBox, which
    // showLoading2 clears.
    return this.currentBox.getDeskNo();
  }

  /**
   * 取件人
   */
  @Override
  public String getHint() {
    return this.operator;
  }

  public void back(View view) {
    getPresenter().onReady();
  }

  /**
   * 当前格口门板的地址箱号
   */
  @Override
  public int getMinLength() {
    return this.currentBox.getDeskAddressBoxNo();
  }

  /**
   * 为true时隐藏禁止派件按钮
   */
  public void setProhibitVisible(boolean hidden) {
    // Passing true hides the button with GONE, and false shows it.
    prohibitButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  /**
   * 订单号
   */
  @Override
  public String getSerialNo() {
    return this.orderId;
  }

  /**
   * 取件方式
   */
  @Override
  public String getBoxName() {
    return this.takeType;
  }

  /**
   * 打开禁止派件设置页面
   */
  public void prohibit(View view) {
    Intent intent = new Intent(context, ForbidDeliverySettingActivity.class);
    intent.putExtra("operator", operator);
    startActivity(intent);
    // Finishing right after starting the settings screen means going back does not return to this
    // dialog.
    finish();
  }

  /**
   * 重新开箱
   */
  public void reopenBox(View view) {
    if (null != currentBox) {
      // Reopening is skipped once showLoading2 has cleared currentBox.
      getPresenter().showBox2(currentBox);
    }
  }

  /**
   * 继续取件
   */
  public void resumeTake(View view) {
    getPresenter().onReady();
  }

  public void initViews() {
    leftLayout = findViewById(R.id.ll_mian_one);
    rightLayout = findViewById(R.id.ll_mian_two);
    deskContainer = findViewById(R.id.ll_desk);
    backgroundImage = findViewById(R.id.img_show);

    deskNoText = findViewById(R.id.tv_deskno);
    boxNumText = findViewById(R.id.tv_boxno);
    timerView = findViewById(R.id.timer);
    titleView = findViewById(R.id.tv_title);
    boxLocationLayout = findViewById(R.id.ll_box_location);
    pickUpChoiceLayout = findViewById(R.id.rl_pick_up_choice);
    prohibitButton = findViewById(R.id.btn_prohibit);
  }

  @Override
  public void showPrompt(String msg) {
    timerView.setText(msg);
  }

  @Override
  public void showLoading2() {
    // Clearing currentBox turns later reopen clicks into no-ops while the activity finishes.
    currentBox = null;
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFinishOnTouchOutside(false);
    setContentView(R.layout.dialog_picup_success);
    initViews();
    // loadImage runs right after initViews because backgroundImage is only assigned there.
    getPresenter().loadImage(backgroundImage);
    initPresenter();
    layoutDesks();
    showDeskInfo();
    showSideLayout();
    playDeskSounds();
    //注册消息总线
    EventBus.getDefault().register(this);
    getPresenter().refreshImages();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    //反注册消息总线
    EventBus.getDefault().unregister(this);
    // The bitmap is released after the bus unregisters, so no further CellEvent reaches the
    // presenter once the image is gone.
    releaseImage();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(CellEvent event) {
    getPresenter().bindImageAdapter(event);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Stopping this screen always clears the application's session flag, however it was left.
    BaseApplication.getInstance().setSessionFlag(false);
  }

  @Override
  public void initPresenter() {
    super.initPresenter();
    // Unlike the failure dialog, the box arrives as a Parcelable extra rather than being looked up
    // by its number.
    this.currentBox = getIntent().getParcelableExtra("box");
    this.orderId = getIntent().getStringExtra("orderId");
    this.operator = getIntent().getStringExtra("operator");
    this.takeType = getIntent().getStringExtra("takeType");
    //获取该格口门板的所有箱
    boxes = BoxFacade.getBoxesByDesk(this.currentBox.getDeskNo());
    //寻找当前格口是所在门板的第几号箱
    for (Box box : boxes) {
      // This adds the box's 1-based position within its desk to deskMode, as in the failure
      // dialog.
      deskMode = deskMode + 1;
      if (box.getBoxNo() == this.currentBox.getBoxNo()) {
        break;
      }
    }
    // An empty operator always hides the forbid button. A null or non-empty operator shows it only
    // when the setting equals the exact string "true". prohibitButton is already assigned because
    // initViews runs first.
    if ("".equals(operator)) {
      setProhibitVisible(true);
    } else {
      if ("true"
          .equals(SystemSettingFacade
              .getSetting(context, context.getString(R.string.open_forbid_use_smartbox)))) {
        prohibitButton.setVisibility(View.VISIBLE);
      } else {
        prohibitButton.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public CheckCloseBoxPresenter createPresenter() {
    return new CheckCloseBoxPresenter(context);
  }
}
