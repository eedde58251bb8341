/*
 * Renders BoxCompileVO items through the ItemAdapter convert hook. Each row shows the box number
 * and a compile-status text, drawn in red for chosen items and in white for the rest. A tap on the
 * row root passes the row position to the listener set through setOnItemClickListener, and nothing
 * happens when none is set. The adapter only reads isChoiced and never changes it.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemHolder;

import com.example.diyi.R;
import com.example.diyi.vo.BoxCompileVO;

import java.util.List;

public class BoxCompileAdapter extends ItemAdapter<BoxCompileVO> {
    private BoxCompileItemClickListener clickListener2;

    public BoxCompileAdapter(Context context, List<BoxCompileVO> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setOnItemClickListener(BoxCompileItemClickListener itemClickListener){
        clickListener2 = itemClickListener;
    }

    @Override
    protected void convert(Context context, ItemHolder holder, BoxCompileVO item, int position) {
        // Prefixing an empty string turns the numeric box number into text.
        holder.setText2(R.id.tv_box_no, ""+item.boxNo);
        // Statuses 0, 1 and 2 have their own texts; any other value, for example -1, shows 待编译.
        switch (item.compileStatus){
            case 0:
                holder.setText2(R.id.tv_compile_status, "编码中");
                break;
            case 1:
                holder.setText2(R.id.tv_compile_status, "编码完成");
                break;
            case 2:
                holder.setText2(R.id.tv_compile_status, "编码失败");
                break;
            default:
                holder.setText2(R.id.tv_compile_status, "待编译");
        }
        // Both views are given a colour in each branch so a recycled row cannot keep red text from
        // an item that was chosen before.
        if (item.isChoiced){
            holder.setTextColor2(R.id.tv_box_no, context.getResources().getColor(R.color.red));
            holder.setTextColor2(R.id.tv_compile_status, context.getResources().getColor(R.color.red));
        }else {
            holder.setTextColor2(R.id.tv_box_no, context.getResources().getColor(R.color.white));
            holder.setTextColor2(R.id.tv_compile_status, context.getResources().getColor(R.color.white));
        }
        View root = holder.findView(R.id.cl_root);
        // The root's selected state follows the same isChoiced flag as the text colour.
        root.setSelected(item.isChoiced);
        // The lambda captures the position at bind time, and each bind replaces the listener left
        // on a recycled root.
        root.setOnClickListener(v -> {
            if (clickListener2 != null){
                clickListener2.onItemClick(position);
            }
        });
    }

    public interface BoxCompileItemClickListener{
        void onItemClick(int position);
    }
}
