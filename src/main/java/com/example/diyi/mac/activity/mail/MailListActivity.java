/*
 * Lists the pending mail orders for one account and hands the chosen order to the box-choice
 * screen. onCreate reads the "account" extra, binds the views, resets the shared "MAIL_LIST_SIZE"
 * preference and asks the presenter to query orders. The presenter's result arrives in
 * showPostOrderList, which stores the order count, fills the list and wires item taps.
 * MailOkActivity later reads that stored count to decide whether to return here. onDestroy cancels
 * the presenter's pending requests.
 */
package com.example.diyi.mac.activity.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.adapter.PostOrderAdapter;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.PostOrderListRefreshView;
import com.example.diyi.mvp.TextInputView;
import com.example.diyi.net.response.PostOrderEntity;
import com.example.diyi.presenter.box.PostOrderQueryPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.SharedPrefsUtil;

import java.util.List;

/**
 * 寄件列表页面
 */
public class MailListActivity extends BaseTimeClockActivity<PostOrderListRefreshView, TextInputView<PostOrderListRefreshView>> implements PostOrderListRefreshView, View.OnClickListener {
    private PostOrderAdapter mailAdapter;
    private ListView listView;
    private ImageView ivStepImage;
    private Button btnBack;
    private TextView tvTitle;
    private String account;

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    private void initViews() {
        // Resetting to "0" before the query means a query with no result leaves nothing pending:
        // MailOkActivity would compute 0 - 1 = -1 and go home instead of back to this list.
        SharedPrefsUtil.putString(MailListActivity.this, "MAIL_LIST_SIZE", "0");
        tvTitle = findViewById(R.id.tv_mail_title);
        tvTitle.setText(getString(R.string.pm_list_title));
        ivStepImage = findViewById(R.id.iv_step_img);
        ivStepImage.setImageResource(R.drawable.mail_step_1_title);
        listView = findViewById(R.id.list_view);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        // With no phone setting the label becomes an empty string rather than the bare prefix.
        String servicePhone = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView welphone = findViewById(R.id.tv_phone_number);
        // The view is looked up by id and may be absent from this layout, in which case nothing is
        // shown.
        if (welphone != null) {
            welphone.setText(servicePhone);
        }
    }

    public void readAccountExtra() {
        account = getIntent().getStringExtra("account");
    }

    /**
     * Only the order's post code and the account go forward; finishing removes this list from the
     * back stack.
     */
    public void openBoxChoice(PostOrderEntity order) {
        Bundle bd = new Bundle();
        bd.putString("code", order.getPostCode());
        bd.putString("account", account);
        ActivityNavigator.startActivity(context, MailBoxChoiceActivity.class, bd);
        finish();
    }

    @Override
    public void showPostOrderList(final List<PostOrderEntity> list) {
        LogFacade.insertOperateLog(context, "寄件日志", "用户寄件", "进入寄件列表待寄件:" + list.size());
        // Stored as text for MailOkActivity, which subtracts one per drop: 3 orders store "3", and
        // after one drop it computes 2 and comes back to this list.
        SharedPrefsUtil.putString(MailListActivity.this, "MAIL_LIST_SIZE", list.size() + "");
        this.mailAdapter = new PostOrderAdapter(0, this, list, null);
        this.listView.setAdapter(this.mailAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes the same captured list the adapter was built from; isPost 0
                // blocks the order with a message, and any other value opens box choice.
                if (list.get(i).getIsPost() == 0) {
                    showMessage(0, getString(R.string.pm_not_post));
                }else {
                    MailListActivity.this.openBoxChoice(list.get(i));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back goes explicitly to MailHomeActivity and finishes this screen.
                ActivityNavigator.startActivityPlain(this, MailHomeActivity.class);
                finish();
                break;
        }
    }

    @Override
    protected int onClockTimeout() {
        // Nothing extra to do on timeout.
        return 0;
    }

    @Override
    public TextInputView<PostOrderListRefreshView> createPresenter() {
        return new PostOrderQueryPresenter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);
        readAccountExtra();
        initViews();
        // Runs after readAccountExtra has read the account and initViews has set up the list
        // view that the result fills.
        getPresenter().queryPostOrders(this.account);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().cancelPendingRequests();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a changed phone setting shows when the screen becomes visible
        // again.
        showServicePhone();
    }
}
