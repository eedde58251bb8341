/*
 * Shows operator work log entries with the operator code, a reformatted time, the module and a
 * description, and tints the row at selectedPosition. Removing an entry clears that choice.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 后台功能——运营商工作日志适配器
 */
public class OperationLogAdapter extends ArrayAdapter<Log> {

    private TextView operatorIdView;
    private TextView operatingTimeView;
    private TextView moduleView;
    private TextView descriptionView;

    /**
     * Index of the tinted row; -1 tints none.
     */
    private int selectedPosition = -1;

    public OperationLogAdapter(Context context, ArrayList<Log> data) {
        super(context, R.layout.layout_back_end_operation_log_adapter, data);
    }

    @Override
    public void remove(Log object) {
        // A removal shifts later positions, so the old index could point at another entry; it is
        // reset to -1.
        super.remove(object);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_back_end_operation_log_adapter, parent, false);
        }
        // These ARGB colours give the chosen row a translucent white background and every other
        // row a fully transparent one; setting both keeps recycled views from carrying a tint.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(Color.parseColor("#55ffffff"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        operatorIdView = (TextView) convertView.findViewById(R.id.operator_id);
        operatingTimeView = (TextView) convertView.findViewById(R.id.operating_time);
        moduleView = (TextView) convertView.findViewById(R.id.module);
        descriptionView = (TextView) convertView.findViewById(R.id.description);

        Log logItem = getItem(position);
        operatorIdView.setText(String.valueOf(logItem.getOperatecode()));

        // The stored time is parsed as a compact run of year to seconds followed by four fraction
        // digits, then shown as yyyy-MM-dd HH:mm:ss. If parsing fails, date keeps its starting
        // value, the current time.
        SimpleDateFormat aLong = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
        Date date = new Date();
        try {
            date = aLong.parse(logItem.getTime_s());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        operatingTimeView.setText(format.format(date));
        moduleView.setText(logItem.getModlename());
        descriptionView.setText(logItem.getDescription());
        return convertView;
    }
}
