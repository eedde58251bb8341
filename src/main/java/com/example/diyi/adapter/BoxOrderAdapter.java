/*
 * Binds order-in-box rows to a list and manages their check state through a tap on each row's
 * choice area. The check flags live on the list items, so they survive redraws, while
 * selectedPosition remembers the one checked row only in mode 1. setMode decides whether taps do
 * nothing, toggle one row at a time, or toggle rows freely. Every tap that is handled ends in
 * notifyDataSetChanged, so every row redraws from the flags.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.Order;
import com.example.diyi.net.response.OrderBoxEntity;
import com.example.diyi.view.MyTextView;

import java.util.ArrayList;
import java.util.List;

public class BoxOrderAdapter extends BaseAdapter {

    public List<OrderBoxEntity.OrderListBean> orders;
    public List<Order> selectedOrders = new ArrayList<>();

    private int mode = 0; // 选择模式：0 不可选，1 单选，其他 多选
    /**
     * Index of the row checked in mode 1, or -1 when none is checked; other modes never change it.
     */
    private int selectedPosition = -1;

    public BoxOrderAdapter(Context context, List<OrderBoxEntity.OrderListBean> orders) {
        this.orders = orders;
    }

    /**
     * Resets only the single-select index; the check flags on the items are not touched here.
     */
    public void clearSelection() {
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderBoxEntity.OrderListBean getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OrderBoxEntity.OrderListBean orderItem = orders.get(position);
        // The whole bind runs while holding the lock on this row's item.
        synchronized (orderItem) {
            BoxOrderViewHolder holder = null;
            // A new row inflates the layout and keeps its child views in a holder stored as the
            // view's tag; a recycled row takes that holder back from the tag below.
            if (null == convertView) {
                holder = new BoxOrderViewHolder();
                convertView = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_front_end_deliverer_1_manage_center_adapter, null);
                holder.deliverTime = (TextView) convertView.findViewById(R.id.deliver_time);
                holder.orderNum = (MyTextView) convertView.findViewById(R.id.order_num);
                holder.phoneNum = (TextView) convertView.findViewById(R.id.phone_num);
                holder.msmState = (TextView) convertView.findViewById(R.id.msm_state);
                holder.postState = (TextView) convertView.findViewById(R.id.post_state);
                holder.llChoice = (LinearLayout) convertView.findViewById(R.id.ll_choice);
                holder.boxNum = (TextView) convertView.findViewById(R.id.box_num);
                convertView.setTag(holder);// 把ViewHolder存到View中
            }

            if (holder == null) {
                holder = (BoxOrderViewHolder) convertView.getTag();
            }

            // 根据勾选状态设置选中效果
            holder.llChoice.setSelected(orderItem.isCheck());

            holder.deliverTime.setText(orderItem.getExpressInTime());
            holder.orderNum.setText(orderItem.getExpressNo());
            holder.phoneNum.setText(orderItem.getReceiverMobile());
            holder.boxNum.setText(orderItem.getCellSn());
            holder.msmState.setText(orderItem.getMsgSendStatusCn());
            holder.postState.setText(orderItem.getExpressOutTypeCn());

            holder.llChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mode == 0) {
                        return;
                    } else if (mode == 1) {
                        // In mode 1 a tap on a different row first unchecks the remembered row.
                        // Example: row 2 is checked and row 5 is tapped, so row 2 is unchecked and
                        // the index reset; the toggle below then checks row 5 and stores 5.
                        if (selectedPosition != position && selectedPosition != -1 && selectedPosition < orders.size()) {
                            orders.get(selectedPosition).setCheck(false);
                            selectedPosition = -1;
                        }
                    }

                    // The size checks guard against a position captured at bind time that is no
                    // longer in the list; then nothing is toggled, but the list still redraws.
                    if (orders.size() > position && orders.get(position).isCheck()) {

                        orders.get(position).setCheck(false);
                        if (mode == 1) {
                            selectedPosition = -1;
                        }
                    } else {
                        if (orders.size() > position) {
                            orders.get(position).setCheck(true);
                            if (mode == 1) {
                                selectedPosition = position;
                            }
                        }
                    }

                    // Redraws all rows so that each choice area's selected state matches its
                    // item's flag.
                    notifyDataSetChanged();
                }


            });


        }

        return convertView;
    }

    public void clearSelectedOrders() {
        selectedOrders.clear();
    }


    public void setMode(int mode) {
        this.mode = mode;
    }


    // 将View存储到Tag中，使得不必每次都去寻找
    public class BoxOrderViewHolder {
        MyTextView orderNum;
        TextView deliverTime;
        TextView phoneNum;
        TextView msmState;
        TextView postState;
        TextView boxNum;
        LinearLayout llChoice;


    }
}
