/*
 * Shows a list of abnormal-order records, one row per AbnormalOrderEntity, and highlights at most
 * one row. getView inflates a row layout once, caches its child views in an AbnormalOrderHolder
 * stored as the view's tag, and refills those views from the entity at each position. The caller
 * sets selectedPosition and must then make the list redraw for the highlight to move.
 */
package com.example.diyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.AbnormalOrderEntity;
import com.example.diyi.view.MyTextView;

import java.util.List;

public class AbnormalOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 matches no row position, so no row starts highlighted.
     */
    private int selectedPosition = -1;
    /**
     * The constructor stores the caller's list itself, so changes made to it through this field or
     * by the caller appear once the list is redrawn.
     */
    public List<AbnormalOrderEntity> entities;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public AbnormalOrderAdapter(Context context, List<AbnormalOrderEntity> entities) {
        super();
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbnormalOrderEntity abnormalOrderEntity = entities.get(position);
        // Stays null when a recycled view is passed in, and is then read back from the tag below.
        AbnormalOrderHolder holder = null;
        View view;
        // Only new rows pay for inflation and findViewById; recycled rows reuse the holder stored
        // with setTag.
        if(convertView == null){
            holder = new AbnormalOrderHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_back_end_rubbish_log_adapter,parent,false);
            holder.clickLayout = (LinearLayout)view.findViewById(R.id.ll_click);
            holder.packageIdView = (MyTextView)view.findViewById(R.id.packageId);
            holder.phoneNumView = (TextView)view.findViewById(R.id.phoneNum);
            holder.boxNumView = (TextView)view.findViewById(R.id.boxNum);
            holder.delivererIdView = (TextView)view.findViewById(R.id.delivererId);
            holder.deliverDateView = (TextView)view.findViewById(R.id.deliverDate);
            holder.abnormalTypeView = (TextView)view.findViewById(R.id.abnormalType);
            view.setTag(holder);
        }else {
            view = convertView;
        }

        if(holder == null){
            holder = (AbnormalOrderHolder)view.getTag();
        }
        // Drives the selected state of the row's clickable layout, so only the row whose position
        // equals selectedPosition shows as selected.
        holder.clickLayout.setSelected(selectedPosition == position);
        // Concatenating with "" turns whatever the getter returns into text before setText sees
        // it.
        holder.packageIdView.setText(abnormalOrderEntity.getBillCode() + "");
        holder.phoneNumView.setText(abnormalOrderEntity.getOutMobile() + "");
        holder.boxNumView.setText(abnormalOrderEntity.getCellCode() + "");
        holder.delivererIdView.setText(abnormalOrderEntity.getInMobile() + "");
        holder.deliverDateView.setText(abnormalOrderEntity.getInTime());
        // Exception type 1 shows the first label; any other value, 0 included, shows the second.
        holder.abnormalTypeView.setText(abnormalOrderEntity.getExceptionType() == 1 ? "待取件" : "异常件");

        return view;

    }

    /**
     * Only stores the index; call notifyDataSetChanged afterwards so getView runs again and moves
     * the highlight. Pass -1 to clear it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id, so ids change when rows are added or removed.
        return position;
    }

    /**
     * Caches the seven child views of one row so each is looked up only once per inflated view.
     */
    public class AbnormalOrderHolder {
        LinearLayout clickLayout;
        MyTextView packageIdView;
        TextView phoneNumView;
        TextView boxNumView;
        TextView delivererIdView;
        TextView deliverDateView;
        TextView abnormalTypeView;
    }
}
