/*
 * Lists express companies by name inside a dialog; tapping a row marks that company checked,
 * reports its position, name and code to the SelectionCallback, then dismisses the dialog handed
 * in through setDialog.
 */
package com.example.diyi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.KuaiDiVO;
import com.example.diyi.callback.SelectionCallback;

import java.util.ArrayList;

public class CompanyAdapter extends BaseListAdapter<KuaiDiVO> {
  private SelectionCallback listener;
  private AlertDialog dialog;
  /**
   * Copy of the list taken at construction; clicks read from this copy, so items added to or
   * removed from the caller's list later are not seen here.
   */
  private ArrayList<KuaiDiVO> items2 = new ArrayList<>();

  public CompanyAdapter(Context context, int getStaffId, ArrayList<KuaiDiVO> items, SelectionCallback listener) {
    super(R.layout.layout_front_kuaidi_company_item, items);
    this.items2.addAll(items);
    this.listener = listener;
  }

  @Override
  public void bindView(final int position, CommonViewHolder holder, KuaiDiVO item) {
    TextView view = holder.findView(R.id.tv_show);
    view.setText(item.getName());
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KuaiDiVO kuaiDiVO = items2.get(position);
        // Sets the flag on the KuaiDiVO object itself, which the copied list shares with the
        // caller's list.
        kuaiDiVO.setIscheck(true);
        listener.onResult(position, kuaiDiVO.getName(), kuaiDiVO.getCode());
        dialog.dismiss();
      }
    });
  }

  /**
   * Must be called before any row is tapped, since the click handler dismisses this dialog.
   */
  public void setDialog(AlertDialog dialog) {
    this.dialog = dialog;
  }
}
