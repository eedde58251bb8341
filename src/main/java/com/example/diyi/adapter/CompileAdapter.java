/*
 * Lists CompileVO desks, each row showing the desk number, the box count, a match count summed
 * from the item's result list and a status text. One row at a time is selected. A click selects a
 * row, and a long click selects it and also tells the long-click listener. Both call refresh
 * afterwards. After setLocked(true), both are ignored until it is set back to false. Selection
 * starts at the first row rather than at none.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;

import app.adapter.ItemAdapter;
import app.adapter.ItemHolder;

import com.example.diyi.R;
import com.example.diyi.vo.CompileResult;
import com.example.diyi.vo.CompileVO;

import java.util.List;

public class CompileAdapter extends ItemAdapter<CompileVO> {
    /**
     * Starts at 0, so the first row is shown as selected before any click.
     */
    private int selectedPosition = 0;
    private boolean locked = false;
    private ItemLongClickListener longClickListener2;
    public CompileAdapter(Context context, List<CompileVO> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener2){
        longClickListener2 = itemLongClickListener2;
    }

    @Override
    protected void convert(Context context, ItemHolder holder, CompileVO item, int position) {
        holder.setText2(R.id.tv_desk_no, String.valueOf(item.deskNo));
        holder.setText2(R.id.tv_box_num, "格口数："+item.boxNum);
        holder.setText2(R.id.tv_match_num, "匹配数："+matchCount(item));
        holder.setText2(R.id.tv_compile_status, statusText(item));
        View root = holder.findView(R.id.cl_root);
        // The selected index is only read here at bind time.
        root.setSelected(position == selectedPosition);
        // The lambda captures this row's position as it was at bind time.
        root.setOnClickListener(v -> {
            if (locked){
                return;
            }
            selectedPosition = position;
            // refresh is called because convert reads selectedPosition only while binding, so the
            // new index would not reach the rows already on screen otherwise.
            refresh();
        });
        root.setOnLongClickListener(v -> {
            if (!locked){
                selectedPosition = position;
                if (longClickListener2 != null){
                    longClickListener2.onItemLongClick(position);
                }
                refresh();
            }
            // Returns true even while locked, so the long press is always consumed and no ordinary
            // click follows it.
            return true;
        });
    }

    public void setSelectedPosition(int selectPosition){
        selectedPosition = selectPosition;
    }

    /**
     * A null item or a null list gives 数据异常 before the status is looked at. Otherwise, for
     * example, status 4 shows 编码成功匹配失败, and any code outside 0 to 6 shows 状态异常.
     */
    private String statusText(CompileVO item){
        String status = "";
        if (item == null || item.list == null){
            status = "数据异常";
        }else {
            switch (item.compileStatus){
                case 0:
                    status = "待编码";
                    break;
                case 1:
                    status = "编码匹配成功";
                    break;
                case 2:
                    status = "编码中";
                    break;
                case 3:
                    status = "编码失败";
                    break;
                case 4:
                    status = "编码成功匹配失败";
                    break;
                case 5:
                    status = "无需匹配";
                    break;
                case 6:
                    status = "格口匹配中";
                    break;
                default:
                    status = "状态异常";
                    break;
            }
        }
        return status;
    }

    /**
     * Adds up compileNum over the results; for example, results of 3 and 5 give 8. A null item or
     * a null list gives 0.
     */
    private int matchCount(CompileVO item){
        int matchCount = 0;
        if (item != null && item.list != null){
            for (CompileResult result:item.list){
                matchCount += result.compileNum;
            }
        }
        return matchCount;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public interface ItemLongClickListener{
        void onItemLongClick(int position);
    }
}
