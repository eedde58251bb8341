/*
 * Edits a list of DeskConfig rows. Each row shows the desk number coloured by side, the box count,
 * a spinner of desk-type names, a side spinner and a checkbox. Picking a type copies the name, box
 * count, type, box size and screen position from the DeskInfo at the same index into the row's
 * DeskConfig. Picking a side updates deskAB. Each of these changes reports the row position
 * through the KeyCodeCallback. A count of main cabinets, read at construction and adjusted as
 * sides change, refuses a second main cabinet. Unless forceEditable is set, rows whose desk
 * already exists have their side spinner disabled and their checkbox hidden.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.domain.DeskConfig;
import com.example.diyi.domain.DeskInfo;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.listener.KeyCodeCallback;
import com.example.diyi.util.ToastUtil;

import java.util.ArrayList;

public class DeskConfigAdapter extends BaseListAdapter<DeskConfig> {
	private ArrayList<String> deskNames;
	public ArrayList<DeskConfig> desks;
	private ArrayList<DeskInfo> deskInfos;
	private Context context;
	private KeyCodeCallback changeListener;
	private boolean forceEditable = false;
	/**
	 * The index of each entry equals a deskAB value: 0 is 左柜, 1 is 右柜 and 2 is 主柜. The side
	 * spinner is set and read with deskAB as the index.
	 */
	private String[] sideOptions = {"左柜", "右柜", "主柜"};
	/**
	 * Shared across all rows, so a side change on one row affects whether another row may become
	 * 主柜.
	 */
	private int mainCabinetCount;
	private String name;
	/**
	 * 构造
	 */
	public DeskConfigAdapter(int id, ArrayList<DeskConfig> results, Context context, String name, ArrayList<String> deskNames, ArrayList<DeskInfo> deskInfos, KeyCodeCallback listener1, boolean forceEditable) {
		super(R.layout.layout_back_end_system_set_desktype_item,results);
		this.desks = results;
		this.context = context;
		this.name = this.name;
		this.deskNames = deskNames;
		this.deskInfos = deskInfos;
		this.changeListener = listener1;
		this.forceEditable = forceEditable;
		// Starts from the facade's count for side value 2, the 主柜 entry of sideOptions. After
		// that, only the side listeners in this adapter change it.
		mainCabinetCount = DeskConfigFacade.countConfigsByAB(context, 2);
	}

	@Override
	public void bindView(int position, CommonViewHolder holder, DeskConfig item) {
		TextView id = holder.findView(R.id.id);
		Spinner types = holder.findView(R.id.types);
		Spinner sides = holder.findView(R.id.spin_place);
		LinearLayout checkBoxLayout = holder.findView(R.id.ll_click);
		TextView tv_totalbox = holder.findView(R.id.tv_totalbox);
		CheckBox cb = holder.findView(R.id.btn_checkBox);

		// The desk number is rewritten to position+1 on every bind, so row order decides it: row 0
		// becomes desk 1, whatever was stored before.
		desks.get(position).setDeskNo(position+1);

		id.setText(""+desks.get(position).getDeskNo());

		// Side 0 is drawn red and side 1 greens; any other value, such as 2, is drawn black.
		if (desks.get(position).getDeskAB() == 0) {
			id.setTextColor(context.getResources().getColor(R.color.red));
		} else if (desks.get(position).getDeskAB() == 1) {
			id.setTextColor(context.getResources().getColor(R.color.greens));
		} else {
			id.setTextColor(context.getResources().getColor(R.color.black));
		}
		tv_totalbox.setText(""+desks.get(position).getBoxNum());
		// New adapters for both spinners are built on every bind.
		ArrayAdapter<String> arr_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, deskNames);
		arr_adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		types.setAdapter(arr_adapter);

		ArrayAdapter<String> sideAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, sideOptions);
		sideAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		sides.setAdapter(sideAdapter);
		// deskAB is used straight as an index into sideOptions, so it must lie between 0 and 2.
		sides.setSelection(desks.get(position).getDeskAB());


		//设置初始化格口名称
		for (int j = 0; j < deskNames.size(); j++) {
			if (deskNames.get(j).equals(item.getDeskName())) {
				types.setSelection(j);
			}
		}
		//设置初始化checkBox状态
		if (desks.get(position).isIscheck()) {
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
		}

		// Existing desks keep their side locked unless editing is forced. A recycled view may
		// still hold an earlier listener, so it is cleared here.
		if (!forceEditable && desks.get(position).getExist()){
			sides.setOnItemSelectedListener(null);
			sides.setEnabled(false);
		}else {
			sides.setEnabled(true);
			sides.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int side, long id) {
					// Choosing the side the desk already has, as when the spinner reports the
					// value bound above, changes nothing and sends no callback.
					if (side == desks.get(position).getDeskAB()){
						return;
					}else if (side == 0){
						// Moving away from 主柜 frees its slot. For example, with a count of 1, a
						// desk going from 2 to 0 brings the count to 0, so another row may then
						// become 主柜.
						if (desks.get(position).getDeskAB() == 2){
							mainCabinetCount --;
						}
						desks.get(position).setDeskAB(0);
						changeListener.sendKeyCode(position);
					}else if (side == 1){
						if (desks.get(position).getDeskAB() == 2){
							mainCabinetCount --;
						}
						desks.get(position).setDeskAB(1);
						changeListener.sendKeyCode(position);
					}else {
						// If the limit is already reached, the spinner is reverted so it shows the
						// old side, and deskAB and the count stay as they are.
						if (mainCabinetCount >= 1){
							sides.setSelection(desks.get(position).getDeskAB());
							ToastUtil.showToast(BaseApplication.getInstance(), "仅能配置一个主柜。");
							return;
						}
						// For example, with a count of 0, picking 主柜 raises it to 1 and sets
						// deskAB to 2; any later attempt on another row is then refused.
						mainCabinetCount++;
						desks.get(position).setDeskAB(2);
						changeListener.sendKeyCode(position);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}
		types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int p, long id) {
				// Comparing the selected text with the stored name means that reporting the
				// current type again changes nothing. p is an index into deskNames that is used on
				// deskInfos, so both lists must hold the same desks in the same order.
				if(!parent.getSelectedItem().toString().equals(desks.get(position).getDeskName())){
					desks.get(position).setDeskName(deskInfos.get(p).getDeskName());
					desks.get(position).setBoxNum(deskInfos.get(p).getTotalbox());
					desks.get(position).setDeskType(deskInfos.get(p).getDeskType());
					desks.get(position).setBoxsize(deskInfos.get(p).getBoxsize());
					desks.get(position).setScreenBehind(deskInfos.get(p).getScreenBehind());
					changeListener.sendKeyCode(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Each tap flips the checkbox and the desk's ischeck flag together, so the two always
		// match.
		checkBoxLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (cb.isChecked()) {
					cb.setChecked(false);
					desks.get(position).setIscheck(false);
				} else {
					cb.setChecked(true);
					desks.get(position).setIscheck(true);
				}
			}
		});
		// For existing desks, the row is made unclickable and the checkbox hidden. Other rows
		// reset these for a recycled view.
		if (!forceEditable && desks.get(position).getExist()){
			checkBoxLayout.setClickable(false);
			types.setClickable(false);
			cb.setVisibility(View.INVISIBLE);
		} else {
			checkBoxLayout.setClickable(true);
			types.setClickable(true);
			cb.setVisibility(View.VISIBLE);
		}

	}

}
