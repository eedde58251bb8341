/*
 * Shows delivery log rows, each built from the order record inside a RowsBean, and highlights one
 * row that is chosen from outside through setSelectedPosition. getView reuses a row's holder when
 * the list passes a recycled view, then fills the texts. It blanks a pickup time that is missing
 * or a placeholder, and turns the numeric out type into a status label.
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
import com.example.diyi.net.response.BackEndOrderEntity;
import com.example.diyi.view.MyTextView;

import java.util.List;

/**
 * 后台功能——投递记录适配器
 */
public class DeliveryLogAdapter extends BaseAdapter {

    public List<BackEndOrderEntity.RowsBean> rows;
    /**
     * Index of the highlighted row; -1 highlights none.
     */
    private int selectedPosition = -1;
    private Context context;

    public DeliveryLogAdapter(Context context, List<BackEndOrderEntity.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BackEndOrderEntity.RowsBean bean = rows.get(position);

        DeliveryLogViewHolder holder = null;

        if (convertView == null) {
            holder = new DeliveryLogViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent; the holder goes into the tag for
            // reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_back_end_delivery_log_adapter, parent, false);

            holder.llClick = (LinearLayout) convertView.findViewById(R.id.ll_click);
            holder.packageId = (MyTextView) convertView.findViewById(R.id.packageId);
            holder.phoneNum = (TextView) convertView.findViewById(R.id.phoneNum);
            holder.boxNum = (TextView) convertView.findViewById(R.id.boxNum);
            holder.delivererId = (TextView) convertView.findViewById(R.id.delivererId);
            holder.deliverDate = (TextView) convertView.findViewById(R.id.deliverDate);
            holder.orderState = (TextView) convertView.findViewById(R.id.orderState);
            holder.pickupDate = (TextView) convertView.findViewById(R.id.picupDate);

            convertView.setTag(holder);
        }

        if (holder == null) {
            holder = (DeliveryLogViewHolder) convertView.getTag();
        }

        // Both branches set the selected state, so a recycled view never keeps the highlight of
        // the row it showed before.
        if (selectedPosition == position) {
            holder.llClick.setSelected(true);
        } else {
            holder.llClick.setSelected(false);
        }

        // String.valueOf turns whatever each getter returns into text before it is set.
        holder.packageId.setText(String.valueOf(bean.getOrderList().getBillCode()));
        holder.phoneNum.setText(String.valueOf(bean.getOrderList().getOutMobile()));
        holder.boxNum.setText(String.valueOf(bean.getOrderList().getCellCode()));
        holder.delivererId.setText(String.valueOf(bean.getOrderList().getInMobile()));
        holder.deliverDate.setText(bean.getOrderList().getInTime());
        // 取件时间为空或以"0001"开头（未取件的默认值）时不显示
        if(bean.getOrderList().getOutTime()==null||"".equals(bean.getOrderList().getOutTime())||bean.getOrderList().getOutTime().startsWith("0001")){
            holder.pickupDate.setText("");
        }else{
            holder.pickupDate.setText(bean.getOrderList().getOutTime());
        }

        String state = "";
        // Only the listed out type codes get a label, and any other code leaves state empty. For
        // example, 302 shows the pending label while 305 shows nothing.
        switch (bean.getOrderList().getOutType()) {
            case 301:
                state = "已取件";
                break;
            case 302:
                state = "待取件";
                break;
            case 306:
                state = "滞留";
                break;
            case 309:
                state = "站点回收";
                break;
            case 311:
                state = "管理员退柜";
                break;
            case 312:
                state = "快递员退件";
                break;
            case 313:
                state = "快递员回收";
                break;
        }
        holder.orderState.setText(state);

        return convertView;
    }

    /**
     * Only stores the index; the highlight changes once the rows are drawn again, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    // 将View存储到Tag中，使得不必每次都去寻找
    public class DeliveryLogViewHolder {
        MyTextView packageId;
        TextView phoneNum;
        TextView boxNum;
        TextView delivererId;
        TextView deliverDate;
        TextView pickupDate;
        TextView orderState;
        LinearLayout llClick;
    }
}
