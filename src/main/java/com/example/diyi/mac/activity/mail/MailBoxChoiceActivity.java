/*
 * Shows the details of a mail order found by the code passed in the intent: sender and collector,
 * the weight limit and freight for each box size, and which sizes still have free cells. It lets
 * the user pick a small, middle or large box (cell type 1, 2 or 3) and an express company from a
 * dialog. onCreate reads the extras and binds the views, then hands the code to the
 * PostOrderDetailPresenter and asks it for the order. The overridden view methods fill the screen
 * and store the order id, company list and sender phone. Confirm forwards the code, cell type,
 * order id, account and sender phone to MailShowPayActivity and closes this screen.
 */
package com.example.diyi.mac.activity.mail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.diyi.R;
import com.example.diyi.adapter.ExpressCompanyPriceAdapter;
import com.example.diyi.callback.SelectionCallback;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.mvp.ExpressCompanyView;
import com.example.diyi.mvp.PickUpView;
import com.example.diyi.net.response.CellCountEntity;
import com.example.diyi.net.response.PostOrderDetailEntity;
import com.example.diyi.presenter.box.PostOrderDetailPresenter;
import com.example.diyi.util.ActivityNavigator;
import com.example.diyi.util.SharedPrefsUtil;
import com.example.diyi.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class MailBoxChoiceActivity extends BaseTimeClockActivity<ExpressCompanyView, PickUpView<ExpressCompanyView>> implements ExpressCompanyView, View.OnClickListener, SelectionCallback {


    private TextView smallLimitWeightText;
    private TextView middleLimitWeightText;
    private TextView largeLimitWeightText;
    private TextView smallPayText;
    private TextView middlePayText;
    private TextView largePayText;
    private TextView senderText;
    private TextView senderPhoneText;
    private TextView collectorText;
    private TextView collectorPhoneText;
    private MyTextView collectorAddressText;
    private Button backButton;
    private Button confirmButton;
    private RelativeLayout smallLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout largeLayout;
    private FrameLayout smallFrame;
    private FrameLayout middleFrame;
    private FrameLayout largeFrame;
    /**
     * Chosen cell type: 0 until the user taps a box, then 1 for small, 2 for middle and 3 for
     * large. Confirm refuses to continue while it is 0, and goToPay sends it on as a string.
     */
    private int selectedCellType;
    private TextView companyText;
    /**
     * Stays null until setExpressCompanies is called. While it is null or empty, tapping the
     * company row only shows a toast instead of opening the dialog.
     */
    private ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> expressCompanies;
    /**
     * Replaced each time showExpressCompanyDialog runs. The dialog's button listeners dismiss it
     * through this field, so they always act on the most recently created dialog.
     */
    private AlertDialog companyDialog;
    /**
     * Built fresh for each dialog. The dialog's confirm button reads the chosen grid position from
     * it, and onResult writes the position into it, so onResult relies on a dialog having been
     * shown first.
     */
    private ExpressCompanyPriceAdapter companyAdapter;
    private String code;
    private String orderId;
    private String account;
    /**
     * Read from shared preferences in onCreate, with "0" as the default. The value "1" makes back
     * return to MailHomeActivity, and any other value returns to MailListActivity.
     */
    private String from;
    /**
     * Holds the sender phone captured in showSenderInfo and forwarded to the payment screen. It
     * stays null if that callback never ran.
     */
    private String userPhone;

    /**
     * Binds the views and registers this activity as the click listener for back, confirm, the
     * three box layouts and the company row. onClick then tells them apart by view id.
     */
    private void initViews() {
        smallLimitWeightText = (TextView) findViewById(R.id.tv_small_limit_weight);
        middleLimitWeightText = (TextView) findViewById(R.id.tv_middle_limit_weight);
        largeLimitWeightText = (TextView) findViewById(R.id.tv_large_limit_weight);

        smallPayText = (TextView) findViewById(R.id.tv_small_pay);
        middlePayText = (TextView) findViewById(R.id.tv_middle_pay);
        largePayText = (TextView) findViewById(R.id.tv_large_pay);

        senderText = (TextView) findViewById(R.id.tv_sender);
        senderPhoneText = (TextView) findViewById(R.id.tv_sender_phone);
        collectorText = (TextView) findViewById(R.id.tv_coller);
        collectorPhoneText = (TextView) findViewById(R.id.tv_coller_phone);
        collectorAddressText = (MyTextView) findViewById(R.id.tv_coll_adress);

        TextView phoneText = (TextView) findViewById(R.id.tv_phone_number);
        companyText = (TextView) findViewById(R.id.tv_company);

        backButton = (Button) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);


        smallLayout = (RelativeLayout) findViewById(R.id.rl_small);
        smallLayout.setOnClickListener(this);
        middleLayout = (RelativeLayout) findViewById(R.id.rl_middle);
        middleLayout.setOnClickListener(this);
        largeLayout = (RelativeLayout) findViewById(R.id.rl_large);
        largeLayout.setOnClickListener(this);

        smallFrame = (FrameLayout) findViewById(R.id.fl_small);
        middleFrame = (FrameLayout) findViewById(R.id.fl_middle);
        largeFrame = (FrameLayout) findViewById(R.id.fl_large);

        // 选择快递公司
        findViewById(R.id.ll_select_company).setOnClickListener(this);
    }

    /**
     * The code must reach the presenter before requestOrderDetail, since the request is made for
     * that code. An operation log entry records the code before the request starts.
     */
    private void loadOrderDetail() {
        getPresenter().setCode(code);
        LogFacade.insertOperateLog(context, "寄件日志", "用户寄件", "进入寄件详情寄件码:" + code);
        getPresenter().requestOrderDetail();
    }

    /**
     * Builds the service label followed by the configured phone number, or an empty string when
     * the setting is empty. It runs on every onStart, so a changed setting shows up when the user
     * returns to this screen.
     */
    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, this.getString(R.string.local_phone));
        String servicePhone = "";
        if (!TextUtils.isEmpty(phone)) {
            servicePhone = getString(R.string.service_telephone) + phone;
        }

        TextView phoneText = (TextView) findViewById(R.id.tv_phone_number);
        if (phoneText != null) {
            phoneText.setText(servicePhone);
        }
    }

    /**
     * 动作：返回
     */
    public void navigateBack() {
        // Both branches finish this screen after starting the next one. Only the list screen
        // receives the account, so it can reload that user's orders.
        if (from.equals("1")) {
            ActivityNavigator.startActivityPlain(context,MailHomeActivity.class);
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            ActivityNavigator.startActivity(context, MailListActivity.class, bundle);
            finish();
        }
    }

    /**
     * 动作：下一步
     */
    public void goToPay() {
        // The cell type goes on as its decimal string, e.g. 2 becomes "2". orderId is whatever
        // setOrderId last stored, or null if it was never called.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("CellType", selectedCellType + "");
        bundle.putString("orderId", orderId);
        bundle.putString("account", account);
        bundle.putString("userPhone", userPhone);
        ActivityNavigator.startActivity(context, MailShowPayActivity.class, bundle);
        finish();
    }

    @Override
    public void showCompany(String companyName) {
        companyText.setText(companyName);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                navigateBack();
                break;
            case R.id.btn_confirm:
                // Moving on to payment needs a chosen box size. Without one, the user only gets a
                // toast.
                if (selectedCellType != 0) {
                    goToPay();
                } else {
                    showMessage(Toast.LENGTH_SHORT, getString(R.string.pm_please_select_box));
                }
                break;

            // Each box tap records the size and moves the yellow highlight to that layout. A
            // layout disabled by updateCellAvailability does not deliver clicks, so a size with no
            // free cells cannot be picked.
            case R.id.rl_small:
                // 选择小箱
                selectedCellType = 1;
                highlightSelectedLayout(smallLayout);
                break;
            case R.id.rl_middle:
                // 选择中箱
                selectedCellType = 2;
                highlightSelectedLayout(middleLayout);
                break;
            case R.id.rl_large:
                // 选择大箱
                selectedCellType = 3;
                highlightSelectedLayout(largeLayout);
                break;
            // Opens the dialog with isRight true, so its cancel button only closes the dialog and
            // leaves this screen open.
            case R.id.ll_select_company:
                // 选择快递公司
                if (expressCompanies != null && expressCompanies.size() > 0) {
                    // 显示快递公司，快递收费信息
                    showExpressCompanyDialog(expressCompanies, true);
                } else {
                    showMessage(Toast.LENGTH_SHORT, getString(R.string.pm_not_express));
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_box_choice);
        // This reads the code and account extras from the intent.
        readIntentExtras();
        // Views are bound before the presenter starts, because the view callbacks write straight
        // into these fields. The presenter is initialised before loadOrderDetail asks it for the
        // order, and the code must be read from the intent before that request too.
        initViews();
        from = SharedPrefsUtil.getString2(MailBoxChoiceActivity.this, "from", "0");
        getPresenter().init();
        loadOrderDetail();
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before it is detached from this view.
        getPresenter().release();
        getPresenter().detachView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        showServicePhone();
    }

    @Override
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void disableConfirmButton() {
        // Disables confirm and gives it the pressed background, so the user cannot go on to
        // payment from this screen.
        confirmButton.setEnabled(false);
        confirmButton.setBackgroundResource(R.drawable.yunyan_btn_corner_press);
    }

    public void readIntentExtras() {
        code = getIntent().getStringExtra("code");
        account = getIntent().getStringExtra("account");
    }

    @Override
    public void showCollectorInfo(String name, String phone, String userNumber, String address) {
        // Shows the name with the user number in parentheses, e.g. name "Li" and number "1001"
        // give "Li(1001)".
        collectorText.setText(name + "(" + userNumber + ")");
        collectorPhoneText.setText(phone);
        collectorAddressText.setText(address);
    }

    @Override
    public void showWeightLimits(String largeWeightLimits, String middleWeightLimits, String smallWeightLimits) {
        // Each limit is parsed as an integer and divided by the double 1000., so "2500" shows as
        // 2.5kg and "3000" as 3.0kg. A value that is not an integer throws NumberFormatException.
        largeLimitWeightText.setText(getString(R.string.pm_weight_limitation) + Integer.parseInt(largeWeightLimits) / 1000. + "kg");
        middleLimitWeightText.setText(getString(R.string.pm_weight_limitation) + Integer.parseInt(middleWeightLimits) / 1000. + "kg");
        smallLimitWeightText.setText(getString(R.string.pm_weight_limitation) + Integer.parseInt(smallWeightLimits) / 1000. + "kg");
    }

    @Override
    public void showSenderInfo(String name, String phone, String userNumber) {
        senderText.setText(name + "(" + userNumber + ")");
        senderPhoneText.setText(phone);
        userPhone = phone;
    }

    @Override
    public PickUpView<ExpressCompanyView> createPresenter() {
        return new PostOrderDetailPresenter(context);
    }

    @Override
    public void showFreights(String largeFreight, String middleFreight, String smallFreight) {
        // The parameters come in large, middle, small order. Each line reads label, full-width
        // colon, fee, currency.
        largePayText.setText(getString(R.string.pm_freight) + "：" + largeFreight + getString(R.string.pm_currency));
        middlePayText.setText(getString(R.string.pm_freight) + "：" + middleFreight + getString(R.string.pm_currency));
        smallPayText.setText(getString(R.string.pm_freight) + "：" + smallFreight + getString(R.string.pm_currency));
    }

    @Override
    public void updateCellAvailability(List<CellCountEntity> cells) {
        // Sizes with no free cells get their overlay frame shown and their layout disabled, and
        // the others get the overlay hidden and the layout enabled again. Types other than 1 to 3
        // are ignored, a size missing from the list keeps its current state, and a null or empty
        // list changes nothing.
        if (cells != null && cells.size() > 0) {
            for (int i = 0; i < cells.size(); i++) {
                CellCountEntity entity = cells.get(i);
                if (entity.getCellType() == 3) {
                    // 大箱
                    if (entity.getCellAvailableCount() == 0) {
                        largeFrame.setVisibility(View.VISIBLE);
                        largeLayout.setEnabled(false);
                    } else {
                        largeFrame.setVisibility(View.GONE);
                        largeLayout.setEnabled(true);
                    }
                } else if (entity.getCellType() == 2) {
                    // 中箱
                    if (entity.getCellAvailableCount() == 0) {
                        middleFrame.setVisibility(View.VISIBLE);
                        middleLayout.setEnabled(false);
                    } else {
                        middleFrame.setVisibility(View.GONE);
                        middleLayout.setEnabled(true);
                    }
                } else if (entity.getCellType() == 1) {
                    // 小箱
                    if (entity.getCellAvailableCount() == 0) {
                        smallFrame.setVisibility(View.VISIBLE);
                        smallLayout.setEnabled(false);
                    } else {
                        smallFrame.setVisibility(View.GONE);
                        smallLayout.setEnabled(true);
                    }
                }
            }
        }
    }

    private void highlightSelectedLayout(RelativeLayout layout) {
        // All three backgrounds are reset to white before one is turned yellow, so only one box
        // ever looks selected.
        smallLayout.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        middleLayout.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        largeLayout.setBackgroundResource(R.drawable.draw_fillet_bg_frame_white);
        layout.setBackgroundResource(R.drawable.draw_fillet_bg_frame_yellow);
    }

    @Override
    public void showExpressCompanyDialog(final ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> companies, final boolean isRight) {
        // 取得屏幕宽高
        int windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = getWindowManager().getDefaultDisplay().getHeight();

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.activity_mail_company_price, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        GridView companyGrid = (GridView) dialogView.findViewById(R.id.gv_company);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_confirm);

        // isRight picks the title and the cancel label. With false, cancelling also finishes the
        // activity.
        dialogTitle.setText(isRight ? getString(R.string.pm_please_select_express_post) : getString(R.string.pm_not_express_to_select));
        btnCancel.setText(isRight ? getString(R.string.back) : getString(R.string.exit));

        // A new adapter is created each time, so the dialog opens with no company selected.
        companyAdapter = new ExpressCompanyPriceAdapter(companies, this);
        companyGrid.setAdapter(companyAdapter);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRight) {
                    companyDialog.dismiss();
                } else {
                    companyDialog.dismiss();
                    finish();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of -1 means no company has been picked. Otherwise the presenter gets
                // the code, the company's express id as a string, and its name.
                int selected = companyAdapter.getSelectedPosition();
                if (selected == -1) {
                    showMessage(Toast.LENGTH_SHORT, getString(R.string.pm_please_select_express));
                } else {
                    companyDialog.dismiss();
                    getPresenter().selectExpressCompany(code, companies.get(selected).getExpressId() + "", companies.get(selected).getExpressName());
                }
            }
        });

        companyDialog = new AlertDialog.Builder(this).create();
        // The dialog cannot be cancelled by the back key or by touching outside it, so only its
        // two buttons can close it.
        companyDialog.setCancelable(false);
        companyDialog.setCanceledOnTouchOutside(false);
        companyDialog.show();
        // The custom view is set after show(), because showing the AlertDialog installs its own
        // layout in the window and this call replaces it.
        companyDialog.getWindow().setContentView(dialogView);
        // The window takes 4/5 of the screen width and half its height, e.g. 1080x1920 gives
        // 864x960.
        companyDialog.getWindow().setLayout(windowWidth * 4 / 5, windowHeight * 1 / 2);
    }

    @Override
    public void setExpressCompanies(ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> companies) {
        this.expressCompanies = companies;
    }

    @Override
    public void showOrderDetail(String userPhone, PostOrderDetailEntity detailEntity) {
        companyText.setText(userPhone);
        List<PostOrderDetailEntity.DetailBySmartboxFeeBean> detailBySmartboxFee = detailEntity.getDetailBySmartboxFee();
        // Freights are shown only when the list has at least three entries. A size missing from
        // the list shows "0", and a later entry of the same type overwrites an earlier one. For
        // example, fees 5, 8 and 12 for types 1, 2 and 3 call showFreights("12", "8", "5").
        if (detailBySmartboxFee != null && detailBySmartboxFee.size() > 2) {
            String smallFee = "0";
            String middleFee = "0";
            String bigFee = "0";
            for (int i = 0; i < detailBySmartboxFee.size(); i++) {
                int cellType = detailBySmartboxFee.get(i).getCellType();
                if (cellType == 1) {
                    smallFee = String.valueOf(detailBySmartboxFee.get(i).getPostFee());
                }
                if (cellType == 2) {
                    middleFee = String.valueOf(detailBySmartboxFee.get(i).getPostFee());
                }
                if (cellType == 3) {
                    bigFee = String.valueOf(detailBySmartboxFee.get(i).getPostFee());
                }
            }
            showFreights(bigFee, middleFee, smallFee);
        }
    }

    @Override
    public void onResult(int selectedPosition, String userPhone, String userNumber) {
        // Stores the tapped position, then invalidates the grid so the highlight moves to the new
        // cell.
        companyAdapter.setSelectedPosition(selectedPosition);
        companyAdapter.notifyDataSetInvalidated();
    }
}
