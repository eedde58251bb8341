/*
 * Runs the screen where the chosen box is open and the user confirms that the parcel is inside.
 * onCreate reads the order details and the Box from the launching intent, binds the views, and
 * shows the order number, phone and desk position. From then on a DoorPresenter drives the screen
 * through the BoxOrderView callbacks, which either swap the visible button groups or leave for the
 * finish, step-one, person-centre or main screens. Every presenter call that changes the order
 * receives the same Order instance and the preSendOrderId read from the intent. Cabinet cell
 * events arrive over EventBus on the main thread and are forwarded to the presenter, as are the
 * pause, resume and destroy lifecycle steps.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_DeliveryOpenProblemActivity;
import com.example.diyi.activity.FrontEnd_FinishDeliveryActivity;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.contract.BoxOrderView;
import com.example.diyi.contract.OrderOperationPresenter;
import com.example.diyi.dialog.AlertDialogFragment;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.Order;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.DoorPresenter;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.util.manager.SoundPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取件员创建订单的第四步，打开箱子放包裹，点击确认放入按钮
 *
 */
public class CreateOrderActivity extends BaseTimeClockActivity<BoxOrderView, OrderOperationPresenter<BoxOrderView>> implements BoxOrderView {
    private TextView boxStateText;
    private TextView orderNumText;
    private TextView phoneNumText;
    /**
     * Holds the operator name from BaseApplication; it is copied into the order and returned by
     * getExpressNo.
     */
    private String operator;
    protected Box box;// 当前箱子
    /**
     * Starts empty and is filled in readIntentExtras; the same instance is handed to every
     * presenter call and returned by both getOrder and getCurrentOrder.
     */
    protected Order order = new Order();
    private TextView deskNoText;
    private TextView deskBoxNoText;
    private Button openProblemButton;
    private Button backButton;
    /**
     * leftLayout and rightLayout hold the action buttons. hideKeyboard hides them and shows
     * backButton, and closeDoor does the reverse, so after either call only one of the two groups
     * is visible.
     */
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    /**
     * Stays -1 when the launching intent has no preSendOrderId extra.
     */
    private long preSendOrderId = -1;// 预下单订单编号

