/*
 * Fills finished-order rows with the tracking number, receiver phone, box number, deposit time and
 * an SMS status label taken from the numeric send status. A view is inflated only when convertView
 * is missing, and its child views are looked up again on every call.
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
 * 前台功能——完结订单适配器
 */
public class OrderFinishAdapter extends ArrayAdapter<OrderInBoxEntity> {

    public OrderFinishAdapter(Context context, ArrayList<OrderInBoxEntity> data) {
        super(context, R.layout.layout_front_end_finish_order_adapter, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_front_end_finish_order_adapter, parent, false);
        }
        // 获取这条数据
        OrderInBoxEntity orderItem = getItem(position);
        TextView orderNoTv = (TextView) convertView.findViewById(R.id.order_no_tv);
        TextView phoneNoTv = (TextView) convertView.findViewById(R.id.phone_no_tv);
        TextView boxNoTv = (TextView) convertView.findViewById(R.id.box_no_tv);
        TextView deliverDateTv = (TextView) convertView.findViewById(R.id.deliver_date_tv);
        TextView smsStatusTv = (TextView) convertView.findViewById(R.id.sms_status_tv);
        // A null item leaves the row's texts untouched, including the SMS status.
        if (null != orderItem) {
            orderNoTv.setText(orderItem.getExpressNo());
            phoneNoTv.setText(orderItem.getReceiverMobile());
            boxNoTv.setText(orderItem.getCellSn());
            deliverDateTv.setText(orderItem.getExpressInTime());
            // 根据短信发送状态显示文字
            String smsStatus = "待发送";
            // Codes 2 to 7 each replace the default pending label, and any other value, such as 0
            // or 1, keeps it. For example, status 4 shows the receive-failed text.
            switch (orderItem.getMsgSendStatus()) {
                case 2:
                    smsStatus = "已发送";
                    break;
                case 3:
                    smsStatus = "接收成功";
                    break;
                case 4:
                    smsStatus = "接收失败";
                    break;
                case 5:
                    smsStatus = "重新发送中";
                    break;
                case 6:
                    smsStatus = "重发成功";
                    break;
                case 7:
                    smsStatus = "重发失败";
                    break;
                default:
                    break;
            }
            smsStatusTv.setText(smsStatus);
        }
        return convertView;
    }
}
