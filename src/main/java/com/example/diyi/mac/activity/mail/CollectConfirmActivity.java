/*
 * Shows the end result of a collection, either a successful pickup or a refusal, and logs it.
 * showCollectResult reads type, boxNo and orderId from the intent and sets the title, message, tip
 * image and step image to match. It needs initViews to have run first. The end button leads to the
 * personal center and the continue button back to the collection list, and each closes this
 * screen.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_PersonCenterActivity;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.manager.AppManager;

public class CollectConfirmActivity extends BaseTimeClockActivity implements View.OnClickListener {
    private TextView titleTV,msgTV;
    private ImageView step,tips;
    private Button btnEnd;
    private String orderId;
    private int boxNo;
    private int type; // 1取消，0寄件
    private void initViews() {
        titleTV = (TextView) findViewById(R.id.tv_title);
        msgTV = (TextView) findViewById(R.id.tv_msg);
        step = (ImageView) findViewById(R.id.iv_collect_title_step);
        tips = (ImageView) findViewById(R.id.img_tips);
        btnEnd = (Button)findViewById(R.id.btn_end);
        btnEnd.setOnClickListener(this);
        findViewById(R.id.btn_goon).setOnClickListener(this);
    }
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * On timeout this fires the end button and leaves for the personal center.
     */
    @Override
    protected int onClockTimeout() {
        // The timeout takes the same path as pressing the end button.
        btnEnd.performClick();
        return 0;
    }

    /**
     *  进入寄件列表
     */
    public void goToCollectList(){
        ActivityNavigator.startActivityPlain(context, CollectListActivity.class);
        finish();
    }

    /**
     * 进入个人中心
     */
    public void goToPersonCenter() {
        ActivityNavigator.startActivityPlain(context, FrontEnd_PersonCenterActivity.class);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_confirm);
        initViews();
        showCollectResult();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_end:
                goToPersonCenter();
                break;
            case R.id.btn_goon:
                goToCollectList();
                break;
        }
    }

    public void showCollectResult() {
        type = getIntent().getIntExtra("type",0);
        boxNo = getIntent().getIntExtra("boxNo",-1);
        orderId = getIntent().getStringExtra("orderId");
        // The role name and operator name go into the operate log along with the order and box
        // number.
        String roleName = BaseApplication.getInstance().getRoleName(0);
        // A missing type extra gives 0, and any value other than 0 takes the refusal branch.
        if(type==0) {
            btnEnd.setText("结束揽件");
            titleTV.setText("揽件成功");
            // The message line is shown only on success, and the refusal branch hides it.
            msgTV.setVisibility(View.VISIBLE);
            msgTV.setText(getString(R.string.l_p_r_sol_success_1));
            tips.setImageResource(R.drawable.icon_tips_delivery);
            step.setImageResource(R.drawable.collect_step_3_title);

            // The log shows boxNo as -1 if the extra was missing.
            LogFacade.insertOperateLog(context, "寄件日志", "结束揽件", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "揽件成功,订单:" + orderId+ ",格口:" + boxNo);
        }else{
            // The refusal screen is closed through AppManager before this one shows its result.
            AppManager.getInstance().finishActivity(CollectRefusedActivity.class);
            btnEnd.setText("确认");
            titleTV.setText("拒收成功");
            msgTV.setVisibility(View.GONE);
            tips.setImageResource(R.drawable.icon_tips_refused);
            step.setImageResource(R.drawable.collect_step_2_title);
            LogFacade.insertOperateLog(context, "寄件日志", "结束揽件", roleName + ":" + BaseApplication.getInstance().getOperatorName() + "拒收成功,订单:" + orderId+ ",格口:" + boxNo);
        }
    }
    @Override
    public Presenter createPresenter() {
        return null;
    }
}
