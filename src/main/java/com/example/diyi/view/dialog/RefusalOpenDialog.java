/*
 * Activity, shown as a dialog, that opens the cell holding a refused parcel and draws its desk
 * with that cell marked. It reads orderId, reason and boxNo from the Intent, and looks up the box
 * and every box on the same desk. It then has its RefusalBoxPresenter load the box, door numbers
 * and desks and open the cell. CellEvents from EventBus go straight to the presenter; the view
 * methods here either start CollectConfirmActivity or finish the screen.
 */
package com.example.diyi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.activity.mail.CollectConfirmActivity;
import com.example.diyi.mac.base.BaseMvpActivity;
import com.example.diyi.mvp.BoxListView;
import com.example.diyi.mvp.DeskView;
import com.example.diyi.presenter.box.RefusalBoxPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.view.ShowBoxDistenceView;
import com.example.diyi.view.desk.DyCommonDesk;
import app.serial.core.event.CellEvent;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拒收开箱
 */
public class RefusalOpenDialog extends BaseMvpActivity<DeskView,BoxListView<DeskView>>
        implements DeskView {
    private LinearLayout deskContainer;
    private DyCommonDesk desk;
    private List<Box> boxes;
    private Box box;
    private int deskSizePx;
    private String orderId;
    private String reason;
    private TextView doorNumA, doorNumB;
    private RelativeLayout mainLayoutOne, mainLayoutTwo;
    private int boxNo;

    private int deskIndex = 0;//拒收格口在本桌 boxes 中的序号（从 1 开始）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog-styled window do not finish it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_refusal_box_open);
        // Registered before openBox, so the CellEvent answering the open already has a subscriber.
        EventBus.getDefault().register(this);

        // Views come first because presenter callbacks write into them. initPresenter reads the
        // Intent and fills box and boxes, which every presenter call below needs.
        initViews();
        initPresenter();

        getPresenter().loadBox(box);
        // Chooses the layout from the box's desk side before the door numbers are written into it.
        showMainLayout(box.getDeskAB());
        getPresenter().loadDoorNum(box);
        getPresenter().loadDesks(box, boxes);
        getPresenter().openBox(box);
    }

    @Override
    public BoxListView<DeskView> createPresenter() {
        return new RefusalBoxPresenter(context);
    }

    @Override
    public void drawDesks(ArrayList<DeskConfig> mList, int deskFlag, int number) {
        // Lays the desks out left to right. The first has no left margin and each later one gets
        // 10.
        for (int i = 0; i < mList.size(); i++) {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(deskSizePx, deskSizePx * 3);
            if (i == 0) {
                paramsl.setMargins(0, 0, 0, 0);

            } else {
                paramsl.setMargins(10, 0, 0, 0);
            }
            layout.setLayoutParams(paramsl);
            // Only the desk at deskFlag gets the interactive cell view, with the refused cell
            // preselected by its 1-based deskIndex.
            if (i == deskFlag) {
                desk = new DyCommonDesk(this,100, 300).setMode(1).setSelectedIndex(deskIndex);
                desk.setBoxes(boxes);
                layout.addView(desk);
                deskContainer.addView(layout);
            } else {
                // Type -5 gets a view twice as wide with a 20 margin, replacing the params set
                // above.
                if (mList.get(i).getDeskType() == -5) {
                    ShowBoxDistenceView showBoxDistenceViewOne = new ShowBoxDistenceView(RefusalOpenDialog.this, deskSizePx * 2, deskSizePx * 3, number);
                    LinearLayout.LayoutParams paramslOne = new LinearLayout.LayoutParams(deskSizePx * 2, deskSizePx * 3);
                    paramslOne.setMargins(20, 0, 0, 0);
                    layout.setLayoutParams(paramslOne);
                    layout.addView(showBoxDistenceViewOne);
                    deskContainer.addView(layout);
                } else if (mList.get(i).getDeskType() == -2) {
                    ImageView image = new ImageView(context);
                    image.setImageResource(R.drawable.main);
                    image.setLayoutParams(new LinearLayout.LayoutParams(deskSizePx, deskSizePx * 3));
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    deskContainer.addView(image);
                }
            }
        }
    }

    @Override
    public void setDoorNumA(String NumA) {
        doorNumA.setText(NumA);
    }

    @Override
    public void setDoorNumB(String NumB) {
        doorNumB.setText(NumB);
    }

    @Override
    public void navigateToCollectConfirm() {
        Bundle bundle = new Bundle();
        // Type 1, the box number and the order id go to the confirm screen. finish() removes this
        // screen, so back does not return to it.
        bundle.putInt("type", 1);
        bundle.putInt("boxNo", boxNo);
        bundle.putString("orderId", orderId);
        ActivityNavigator.startActivity(context, CollectConfirmActivity.class, bundle);
        this.finish();
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public int getDeskNo() {
        return box.getDeskNo();
    }

    @Override
    public int getBoxNo() {
        return box.getBoxNo();
    }

    @Override
    public void close() {
        this.finish();
    }

    /**
     * 1 shows the first layout, 0 the second, and any other value hides both.
     */
    public void showMainLayout(int DeskAB) {
        if (DeskAB == 0) {
            mainLayoutOne.setVisibility(View.GONE);
            mainLayoutTwo.setVisibility(View.VISIBLE);
        } else if (DeskAB == 1) {
            mainLayoutOne.setVisibility(View.VISIBLE);
            mainLayoutTwo.setVisibility(View.GONE);
        } else {
            mainLayoutOne.setVisibility(View.GONE);
            mainLayoutTwo.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mainLayoutOne = (RelativeLayout) findViewById(R.id.ll_mian_one);
        mainLayoutTwo = (RelativeLayout) findViewById(R.id.ll_mian_two);
        deskContainer = (LinearLayout) findViewById(R.id.ll_desk);
        doorNumA = (TextView) findViewById(R.id.tv_door_num_A);
        doorNumB = (TextView) findViewById(R.id.tv_door_num_B);
    }

    public void initPresenter() {
        orderId = getIntent().getStringExtra("orderId");
        reason = getIntent().getStringExtra("reason");
        // Without the extra, boxNo is -1.
        boxNo = getIntent().getIntExtra("boxNo", -1);
        box = BoxFacade.getBoxByNo(boxNo);
        boxes = BoxFacade.getBoxesByDesk(box.getDeskNo());
        // deskIndex becomes the 1-based position of the box in its desk's list. For box numbers
        // [5, 6, 7] and box 6 it ends at 2. If no box matches, it ends at boxes.size().
        for (Box box1 : boxes) {
            deskIndex++;
            if (box1.getBoxNo() == box.getBoxNo()) break;
        }
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in density-independent units divided by 12: a 1920 px screen at density 1.5
        // is 1280, giving 106.
        float screenWidth = dm.widthPixels / dm.density;
        deskSizePx = (int) (screenWidth / 12.0f);
    }

    /**
     * Clears the desk view, stops receiving CellEvents and lets the presenter release what it
     * holds.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (desk != null) {
            desk.reset();
            desk = null;
        }
        EventBus.getDefault().unregister(this);
        getPresenter().release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().handleCellEvent(event);
    }

    /**
     * Draws only this desk, with no margin, reusing the same preselected index as drawDesks.
     */
    @Override
    public void addDefaultDesk() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams paramsl = new LinearLayout.LayoutParams(deskSizePx, deskSizePx * 3);
        layout.setLayoutParams(paramsl);
        desk = new DyCommonDesk(this,100, 300).setMode(1).setSelectedIndex(deskIndex);
        desk.setBoxes(boxes);
        layout.addView(desk);
        deskContainer.addView(layout);
    }

    @Override
    public void showMessage(int code, String message) {
        ToastUtil.showMessage(this, code, message);
    }

    // this screen has no countdown of its own
    @Override
    public void setCountdown(int countdown) {
    }
}
