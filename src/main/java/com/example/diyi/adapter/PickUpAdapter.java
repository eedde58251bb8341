/*
 * Lists the orders a customer can collect by phone, showing the company logo and name, the
 * tracking number, the courier's phone and the deposit time, with a take-out button on each row. A
 * tap on the button hands that row's order to the listener set through setOnTackOutClickListener.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.OrderInBoxListEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 手机取件订单列表适配器
 */
public class PickUpAdapter extends ArrayAdapter<OrderInBoxListEntity> {
    private Context context;
    /**
     * These view fields are reassigned on every getView call, so they point at the last row bound.
     */
    private TextView tvCompany;
    private TextView tvOrderNo;
    private TextView tvPhone;
    private TextView tvCreateTime;
    private ImageView imgCompanyLogo;

    private Button btnTakeOut;

    /**
     * Set through setOnTackOutClickListener; it must be set before any take-out button is tapped,
     * because the click calls it with no null check.
     */
    OnTakeOutClickListener takeOutListener;

    public interface OnTakeOutClickListener {
        void onTakeOut(OrderInBoxListEntity order);
    }

    public PickUpAdapter(Context context, List<OrderInBoxListEntity> data) {
        super(context, R.layout.item_mobile_phone_pick_up, data);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mobile_phone_pick_up, parent, false);
        }
        imgCompanyLogo = (ImageView) convertView.findViewById(R.id.img_company_logo);
        tvCompany = (TextView) convertView.findViewById(R.id.tv_company);
        tvOrderNo = (TextView) convertView.findViewById(R.id.tv_order_no);
        tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
        tvCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
        btnTakeOut = (Button) convertView.findViewById(R.id.btn_take_out);

        final OrderInBoxListEntity item = getItem(position);

        // Picasso loads the logo only for a non-empty URL; an empty one skips loading and leaves
        // the image view as it is.
        if (!TextUtils.isEmpty(item.getExpressCompanyLogo())) {
            Picasso.with(context).load(item.getExpressCompanyLogo()).into(imgCompanyLogo);
        }

        tvCompany.setText(item.getExpressCompanyName());
        tvOrderNo.setText(item.getExpressNo());
        // Joining with an empty string turns the mobile value into text, whatever its type.
        tvPhone.setText("" + item.getExpressInOperatorMobile());
        tvCreateTime.setText(item.getExpressInTime());
        btnTakeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item was captured at bind time, so the callback gets the order this row
                // showed.
                takeOutListener.onTakeOut(item);
            }
        });

        return convertView;
    }

    public void setOnTackOutClickListener(OnTakeOutClickListener takeOutClickListener) {
        this.takeOutListener = takeOutClickListener;
    }
}
