/*
 * Lets a user look up a stored pickup record by express number and shows that one record's fields
 * and its pickup photo. An on-screen keyboard serves the express-number input, and the query, quit
 * and page buttons all go through onClick, which hands the work to an OrderSearchPresenter. The
 * presenter reads the number back through getOrderNo and pushes each found record into
 * showOrderItem. Each query first blanks the display, so fields are only filled again by a record
 * the presenter delivers.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_DelivererManagementActivity;
import com.example.diyi.contract.BoxOrderPresenter;
import com.example.diyi.contract.OrderListView;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.presenter.OrderSearchPresenter;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.view.InLimitEditText;
import com.example.diyi.view.MyTextView;
import com.squareup.picasso.Picasso;

/**
 * 功能描述：管理中心-取件记录查询
 */
public class OrderHistoryQueryActivity extends BaseTimeClockActivity<OrderListView, BoxOrderPresenter<OrderListView>>
		implements OrderListView, View.OnClickListener{

    //快递单号输入框
	private InLimitEditText expressNoInput;
    //相关数据获取，显示
    private MyTextView expressNoText;  //快递单号
    /**
     * The receiver, time, operator, status and remark views each get one field of the shown record
     * in showOrderItem, and clearOrderInfo blanks them all.
     */
    private TextView receiveNumberText;  //收件人电话
    private TextView startTimeText;  //入箱时间
    private TextView endTimeText;  //出箱时间
    private TextView pickupNumberText;  //投件人
    private TextView statusText;  //订单状态
    private TextView remarkText;  //备注信息
    //出箱照片显示
    private ImageView photoView;
    /**
     * Shown instead of photoView whenever there is no photo; the two views are always toggled as a
     * pair.
     */
    private TextView describeView;

    //软键盘控制
    private KeyboardPopupController keyboardHelper;
    /**
     * The click and focus listeners share one KeyboardPopupController; onDestroy releases the
     * controller and drops both references.
     */
    public KeyboardClickListener inputClickListener;
    public KeyboardFocusListener inputFocusListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_front_end_picup_query);
        initViews();//初始化界面
        initListeners();//初始化界面事件
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.release();
        }
        inputClickListener = null;
        inputFocusListener = null;
	}

	//清空订单信息显示
	public void clearOrderInfo() {
        // Returns the display to its empty state: all text blank, photo hidden and the description
        // view shown, the same state showOrderItem uses for a record without a photo.
        expressNoText.setText("");
        receiveNumberText.setText("");
        startTimeText.setText("");
        pickupNumberText.setText("");
        endTimeText.setText("");
        statusText.setText("");
        remarkText.setText("");
        photoView.setVisibility(View.GONE);
        describeView.setVisibility(View.VISIBLE);
	}

	//返回至前端
	public void goToDelivererManagement(){
		// Finishes this screen after starting the deliverer management screen, so Back does not
		// return to the query page.
		Intent intent = new Intent(OrderHistoryQueryActivity.this, FrontEnd_DelivererManagementActivity.class);
		startActivity(intent);
		OrderHistoryQueryActivity.this.finish();
	}
	
	//初始化view
	private void initViews(){
        expressNoInput=(InLimitEditText)findViewById(R.id.expressno);
        photoView=(ImageView) findViewById(R.id.image);
        describeView=(TextView)findViewById(R.id.tv_describe);
        expressNoText = (MyTextView) findViewById(R.id.tv_expressno);
        receiveNumberText= (TextView) findViewById(R.id.tv_receivenumber);
        startTimeText= (TextView) findViewById(R.id.tv_starttime);
        endTimeText= (TextView) findViewById(R.id.tv_endtime);
        pickupNumberText= (TextView) findViewById(R.id.tv_picupnumber);
        statusText= (TextView) findViewById(R.id.tv_status);
        TextView infoText=(TextView)findViewById(R.id.info);
        remarkText=(TextView)findViewById(R.id.tv_remark);
    }

    //初始化事件监听
    private void initListeners() {
        // The controller must exist before either listener, because both listeners are built
        // around it.
        keyboardHelper = new KeyboardPopupController(this );
        inputClickListener = new KeyboardClickListener(this , keyboardHelper);
        inputFocusListener = new KeyboardFocusListener(this , keyboardHelper);
        // Both a click and a focus change on the express-number field go to the keyboard
        // listeners.
        expressNoInput .setOnClickListener(inputClickListener);
        expressNoInput .setOnFocusChangeListener(inputFocusListener);
        this.findViewById(R.id.queryBtn).setOnClickListener(this);
        this.findViewById(R.id.quitBtn).setOnClickListener(this);
        this.findViewById(R.id.btn_pre_page).setOnClickListener(this);
        this.findViewById(R.id.btn_next_page).setOnClickListener(this);
    }

	@Override
	public BoxOrderPresenter<OrderListView> createPresenter() {
		return new OrderSearchPresenter(this.context);
	}

	@Override
    public void onClick(View v) {

	    // When tryLock returns true the click is dropped before any button is handled, and
	    // resetDelayed is not called either.
	    if (getPresenter().tryLock()) return;

        switch (v.getId()) {

            case R.id.queryBtn: {
                //查询取件记录
                clearOrderInfo();
                // Blanking comes before the query so that a search which finds nothing leaves the
                // fields empty instead of showing the previous record.
                getPresenter().queryOrders();
                break;
            }

            case R.id.quitBtn: {
                //退出
                goToDelivererManagement();
                break;
            }

            //处理分页
            case R.id.btn_pre_page: {
                // The previous-page and next-page buttons do no view work here; each only calls
                // its presenter method.
                getPresenter().clearOrders();
                break;
            }
            case R.id.btn_next_page: {
                getPresenter().resetState();
                break;
            }

        }

        // Runs after every handled button, including quit, which has already called finish by this
        // point.
        getPresenter().resetDelayed();
    }

    @Override
    public String getOrderNo() {
        // Trimmed, so leading or trailing spaces typed on the keyboard never reach the presenter;
        // an empty field yields an empty string.
        return this.expressNoInput.getText().toString().trim();
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void showOrderItem(OrderBoxEntity.OrderListBean bean) {

        // Each text field gets the record's value as it stands, and an empty value leaves the
        // field blank.
        expressNoText.setText(!"".equals(bean.getExpressNo()) ? bean
                .getExpressNo() : "");

        receiveNumberText.setText(!"".equals(bean.getReceiverMobile()) ? bean
                .getReceiverMobile() : "");

        startTimeText.setText(!"".equals(bean.getExpressInTime()) ? bean
                .getExpressInTime() : "");

        pickupNumberText.setText(!"".equals(bean.getExpressInOperatorName()) ? bean
                .getExpressInOperatorName() : "");

        // A null or empty out-time, or one starting with "0001", leaves the end-time field blank;
        // any other value is shown unchanged.
        if (bean.getExpressOutTime() != null
                && !"".equals(bean.getExpressOutTime())
                && !bean.getExpressOutTime().startsWith("0001")) {
            endTimeText.setText(bean.getExpressOutTime());
        } else {
            endTimeText.setText("");
        }

        statusText.setText(!"".equals(bean.getExpressOutTypeCn()) ? bean
                .getExpressOutTypeCn() : "");

        remarkText.setText(!"".equals(bean.getExpressOutRemark()) ? bean
                .getExpressOutRemark() : "");

        // With a non-empty photo address, Picasso loads the image into photoView and the
        // description is hidden. Otherwise the layout falls back to the same state clearOrderInfo
        // sets.
        if (bean.getExpressOutPhoto() != null
                && !"".equals(bean.getExpressOutPhoto())) {

            Picasso.with(this.context).load(bean.getExpressOutPhoto())
                    .into(photoView);
            photoView.setVisibility(View.VISIBLE);
            describeView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.GONE);
            describeView.setVisibility(View.VISIBLE);
        }

    }

}
