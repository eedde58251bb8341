/*
 * Shows the temporary-storage home screen: the free-cell count and deposit price for each cell
 * size, the service phone number, and the tiles that lead to depositing or picking up. onCreate
 * sets the layout, binds views and stops the presenter's timer. onStart refreshes the phone
 * number. showCellCounts is the CellCountDisplay callback that fills the count and price views. A
 * tile click starts the next screen and finishes this one, and onDestroy calls the presenter's
 * onExpressDone.
 */
package com.example.diyi.mac.activity.temporary;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.contract.cabinet.CellCountDisplay;
import com.example.diyi.contract.cabinet.ExpressOutPresenter;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.login.presenter.CellCountPresenter;
import com.example.diyi.net.response.CellCountEntity;

import java.util.List;

public class TemporaryHomeActivity extends BaseTimeClockActivity<CellCountDisplay, ExpressOutPresenter<CellCountDisplay>> implements CellCountDisplay, View.OnClickListener {
    private TextView largeCountView;
    private TextView smallCountView;
    private TextView middleCountView;

    private TextView largePriceView;
    private TextView smallPriceView;
    private TextView middlePriceView;

    @Override
    public ExpressOutPresenter<CellCountDisplay> createPresenter() {
        // The presenter is a CellCountPresenter built on this activity's context, typed through
        // the ExpressOutPresenter contract.
        return new CellCountPresenter(context);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }



    @Override
    protected int onClockTimeout() {
        // A clock timeout does nothing on this screen except return 0.
        return 0;
    }

    private void showPhoneNumber() {
        // The setting key comes from the local_phone string resource. A null or empty value blanks
        // the view. Any other value gets the service_telephone label prepended.
        String servicePhone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        if (TextUtils.isEmpty(servicePhone)) servicePhone = "";
        else servicePhone = getString(R.string.service_telephone) + servicePhone;
        // 显示电话
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_number);
        // Layouts without a tv_phone_number view are skipped instead of failing.
        if (tvPhoneNumber != null) {
            tvPhoneNumber.setText(servicePhone);
        }
    }

    /**
     * This only binds click listeners and caches the count and price views. It must run after
     * setContentView and before showCellCounts, or the cached fields stay null.
     */
    private void bindViews() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.ll_temporary_storage).setOnClickListener(this);
        findViewById(R.id.ll_temporary_pickup).setOnClickListener(this);
        largeCountView = findViewById(R.id.tv_large);
        middleCountView = findViewById(R.id.tv_middle);
        smallCountView = findViewById(R.id.tv_small);
        largePriceView = findViewById(R.id.tv_large_price);
        middlePriceView = findViewById(R.id.tv_middle_price);
        smallPriceView = findViewById(R.id.tv_small_price);
    }


    @Override
    public void showCellCounts(List<CellCountEntity> counts) {
        // A null or empty list leaves whatever the views already show.
        if (counts != null && counts.size() > 0) {
            for (int i = 0; i < counts.size(); i++) {
                CellCountEntity entity = counts.get(i);
                // Type 3 fills the large views, 2 the middle and 1 the small. Other types are
                // ignored, and a repeated type overwrites the earlier entry. For example, price 0
                // shows 免费 ("free"), while price 5 shows "5" followed by the t_price suffix.
                if (entity.getCellType() == 3) {
                    // Concatenating with an empty string turns the count into text before it is
                    // set.
                    largeCountView.setText("" + entity.getCellAvailableCount());
                    if (entity.getCellDepositPrice() == 0) {
                        largePriceView.setText("免费");
                    } else {
                        largePriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                    }
                } else if (entity.getCellType() == 2) {
                    middleCountView.setText("" + entity.getCellAvailableCount());
                    if (entity.getCellDepositPrice() == 0) {
                        middlePriceView.setText("免费");
                    } else {
                        middlePriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                    }
                } else if (entity.getCellType() == 1) {
                    smallCountView.setText("" + entity.getCellAvailableCount());
                    if (entity.getCellDepositPrice() == 0) {
                        smallPriceView.setText("免费");
                    } else {
                        smallPriceView.setText(entity.getCellDepositPrice() + getString(R.string.t_price));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The storage and pickup tiles finish this screen after starting the next one, so pressing
        // back there does not return here. backBtn only finishes.
        switch (v.getId()) {
            case R.id.ll_temporary_storage:
                startActivity(new Intent(this, TemporaryStorageActivity.class));
                finish();
                break;
            case R.id.ll_temporary_pickup:
                startActivity(new Intent(this, TemporaryPwdTakeActivity.class));
                finish();
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_temporary_home);
        bindViews();
        // The presenter's timer is stopped once the views are bound.
        getPresenter().stopTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told the screen is done after the base teardown.
        getPresenter().onExpressDone();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running on every onStart re-reads the setting, so a changed phone number appears
        // whenever the screen becomes visible again.
        showPhoneNumber();
    }

}
