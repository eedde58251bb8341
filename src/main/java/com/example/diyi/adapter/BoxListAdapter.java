/*
 * Shows a list of Box objects as rows that hold only the box number. It uses the view-holder
 * pattern: a holder is created and stored as the view's tag when a row is first inflated, and read
 * back from the tag when a view is recycled. The data is the public boxes field, which getCount
 * and getItem read directly.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.Box;

import java.util.ArrayList;

/**
 * 安装格口_格口数目适配器
 *
 */
public class BoxListAdapter extends BaseAdapter {

    public ArrayList<Box> boxes;

    /**
     * 构造
     */
    public BoxListAdapter(ArrayList<Box> boxes, Context context) {
        this.boxes = boxes;

    }

    public int getCount() {
        return boxes.size();
    }

    public Object getItem(int position) {
        return boxes.get(position);
    }

    public long getItemId(int position) {
        // The list position doubles as the item ID.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Box current = (Box) getItem(position);
        // The Box's monitor is held while the row is built, so other code that synchronizes on the
        // same Box object cannot run at the same time.
        synchronized (current) {
            BoxViewHolder holder = null;
            if (convertView == null) {
                holder = new BoxViewHolder();
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means layout parameters on the row layout's root
                // are not applied against the list.
                convertView = inflater.inflate(
                        R.layout.backend_system_install_box, null);
                holder.boxNoView = (TextView) convertView
                        .findViewById(R.id.tv_current);
                convertView.setTag(holder);
            }
            // holder is still null only when a recycled convertView was passed in, and then the
            // holder stored in its tag is reused.
            if (holder == null) {
                holder = (BoxViewHolder) convertView.getTag();
            }
            // The empty-string prefix turns the box number into text.
            holder.boxNoView.setText("" + current.getBoxNo());
        }
        return convertView;
    }

    /**
     * 持有者
     *
     */
    public class BoxViewHolder {
        /**
         * 格口编号
         */
        TextView boxNoView;
    }
}
