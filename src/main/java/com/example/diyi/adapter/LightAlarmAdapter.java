/*
 * Binds light alarm entries to rows with a 1-based number, the set time or a prompt to set one, a
 * switch and a check box.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.LightAlarmVO;

import java.util.ArrayList;

public class LightAlarmAdapter extends BaseListAdapter<LightAlarmVO> {

    public LightAlarmAdapter(int layoutId, Context context, ArrayList<LightAlarmVO> list) {
        super(layoutId, list);
    }

    @Override
    public void bindView(final int position, CommonViewHolder holder, LightAlarmVO item) {
        TextView tv1 = holder.findView(R.id.tv_id);
        // The number is position plus one, so the first row shows 1.
        tv1.setText(position + 1 + "");

        TextView tv_time = holder.findView(R.id.tv_time);
        if (TextUtils.isEmpty(item.getUpTime())){
            tv_time.setText("点击设置");
        }else {
            tv_time.setText(item.getUpTime());
        }

        Switch sw = holder.findView(R.id.sw);
        // The switch is on only when cmd is 0; the check box below is checked for any status other
        // than 2.
        sw.setChecked(item.getCmd() == 0 ? true : false);

        CheckBox cb = holder.findView(R.id.cb);
        cb.setChecked(item.getStstus() == 2 ? false : true);

    }
}