    public void reselectBox(View view){
        // Sets the presenter to status 1 before asking about reselection. Cancelling restores
        // status 0, while confirming calls applyOrder with the current order and pre-order id and
        // leaves the status as it is.
        getPresenter().showStatus(1);
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setOnDialogDismissListener(new AlertDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                getPresenter().showStatus(0);
            }

            @Override
            public void onConfirm() {
                getPresenter().applyOrder(order, preSendOrderId);
            }
        });
        Bundle args = new Bundle();
        args.putString("text_alert", getString(R.string.l_p_c_is_recheck_box));
        args.putString("text_positive", getString(R.string.l_p_c_is_recheck_ok));
        args.putString("text_negative", getString(R.string.l_p_c_is_recheck_cancel));
        dialog.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // This tag keeps the reselect dialog apart from the one shown by submitCode, which uses
        // dad_cd.
        dialog.show(transaction, "dad_rb");
    }

    /**
     * 读取上一个步骤传递来的参数
     */
    public void readIntentExtras() {
        // Must run before bindViewsAndListeners and showOrderInfo in onCreate, because box is
        // assigned here and those methods dereference it.
        operator = BaseApplication.getInstance().getOperatorName();
        BaseApplication.getInstance().getRoleName(0);
        Intent intent = getIntent();
        order.setPackageID(intent.getStringExtra("packageID"));
        order.setRcvNumber(intent.getStringExtra("rcvNumber"));
        order.setExpressCompany(intent.getStringExtra("expressCompany"));
        intent.getStringExtra("expressCompanyName");
        order.setOperateUser(operator);
        order.setUserType(BaseApplication.getInstance().getRoleType());

        // Falls back to -1 when the extra is absent, matching the field's initial value.
        preSendOrderId = intent.getLongExtra("preSendOrderId", -1);
        // The intent has to carry the box parcelable: setBoxNo on the next line dereferences it,
        // as do most later methods.
        box = (Box) intent.getParcelableExtra("box");
        order.setBoxNo(box.getBoxNo());
        order.setLeaseStatus(box.getLeaseStatus());
    }

    @Override
    public void backToOneStep() {
        // Hands step one only the current box type, under lastBoxType, and finishes so this screen
        // does not stay on the back stack.
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", box.getBoxType());
        startActivity(intent);
        finish();
    }


    @Override
    public String getPackageId() {
        return order.getPackageID();
    }

    @Override
    public void hideKeyboard() {
        // Hides both button groups and shows only the back button; closeDoor restores the groups.
        leftLayout.setVisibility(View.INVISIBLE);
        rightLayout.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void returnToMain() {
        AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
    }

    @Override
    public void refreshUi() {
        // Moves on to the finish-delivery screen with the box type and closes this one.
        Intent intent = new Intent(this, FrontEnd_FinishDeliveryActivity.class);
        intent.putExtra("lastBoxType", box.getBoxType());
        startActivity(intent);
        finish();
    }

    @Override
    public void startTimer() {
        // Leaves for the person-centre screen and closes this one.
        startActivity(new Intent(this, FrontEnd_PersonCenterActivity.class));
        finish();
    }

    @Override
    public String getBoxNumber() {
        return String.valueOf(box.getBoxNo());
    }

    @Override
    public void stopTimer() {
        // Adds this box number to the application's selected ids before returning to step one. It
        // also carries packageID and rcvNumber, where backToOneStep sends only the box type.
        BaseApplication.getInstance().addSelectedId(String.valueOf(box.getBoxNo()));
        Intent intent = new Intent(this, CreateOrderOneStepActivity.class);
        intent.putExtra("lastBoxType", box.getBoxType());
        intent.putExtra("packageID", order.getPackageID());
        intent.putExtra("rcvNumber", order.getRcvNumber());
        startActivity(intent);
        finish();
    }

    /**
     * 初始化页面信息，页面传过来的init页面基本信息
     */
    public void bindViewsAndListeners() {
        boxStateText = (TextView) findViewById(R.id.box_state_tv);
        orderNumText = (TextView) findViewById(R.id.order_num_tv);
        phoneNumText = (TextView) findViewById(R.id.phone_num_tv);
        deskNoText = (TextView) findViewById(R.id.tv_desk_no);
        deskBoxNoText = (TextView) findViewById(R.id.tv_desk_box_no);
        Button reselectBoxButton = (Button) findViewById(R.id.reselect_box);
        openProblemButton = (Button) findViewById(R.id.btn_open_problem);
        Button finishDeliveryButton = (Button) findViewById(R.id.finish_delivery);
        backButton = (Button) findViewById(R.id.btn_back);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the cancel branch of submitCode make the same updateOrder
                // call, with false.
                getPresenter().updateOrder(preSendOrderId, order,false);
            }
        });
        openProblemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FrontEnd_DeliveryOpenProblemActivity.class);
                intent.putExtra("preSendOrderId",preSendOrderId);
                intent.putExtra("packageID",order.getPackageID());
                intent.putExtra("boxNo",box.getBoxNo());
                // Request code 1000 is matched in onActivityResult, where result 100 closes this
                // screen as well.
                startActivityForResult(intent,1000);
            }
        });
    }

    public void cancelDelivery(View view) {
        getPresenter().refreshView();
    }

    public void showOrderInfo(String orderNum, String phoneNUm, String boxNo) {
        orderNumText.setText(orderNum);
        phoneNumText.setText(phoneNUm);
        // The desk labels come from the box field, not from the boxNo argument; for example, a box
        // with deskNo 2 and deskBoxNum 5 shows 2 and 5.
        int deskIndex = box.getDeskNo();
        int boxIndex = box.getDeskBoxNum();
        deskNoText.setText(String.valueOf(deskIndex));
        deskBoxNoText.setText(String.valueOf(boxIndex));
    }

    @Override
    public void openDoor() {
        // Passes 60 to the base clock's shortenCountdown once the presenter reports the door open.
        shortenCountdown(60);
    }

    public void finishDelivery(View view) {
        // A true tryLock means another action is in progress, so the click is dropped. Otherwise
        // updateOrderBox runs with true, where resumeSelectBox sends false, and resetDelayed
        // follows.
        if (getPresenter().tryLock()) return;
        getPresenter().updateOrderBox(order, box, preSendOrderId,true);
        getPresenter().resetDelayed();
    }

    public void resumeSelectBox(View view) {
        // Same guard and sequence as finishDelivery, but updateOrderBox gets false as its last
        // argument.
        if (getPresenter().tryLock()) return;
        getPresenter().updateOrderBox(order, box, preSendOrderId, false);
        getPresenter().resetDelayed();
    }

    @Override
    public void closeDoor() {
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public Order getOrder() {
        return order;
    }

    @Override
    public Order getCurrentOrder() {
        return order;
    }

    @Override
    public long getTotalFee() {
        // Supplies the pre-order id through this accessor.
        return preSendOrderId;
    }

    @Override
    public String getExpressNo() {
        // Supplies the operator name through this accessor.
        return operator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 100 from the open-problem screen (request 1000) closes this screen; any
        // other result leaves it open.
        if (requestCode == 1000 && resultCode == 100){
            finish();
        }
    }

    @Override
    public DoorPresenter createPresenter() {
        return new DoorPresenter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_deliverer_step_4_create_order);
        //注册
        EventBus.getDefault().register(this);
        // The order of these calls matters: the extras load the box, the views are bound next, and
        // showOrderInfo needs both.
        readIntentExtras();
        bindViewsAndListeners();
        showOrderInfo(order.getPackageID(), order.getRcvNumber(), String.valueOf(box.getBoxNo()));
        // Resets the OPEN_BOX_NUM_PROBLEM preference to "0" every time this screen is created.
        SharedPrefsUtil.putString(this, "OPEN_BOX_NUM_PROBLEM", "0");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies the presenter through onOrderLoaded, then unregisters from EventBus, matching
        // the register call in onCreate.
        getPresenter().onOrderLoaded();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        // Runs on the main thread, so the presenter can touch views directly while handling a cell
        // event.
        getPresenter().bindView(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause is forwarded as presenter.onStart, and onResume as presenter.onCompleted; keep
        // this pairing when changing either lifecycle method.
        getPresenter().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onCompleted();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Plays the confirm-delivery prompt each time the screen becomes visible, including on
        // return from the open-problem screen.
        SoundPlayer.getInstance().play("hintsound/confirmdeliver.mp3");
    }

    @Override
    public void setPhone(String phone) {
        // Writes the given text into the box state label, not into the phone label.
        this.boxStateText.setText(phone);
    }

    @Override
    public void submitCode() {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setOnDialogDismissListener(new AlertDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                getPresenter().updateOrder(preSendOrderId, order,false);
            }

            @Override
            public void onConfirm() {
                // Confirming makes the presenter show the confirm controls and the box info.
                // Cancelling calls the same updateOrder with false as the back button.
                getPresenter().setConfirmVisible(true);
                getPresenter().showBoxInfo(box);
            }
        });
        Bundle args = new Bundle();
        args.putString("text_alert", getString(R.string.l_p_c_is_package_get));
        args.putString("text_positive", getString(R.string.l_p_c_is_package_open));
        args.putString("text_negative", getString(R.string.l_p_c_is_package_token));
        dialog.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "dad_cd");
    }

    @Override
    public Box getBox() {
        return box;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onClockTimeout() {
        // On timeout, sets result 100 for the caller, asks the presenter to handle the countdown
        // for the pre-order id, and returns 1 to the base clock class.
        setResult(100);
        getPresenter().showCountdownTime(preSendOrderId);
        return 1;
    }
}
