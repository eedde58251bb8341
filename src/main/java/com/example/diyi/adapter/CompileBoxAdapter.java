/*
 * Binds CompileBoxVO entries to rows that show the desk number, a box number taken from the row
 * position and a result text. Rows whose compileResult is 0 show the lock address, get a green or
 * red background from the box's open status, and pass clicks by position to the listener set
 * through setOnItemClickListener. All other rows show a failure text and take no clicks.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemHolder;

import com.example.diyi.R;
import com.example.diyi.vo.CompileBoxVO;

import java.util.List;

public class CompileBoxAdapter extends ItemAdapter<CompileBoxVO> {
    private CompileBoxItemClickListener clickListener3;

    public CompileBoxAdapter(Context context, List<CompileBoxVO> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public void setOnItemClickListener(CompileBoxItemClickListener itemClickListener){
        clickListener3 = itemClickListener;
    }

    @Override
    protected void convert(Context context, ItemHolder holder, CompileBoxVO item, int position) {
        holder.setText2(R.id.tv_desk_no, ""+item.getDeskNo());
        // The number comes from the row position and not from the item: row 0 shows 1, row 4 shows
        // 5. It therefore depends on the order of the list.
        holder.setText2(R.id.tv_box_no, ""+(position+1));
        // Only a result of 0 shows the lock address, sets a colour and adds a click listener.
        // Every bind first clears the background (the layout sets none) and the listener.
        View ll_root = holder.findView(R.id.ll_root);
        ll_root.setBackgroundResource(0);
        ll_root.setOnClickListener(null);
        switch (item.compileResult){
            case 0:
                holder.setText2(R.id.tv_box_address_no, "锁地址:"+item.getDeskBoxAddressNo());
                // An open status of 0 gives greens, and any other value gives red.
                ll_root.setBackgroundResource(item.getBoxOpenStatus() == 0 ? R.color.greens : R.color.red);
                // The lambda keeps the position the row had at bind time.
                ll_root.setOnClickListener(v -> {
                    if (clickListener3 != null){
                        clickListener3.onItemClick(position);
                    }
                });
                break;
            case 1:
                holder.setText2(R.id.tv_box_address_no, "编码失败");
                break;
            // Any result other than 0 or 1, for example 2, shows 编码成功,检测失败.
            default:
                holder.setText2(R.id.tv_box_address_no, "编码成功,检测失败");
                break;
        }
    }

    public interface CompileBoxItemClickListener{
        void onItemClick(int position);
    }
}
