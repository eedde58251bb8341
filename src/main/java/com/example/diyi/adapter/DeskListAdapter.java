/*
 * Shows a list of DeskInfo objects as rows with the desk number and a box count. It uses the
 * view-holder pattern: a holder with both text views is stored as the view's tag when a row is
 * first inflated, and read back from the tag when a view is recycled. The data is the public desks
 * field, which getCount and getItem read directly.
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
import com.example.diyi.domain.DeskInfo;

import java.util.ArrayList;

/**
 * 安装格口_机柜数目适配器
 *
 */
public class DeskListAdapter extends BaseAdapter {

    public ArrayList<DeskInfo> desks;

    /**
     * 构造
     */
    public DeskListAdapter(ArrayList<DeskInfo> desks, Context context) {
        this.desks = desks;
    }

    public int getCount() {
        return desks.size();
    }

    public Object getItem(int position) {
        return desks.get(position);
    }

    public long getItemId(int position) {
        // The list position is also used as the item ID.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DeskInfo current = (DeskInfo) getItem(position);
        // The DeskInfo's monitor is held while the row is built, so other code that synchronizes
        // on the same object cannot run at the same time.
        synchronized (current) {
            DeskViewHolder holder = null;
            if (convertView == null) {
                holder = new DeskViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, layout parameters on the row layout's root are not applied
                // against the list.
                convertView = inflater.inflate(
                        R.layout.backend_system_install_desk, null);
                holder.deskNoView = (TextView) convertView
                        .findViewById(R.id.tv_current_desk);
                holder.boxCountView = (TextView) convertView
                        .findViewById(R.id.tv_current_box);
                LinearLayout ll_bg = (LinearLayout)convertView.findViewById(R.id.ll_bg);
                convertView.setTag(holder);
            }
            // holder stays null only when a recycled convertView was passed in, and then the
            // holder saved in its tag is reused.
            if (holder == null) {
                holder = (DeskViewHolder) convertView.getTag();
            }
            holder.deskNoView.setText("" + current.getDeskNo());
            // The count shown is one less than getTotalbox; for example, a total of 13 shows 12.
            holder.boxCountView.setText("" + (current.getTotalbox()-1));
        }
        return convertView;
    }

    /**
     * 持有者
     *
     */
    public class DeskViewHolder {
        /**
         * 机柜前端编号
         */
        TextView deskNoView;
        /**
         * 机柜格口数目
         */
        TextView boxCountView;

    }

}
