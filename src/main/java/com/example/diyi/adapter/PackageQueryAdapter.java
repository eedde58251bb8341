/*
 * Lists a user's parcels with their SMS notification state, one UserOrderSmsInfo per row, and
 * highlights at most one row. getView reuses the row view it is handed, sets the highlight from
 * selectedPosition, then writes the express number and a status label. Removing an item clears the
 * selection because the rows below it shift up.
 */
package com.example.diyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.UserOrderSmsInfo;

import java.util.ArrayList;

public class PackageQueryAdapter extends ArrayAdapter<UserOrderSmsInfo> {
    /**
     * INVALID_POSITION never equals a real row index, so nothing is highlighted until a position
     * is set.
     */
    private int selectedPosition = ListView.INVALID_POSITION;

    private TextView packageIdView;
    private TextView stateView;

    public PackageQueryAdapter(Context context, ArrayList<UserOrderSmsInfo> UserOrderSmsInfos) {
        super(context, R.layout.layout_front_end_query_package_adapter,UserOrderSmsInfos);
    }

    @Override
    public void remove(UserOrderSmsInfo position) {
        super.remove(position);
        // After a removal the stored index could point at a different item, so the selection is
        // dropped; the caller sets it again if needed.
        selectedPosition = ListView.INVALID_POSITION;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_front_end_query_package_adapter, parent, false);
        }
        // The background is set in both branches because a recycled view may still carry the
        // highlight from an earlier row.
        if ( selectedPosition == position){
            convertView.setBackgroundResource(R.drawable.query_item_bg);
        }else {
            // Alpha 00 makes the background fully transparent.
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        packageIdView = (TextView)convertView.findViewById(R.id.packageId);
        stateView = (TextView)convertView.findViewById(R.id.msmState);


        UserOrderSmsInfo UserOrderSmsInfo = getItem(position);
        packageIdView.setText(UserOrderSmsInfo.getExpressNumber());
        // Status codes 1 to 7 each map to one label: not sent, sent, send succeeded, send failed,
        // resending, resend succeeded, resend failed.
        switch (UserOrderSmsInfo.getSmsSendStatus()){
            case 1:
                stateView.setText("未发送");
                break;
            case 2:
                stateView.setText("已发送");
                break;
            case 3:
                stateView.setText("发送成功");
                break;
            case 4:
                stateView.setText("发送失败");
                break;
            case 5:
                stateView.setText("重发中");
                break;
            case 6:
                stateView.setText("重发成功");
                break;
            case 7:
                stateView.setText("重发失败");
                break;

        }

         return convertView;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the index only; the list must be redrawn, for example with notifyDataSetChanged, to
     * show it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
