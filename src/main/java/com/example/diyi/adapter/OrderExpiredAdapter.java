/*
 * Fills expired-order rows with the tracking number, receiver phone, box number, deposit time,
 * linger duration and a text for the order state. A row is inflated only when no recycled view is
 * given, and its child views are looked up on every call before being filled from the item at that
 * position.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.OrderInBoxEntity;

import java.util.ArrayList;

/**
 * 前台功能——过期订单适配器
 */
public class OrderExpiredAdapter extends ArrayAdapter<OrderInBoxEntity> {

    public OrderExpiredAdapter(Context context, ArrayList<OrderInBoxEntity> data) {
        super(context, R.layout.layout_front_end_expired_order_adapter, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_front_end_expired_order_adapter, parent, false);
        }
        // 获得这条数据
        OrderInBoxEntity orderItem = getItem(position);
        TextView orderNoTv = (TextView) convertView.findViewById(R.id.order_no_tv);
        TextView phoneNoTv = (TextView) convertView.findViewById(R.id.phone_no_tv);
        TextView boxNoTv = (TextView) convertView.findViewById(R.id.box_no_tv);
        TextView deliverDateTv = (TextView) convertView.findViewById(R.id.deliver_date_tv);
        TextView deliverTimeTv = (TextView) convertView.findViewById(R.id.deliver_time_tv);
        TextView expiredStateTv = (TextView) convertView.findViewById(R.id.order_state);
        // A null item leaves the row's texts as they are; otherwise every field is set.
        if (null != orderItem) {
            orderNoTv.setText(orderItem.getExpressNo());
            phoneNoTv.setText(orderItem.getReceiverMobile());
            // String.valueOf turns the cell serial into text, whatever type the getter returns.
            boxNoTv.setText(String.valueOf(orderItem.getCellSn()));
            deliverDateTv.setText(orderItem.getExpressInTime());
            deliverTimeTv.setText(orderItem.getLingerDuration());
            // The state text comes from getMean on the order's state object.
            expiredStateTv.setText(orderItem.getOrderState().getMean());
        }
        return convertView;
    }
}
