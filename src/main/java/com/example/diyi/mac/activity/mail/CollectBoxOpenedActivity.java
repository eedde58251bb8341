/*
 * Shows which box was opened for a collection order and lets the operator collect, refuse, or go
 * back to the order list. loadOpenedBoxFromIntent reads orderId and boxNo, then looks up the box
 * and the boxes of its desk. It must run before anything else reads openedBox or boxList. The
 * presenter then lays out desks through showDesks or addDeskView, fills the info text through
 * showInfo, and receives cell events from EventBus while polling. Collect and refuse both go
 * through navigateTo, which passes orderId and boxNo on and closes this screen.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.R;
import com.example.diyi.mvp.CellListView;
import com.example.diyi.mvp.DeskConfigView;
import com.example.diyi.domain.Box;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.box.BoxCheckPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.view.ShowBoxDistenceView;
import com.example.diyi.view.desk.DyCommonDesk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectBoxOpenedActivity extends BaseTimeClockActivity<DeskConfigView, CellListView<DeskConfigView>> implements DeskConfigView, View.OnClickListener {
    private TextView tvInfo;
    private DyCommonDesk commonDesk;
    private RelativeLayout rlLeft,rlRight;
    private LinearLayout llAddr;
    private Button btnCollte,btnRefuse;
    private Box openedBox;
    private List<Box> boxList;
    private String orderId;
    private int boxNo;
    /**
     * 1-based position of the opened box in its desk's list. It is filled by
     * loadOpenedBoxFromIntent and passed to the desk view as the selected index.
     */
    private int currentSelectIndex = 0;

    @Override
    public CellListView<DeskConfigView> createPresenter() {
        return new BoxCheckPresenter(context);
    }

    private void initViews() {
        tvInfo = (TextView) findViewById(R.id.tv_info);
        rlLeft = (RelativeLayout) findViewById(R.id.ll_mian_one);
        llAddr = (LinearLayout) findViewById(R.id.ll_desk);
        rlRight = (RelativeLayout) findViewById(R.id.ll_mian_two);
        btnCollte = (Button)findViewById(R.id.btn_collect);
        btnCollte.setOnClickListener(this);
        btnRefuse = (Button)findViewById(R.id.btn_refuse);
        btnRefuse.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Builds one column per desk config. The column at index pDeskAB holds the box desk view with
     * the opened box selected, type -5 gets a 200-wide distance view, and type -2 gets a plain
     * image. Other types add nothing.
     */
    @Override
    public void showDesks(ArrayList<DeskConfig> desks, int pDeskAB, int addressBoxNo) {
        for (int i=0;i<desks.size();i++) {
            LinearLayout ll = new LinearLayout(this);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 300);
            if(i==0){
                params.setMargins(0,0,0,0);
            }else{
                // Every column after the first gets a 10-pixel left margin.
                params.setMargins(10,0,0,0);
            }

            ll.setLayoutParams(params);
            if (i == pDeskAB) {
                commonDesk = new DyCommonDesk(this,100,300).setMode(1).setSelectedIndex(currentSelectIndex);
                commonDesk.setBoxes(boxList);
                ll.addView(commonDesk);
                llAddr.addView(ll);
            } else if(desks.get(i).getDeskType()==-5) {
                ShowBoxDistenceView view = new ShowBoxDistenceView(this, 200, 300,addressBoxNo);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200, 300);
                params1.setMargins(20, 0, 0, 0);
                // The distance column replaces the params set above, so it is 200 wide with a
                // 20-pixel margin.
                ll.setLayoutParams(params1);
                ll.addView(view);
                llAddr.addView(ll);
            }else if(desks.get(i).getDeskType()==-2){
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(R.drawable.main);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(100, 300));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The image is added straight to the container, without the wrapper layout made
                // for this index.
                llAddr.addView(imageView);
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    public void showInfo(String msg, String msg1) {
        // The text is built from the two presenter values placed around the fixed cabinet and
        // box-opened strings.
        tvInfo.setText(msg + getString(R.string.pm_sub_cabinet) + msg1 + getString(R.string.l_p_s_box_opened));
    }

    /**
     * Valid only after loadOpenedBoxFromIntent has loaded openedBox.
     */
    @Override
    public int getAddressBoxNo() {
        return openedBox.getDeskAddressBoxNo();
    }


    /**
     * @param position 0:左，1：右
     */
    public void switchMainLayout(int position) {
        // 0 shows the right panel and hides the left, 1 does the reverse, and any other value
        // hides both.
        if (position == 0) {
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            rlLeft.setVisibility(View.VISIBLE);
            rlRight.setVisibility(View.GONE);
        }else{
            rlLeft.setVisibility(View.GONE);
            rlRight.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        // Clicks are dropped while the presenter holds its lock.
        if(getPresenter().tryLock()) return;
        switch (v.getId()){
            case R.id.btn_back:
                // Back starts the order list again before closing this screen.
                ActivityNavigator.startActivityPlain(context, CollectListActivity.class);
                finish();
                break;
            case R.id.btn_collect:
                getPresenter().navigateTo(CollectSignActivity.class);
                break;
            case R.id.btn_refuse:
                getPresenter().navigateTo(CollectRefusedActivity.class);
                break;
        }
        getPresenter().resetDelayed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_box_open);
        EventBus.getDefault().register(this);
        initViews();
        loadOpenedBoxFromIntent();
        // The panel side comes from the opened box's desk side value, so the box must be loaded
        // first.
        switchMainLayout(openedBox.getDeskAB());

        getPresenter().arrangeDeskBoxes(openedBox);
        getPresenter().showBoxInfo(openedBox, boxList);
        // All three presenter calls use openedBox and boxList from the intent load above.
        getPresenter().assignBox(openedBox, boxList);

        getPresenter().startPolling();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Polling is stopped before the EventBus registration is removed and the desk view is
        // reset.
        getPresenter().stopPolling();
        getPresenter().pause();
        getPresenter().resume();
        EventBus.getDefault().unregister(this);
        if(commonDesk!=null) {
            commonDesk.reset();
            commonDesk = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        getPresenter().onBoxEvent(event);
    }

    @Override
    public void addDeskView() {
        LinearLayout ll = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 300);

        ll.setLayoutParams(params);
        commonDesk = new DyCommonDesk(this,100,300).setMode(1).setSelectedIndex(currentSelectIndex);
        commonDesk.setBoxes(boxList);
        ll.addView(commonDesk);
        llAddr.addView(ll);
    }

    @Override
    public void navigateTo(Class<?> cls){
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putInt("boxNo", boxNo);
        ActivityNavigator.startActivity(context, cls, bundle);
        finish();
    }

    public void loadOpenedBoxFromIntent() {
        orderId = getIntent().getStringExtra("orderId");
        // boxNo falls back to -1 when the extra is missing.
        boxNo = getIntent().getIntExtra("boxNo", -1);
        openedBox = BoxFacade.getBoxByNo(boxNo);
        boxList = BoxFacade.getBoxesByDesk(openedBox.getDeskNo());
        // Example: desk boxes numbered 7, 8 and 9 with box 8 opened give index 2. If the box is
        // not found, the index ends at the list size.
        for (Box box : boxList) {
            currentSelectIndex++;
            if (box.getBoxNo() == openedBox.getBoxNo()) break;
        }
    }

    @Override
    public int getDeskNo() {
        return openedBox.getDeskNo();
    }

}
