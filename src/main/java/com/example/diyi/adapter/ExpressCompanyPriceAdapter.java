/*
 * Lists express companies with their minimum postage and reports taps through SelectionCallback,
 * while one row can be drawn as selected. bindView fills in the name and price, wires up the tap,
 * and picks the filled or outlined style by comparing the row with selectedPosition.
 */
package com.example.diyi.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.callback.SelectionCallback;
import com.example.diyi.net.response.PostOrderDetailEntity;

import java.util.ArrayList;

public class ExpressCompanyPriceAdapter extends BaseListAdapter<PostOrderDetailEntity.ExpressCompaniesBean> {

    private SelectionCallback listener;
    /**
     * Position drawn with the filled style; -1 leaves every row outlined.
     */
    private int selectedPosition = -1;


    public ExpressCompanyPriceAdapter(ArrayList<PostOrderDetailEntity.ExpressCompaniesBean> data, SelectionCallback listener) {
        super(R.layout.item_mail_company_price, data);
        this.listener = listener;

    }

    @Override
    public void bindView(final int position, CommonViewHolder holder, final PostOrderDetailEntity.ExpressCompaniesBean item) {
        LinearLayout ll_company = holder.findView(R.id.ll_company);

        TextView tv_company = holder.findView(R.id.tv_company);
        TextView tv_price = holder.findView(R.id.tv_price);
        TextView tv_alert = holder.findView(R.id.tv_alert);

        tv_company.setText(item.getExpressName());
        // The yuan character is appended to the fee as text, so a fee of 8 shows as 8元.
        tv_price.setText(item.getMinPostFee() + "元");

        // The tap leaves selectedPosition unchanged; the highlight moves only when
        // setSelectedPosition is called and the rows are drawn again.
        ll_company.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bound item is reported, so the click matches the row shown.
                // The id goes to the callback as a string, e.g. 12 becomes "12".
                listener.onResult(position, item.getExpressName(),item.getExpressId()+"");
            }
        });

        // Each branch sets the background and all three text colours, so a row bound earlier for
        // another position keeps none of its styling.
        if (selectedPosition == position) {
            ll_company.setBackgroundResource(R.drawable.yunyan_btn_corner);

            tv_company.setTextColor(Color.parseColor("#ffffff"));
            tv_price.setTextColor(Color.parseColor("#ffffff"));
            tv_alert.setTextColor(Color.parseColor("#ffffff"));
        } else {
            ll_company.setBackgroundResource(R.drawable.yunyan_btn_corner_fram);

            tv_company.setTextColor(Color.parseColor("#979797"));
            tv_price.setTextColor(Color.parseColor("#4098E2"));
            tv_alert.setTextColor(Color.parseColor("#4098E2"));

        }


    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
