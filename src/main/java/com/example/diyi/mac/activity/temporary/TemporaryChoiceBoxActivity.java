/*
 * Lets a user pick a cell size and a storage duration for a temporary deposit, then either opens a
 * free cell at once or moves on to payment. bindViews wires the three size rows and builds the
 * duration popup, whose setup seeds a one-hour default. Tapping create sends cellType, userPhone
 * and hours to the presenter. showApplyResult stores the order id and box, then posts a BoxEvent
 * carrying this activity's tag. onEvent accepts only CellEvents with that tag and either advances
 * to TemporaryOpenBoxActivity or shows a retry dialog. EventBus registration lasts from onCreate
 * to onDestroy.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.contract.cabinet.DepositApplyResultView;
import com.example.diyi.contract.cabinet.ExpressSendPresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.DepositApplyExpressInEntity;
import com.example.diyi.login.presenter.DepositApplyPresenter;
import com.example.diyi.util.DateUtil;
import com.example.diyi.view.dialog.TemporaryOpenFailedDialog;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemporaryChoiceBoxActivity extends BaseTimeClockActivity<DepositApplyResultView, ExpressSendPresenter<DepositApplyResultView>>
        implements DepositApplyResultView, View.OnClickListener {
    /**
     * Chosen duration in whole hours, from 1 to 24 once the popup is built; it is sent with the
     * deposit request.
     */
    private int hours = 0;
    /**
     * currentHour is the hour of day when the duration was last set, and endHour is that hour plus
     * hours. endHour can reach 47, and updateEndTime folds it past midnight.
     */
    private int currentHour, endHour;
    private String durationText, dateText, endTimeText;
    /**
     * 0 means no size has been chosen and blocks create. The small, middle and large rows set 1, 2
     * and 3, the same cell types that showCellCounts reads.
     */
    private int cellType = 0;
    private TextView timeView;
    private String userPhone;
    /**
     * Put into every BoxEvent and compared with the tag of each incoming CellEvent, so results
     * meant for other screens are ignored.
     */
    private String tag = "TemporaryChoiceBoxActivity";
    private FrameLayout smallFrame, middleFrame, largeFrame;
    private TextView smallPriceView, middlePriceView, largePriceView;
    private RelativeLayout smallRow, middleRow, largeRow;
    private PopupWindow timePopup;
    private ImageView dropIcon;

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public ExpressSendPresenter<DepositApplyResultView> createPresenter() {
        return new DepositApplyPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temporary_choice_box);
        // Registered before any open request can be posted, so the cell result cannot be missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        loadUserPhone();
        bindViews();
        getPresenter().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // onEvent creates the retry dialog lazily, and it is released here so it does not outlive
        // the activity.
        if (orderDialog != null) {
            orderDialog.release();
            orderDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        if (event == null || !tag.equals(event.getTag())) return;
        String cellNo = event.getResult();
        // Only type 0 events are handled; any other type is dropped silently.
        if (event.getType() == 0) {
            // "0" means the cell door opened
            if ("0".equals(cellNo)) {
                openBoxPage();
            } else {
                // One dialog instance is reused across repeated failures. It gets the current
                // order id, phone and box so that a retry targets the same cell.
                if (orderDialog == null) {
                    orderDialog = new TemporaryOpenFailedDialog(context);
                }
                orderDialog.showWithData(preDepositOrderId, userPhone, box, new TemporaryOpenFailedDialog.TemporaryOpenCallback() {
                    @Override
                    public void onBoxOpened(long orderId, Box box) {
                        openBoxPage();
                    }

                    @Override
                    public void onOpenFailed(boolean isCanceled) {
                        if (isCanceled) {
                            showMessage(0, getString(R.string.t_cancel_1));
                        } else {
                            showMessage(0, getString(R.string.t_cancel_0));
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
    }

    private void loadUserPhone() {
        userPhone = getIntent().getStringExtra("UserPhone");
    }

    private void openBoxPage() {
        Intent intent = new Intent(TemporaryChoiceBoxActivity.this, TemporaryOpenBoxActivity.class);
        // The next screen needs the order id and box stored by showApplyResult. Box travels as an
        // Intent extra, so it has to be Serializable or Parcelable.
        intent.putExtra("preDepositOrderId", preDepositOrderId);
        intent.putExtra("UserPhone", userPhone);
        intent.putExtra("box", box);
        startActivity(intent);
        finish();
    }

    private void bindViews() {
        findViewById(R.id.rl_time).setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);

        largePriceView = (TextView) findViewById(R.id.tv_large_price);
        middlePriceView = (TextView) findViewById(R.id.tv_middle_price);
        smallPriceView = (TextView) findViewById(R.id.tv_small_price);
        smallFrame = (FrameLayout) findViewById(R.id.fl_small);
        middleFrame = (FrameLayout) findViewById(R.id.fl_middle);
        largeFrame = (FrameLayout) findViewById(R.id.fl_large);
        smallRow = (RelativeLayout) findViewById(R.id.rl_small);
        smallRow.setOnClickListener(this);
        middleRow = (RelativeLayout) findViewById(R.id.rl_middle);
        middleRow.setOnClickListener(this);
        largeRow = (RelativeLayout) findViewById(R.id.rl_large);
        largeRow.setOnClickListener(this);
        dropIcon = findViewById(R.id.img_drop_icon);
        dropIcon.setImageResource(R.drawable.icon_drop_down);

        // Built after timeView is bound, because setDefaultTime inside it writes the default text
        // into timeView.
        initTimePopup();

    }

    private TemporaryOpenFailedDialog orderDialog;
    private long preDepositOrderId;
    private Box box;

    private void initTimePopup() {
        View timePopupView = View.inflate(context, R.layout.pop_window_list_time, null);
        // A focusable 500 by 200 popup. The background drawable is set together with
        // outside-touchable so that a tap outside closes it and fires the dismiss listener.
        timePopup = new PopupWindow(timePopupView, 500, 200, true);
        timePopup.setOutsideTouchable(true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 100);
        timePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        final TextView tv_time_end = (TextView) timePopupView.findViewById(R.id.tv_time_end);
        final LoopView loopView = (LoopView) timePopupView.findViewById(R.id.loopView);
        loopView.setNotLoop();
        ArrayList<String> data = new ArrayList<>();
        // Item i (counted from 0) reads i+1 hours, so index 0 is 1 hour and index 23 is 24 hours.
        // Both listeners rely on this +1 mapping.
        for (int i = 1; i <= 24; i++) {
            data.add(i + getString(R.string.t_h));
        }
        loopView.setItems(data);
        setDefaultTime(tv_time_end);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each scroll recomputes from the current clock. For example, index 4 at 22:xx
                // gives hours 5 and endHour 27, which is shown as tomorrow 3:xx.
                hours = index+1;
                durationText = hours + getString(R.string.t_h);
                currentHour = DateUtil.currentHour();
                dateText = DateUtil.currentMinute();
                endHour = hours +currentHour;
                updateEndTime(tv_time_end);
            }
        });
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dropIcon.setImageResource(R.drawable.icon_drop_down);
                hours = loopView.getSelectedItem()+1;
                durationText = hours + getString(R.string.t_h);
                currentHour = DateUtil.currentHour();
                dateText = DateUtil.currentMinute();
                endHour = hours +currentHour;
                updateEndTime(tv_time_end);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.backBtn:
                LogFacade.insertOperateLog(context, "暂存日志", "暂存格口选择页返回", "用户:" + userPhone);
                finish();
                break;
            case R.id.tv_agreement:
                intent = new Intent(this, TemporaryAgreementWebActivity.class);
                intent.putExtra("UserPhone", userPhone);
                startActivity(intent);
                finish();
                break;
            case R.id.rl_time:
                timePopup.showAsDropDown(v);
                // The icon follows the popup's real state after the show call; the dismiss
                // listener flips it back.
                dropIcon.setImageResource(timePopup.isShowing() ? R.drawable.icon_drop_up : R.drawable.icon_drop_down);
                break;
            case R.id.rl_small:
                cellType = 1;
                highlightSelected(smallRow);
                break;
            case R.id.rl_middle:
                cellType = 2;
                highlightSelected(middleRow);
                break;
            case R.id.rl_large:
                cellType = 3;
                highlightSelected(largeRow);
                break;
            case R.id.btn_create:
                // A row disabled by showCellCounts cannot set cellType, so create stays blocked
                // until an available size is tapped.
                if (cellType == 0) {
                    showMessage(0, getString(R.string.t_select_box));
                    return;
                }
                // The second argument is passed as an empty string as it stands. hours is whatever
                // the popup last produced, which is at least 1.
                getPresenter().sendExpress(cellType, "", userPhone, hours);
                break;
            default:
                break;
        }
    }

    private void updateEndTime(TextView tv_time_end) {
        // An endHour below 24 stays on the same day, e.g. 10 + 3 = 13 gives the end label with
        // 13:mm. At 24 or more, 24 is subtracted and the tomorrow label is used, e.g. 23 + 24 = 47
        // gives tomorrow 23:mm. The minute text is reused unchanged.
        if (endHour < 24) {
            endTimeText = getString(R.string.t_end) + endHour + ":" + dateText;
            if (tv_time_end != null) {
                tv_time_end.setText(getString(R.string.t_end) + endHour + ":" + dateText);
            }

        } else if (endHour >= 24) {
            endTimeText = getString(R.string.t_as_of_tomorrow) + (endHour - 24) + ":" + dateText;
            if (tv_time_end != null) {
                tv_time_end.setText(getString(R.string.t_as_of_tomorrow) + (endHour - 24) + ":" + dateText);
            }
        }
        // timeView always shows the duration and the end text together on one line.
        timeView.setText(durationText + " " + endTimeText);
    }

    private void setDefaultTime(TextView tv_time_end) {
        // The default is one hour from now, computed once when the popup is built.
        durationText = 1 + getString(R.string.t_h);
        hours = 1;
        currentHour = DateUtil.currentHour();
        dateText = DateUtil.currentMinute();
        endHour = hours + currentHour;
        updateEndTime(tv_time_end);
    }

    /**
     * Resets all three rows to the plain frame, then marks only the tapped row. The parameter
     * hides the box field inside this method.
     */
    private void highlightSelected(RelativeLayout box) {
        smallRow.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        middleRow.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        largeRow.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        box.setBackgroundResource(R.drawable.box_bg);
    }

    @Override
    public void showCellCounts(List<CellCountEntity> cellCountEntityList) {
        // A null or empty list leaves every row as laid out.
        if (cellCountEntityList == null || cellCountEntityList.size() <= 0) {
            return;
        }
        for (int i = 0; i < cellCountEntityList.size(); i++) {
            CellCountEntity entity = cellCountEntityList.get(i);
            if (entity.getCellType() == 3) {
                // A zero available count shows the row's overlay frame and disables the row; any
                // other count hides the overlay and enables the row again. A price of 0 shows the
                // free label, otherwise the price with its unit. Types other than 1 to 3 are
                // ignored.
                largeFrame.setVisibility(entity.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);
                largeRow.setEnabled(entity.getCellAvailableCount() == 0 ? false : true);

                if (entity.getCellDepositPrice() == 0) {
                    largePriceView.setText("免费");
                } else {
                    largePriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                }
            } else if (entity.getCellType() == 2) {
                middleFrame.setVisibility(entity.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);
                middleRow.setEnabled(entity.getCellAvailableCount() == 0 ? false : true);

                if (entity.getCellDepositPrice() == 0) {
                    middlePriceView.setText("免费");
                } else {
                    middlePriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                }
            } else if (entity.getCellType() == 1) {
                smallFrame.setVisibility(entity.getCellAvailableCount() == 0 ? View.VISIBLE : View.GONE);
                smallRow.setEnabled(entity.getCellAvailableCount() == 0 ? false : true);
                if (entity.getCellDepositPrice() == 0) {
                    smallPriceView.setText("免费");
                } else {
                    smallPriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                }
            }
        }
    }

    @Override
    public void showApplyResult(DepositApplyExpressInEntity result) {
        // The order id is kept before branching because both the open path and the retry dialog
        // need it.
        preDepositOrderId = result.getPreDepositOrderId();
        // An isFree value of 1 skips payment: the cell number string is parsed to an int and the
        // local box is looked up. A non-numeric cell number throws NumberFormatException. When no
        // box matches, a notice is shown instead of opening.
        if (result.isFree() == 1) {
            box = BoxFacade.getBoxByNo(Integer.parseInt(result.getCellSn()));
            if (box != null) sendOpenBoxEvent();
            else showMessage(0, getString(R.string.t_select_no_box));
        } else {
            // Any other isFree value hands the whole result and the phone to TemporaryPayActivity
            // and closes this screen.
            Intent intent = new Intent(this, TemporaryPayActivity.class);
            intent.putExtra("DepositApplyPay", result);
            intent.putExtra("UserPhone", userPhone);
            startActivity(intent);
            finish();
        }
    }

    private void sendOpenBoxEvent() {
        // Carries this activity's tag, so onEvent here accepts the matching CellEvent. box must be
        // non-null, which showApplyResult checks before calling.
        EventBus.getDefault().post(new BoxEvent(1000,tag ,0,
                box.getDeskNo(),box.getDeskAddressBoxNo()));
    }

    private void showServicePhone(){
        String local_phone_number = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // Built each time onStart runs, so a changed setting shows on return: blank when no number
        // is stored, otherwise the label followed by the number.
        local_phone_number = TextUtils.isEmpty(local_phone_number) ? "" : getString(R.string.service_telephone)+local_phone_number;
        TextView tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        if (tv_phone_number != null) {
            tv_phone_number.setText(local_phone_number);
        }
    }
}
