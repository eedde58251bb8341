/*
 * Fills one row per DeskConfig with the desk number, name, side label and box count, coloring the
 * number by the desk's side.
 */
package com.example.diyi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.DeskConfig;

import java.util.ArrayList;

public class DeskAdapter extends BaseListAdapter<DeskConfig> {
  public ArrayList<DeskConfig> desks;
  private Context context;

  public DeskAdapter(ArrayList<DeskConfig> desks, Context context) {
    super(R.layout.layout_back_box_adapter_item, desks);
    this.context = context;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void bindView(int position, CommonViewHolder holder, DeskConfig deskConfig) {
    TextView v_id = holder.findView(R.id.id);
    TextView v_name = holder.findView(R.id.tv_desk_name);
    TextView v_ab = holder.findView(R.id.tv_desk_ab);
    TextView v_count = holder.findView(R.id.tv_totalbox);
    // Concatenation with "" gives text; a bare int would be taken by setText as a resource id.
    v_id.setText(deskConfig.getDeskNo() + "");
    // deskAB 0 is the left cabinet with a red number, 1 the right cabinet with a green one, and
    // any other value is shown as the main cabinet in black.
    if (deskConfig.getDeskAB() == 0) {
      v_id.setTextColor(context.getResources().getColor(R.color.red));
      v_ab.setText("左柜");
    } else if (deskConfig.getDeskAB() == 1) {
      v_ab.setText("右柜");
      v_id.setTextColor(context.getResources().getColor(R.color.greens));
    }else {
      v_ab.setText("主柜");
      v_id.setTextColor(context.getResources().getColor(R.color.black));
    }
    v_count.setText(deskConfig.getBoxNum() + "");
    v_name.setText(deskConfig.getDeskName());
  }
}
