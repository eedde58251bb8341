/*
 * Binds a list of Box records to rows that show the desk number, the number of boxes on the desk,
 * the box number, the box address number on the desk and a size label. One row can be highlighted
 * at the index set through setSelectedPosition. remove resets that index to -1, so no highlight is
 * left behind once an item is gone.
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
import com.example.diyi.domain.Box;

import java.util.ArrayList;

public class BoxAttributeAdapter extends ArrayAdapter<Box> {
    private TextView deskNumView;
    private TextView deskBoxNumView;
    private TextView boxNumView;
    private TextView deskBoxNoView;
    private TextView boxTypeView;
    /**
     * -1 stands for no selection, because no list position matches it.
     */
    private int selectedPosition = -1;
    public BoxAttributeAdapter(Context context, ArrayList<Box> boxList) {
        super(context,R.layout.layout_back_end_box_attribute_adapter,boxList);
    }

    @Override
    public void remove(Box object) {
        super.remove(object);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a null convertView is inflated; a recycled one is filled in again as it is.
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.layout_back_end_box_attribute_adapter,parent,false);
        }
        // Both branches set a colour so a recycled row loses any earlier highlight: #55ffffff is
        // white at alpha 0x55 (85 of 255), and #00ffffff is fully transparent.
        if (selectedPosition == position){
            view.setBackgroundColor(Color.parseColor("#55ffffff"));
        }else {
            view.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // The lookups run on every bind, so these fields only ever refer to the row handled last.
        deskNumView = (TextView) view.findViewById(R.id.deskNum);
        deskBoxNumView = (TextView) view.findViewById(R.id.deskBoxNum);
        boxNumView = (TextView) view.findViewById(R.id.boxNum);
        deskBoxNoView = (TextView) view.findViewById(R.id.deskBoxNo);
        boxTypeView = (TextView) view.findViewById(R.id.boxType);
        Box box = getItem(position);
        // Each number goes through String.valueOf, because setText(int) would read the value as a
        // string resource ID.
        deskNumView.setText(String.valueOf(box.getDeskNo()));
        deskBoxNumView.setText(String.valueOf(box.getDeskBoxNum()));
        boxNumView.setText(String.valueOf(box.getBoxNo()));
        deskBoxNoView.setText(String.valueOf(box.getDeskAddressBoxNo()));
        // Codes 0 to 4 map to five size labels; for example 2 shows 中格口. There is no default
        // branch, so any other code sets no text and the view keeps whatever it held before.
        switch (box.getBoxType()){
            case 0:
                boxTypeView.setText("超小格口");
                break;
            case 1:
                boxTypeView.setText("小格口");
                break;
            case 2:
                boxTypeView.setText("中格口");
                break;
            case 3:
                boxTypeView.setText("大格口");
                break;
            case 4:
                boxTypeView.setText("超大格口");
                break;
        }
        return view;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
