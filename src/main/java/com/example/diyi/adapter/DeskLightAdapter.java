/*
 * Shows one cell for each DeskLight, with the desk number on a red background when the light is on
 * and a green one when it is off. lightAll turns on every entry of the lights list, and toggleAll
 * flips every entry. Both then call notifyDataSetChanged so the cells are drawn again from the
 * changed flags.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.domain.DeskLight;

import java.util.ArrayList;

public class DeskLightAdapter extends BaseListAdapter<DeskLight> {

    /**
     * This is the same list object that is handed to the base class, so changes made through it
     * are the data the cells are bound from.
     */
    public ArrayList<DeskLight> lights;
    public Context context;

    public DeskLightAdapter(Context context, int layoutId, ArrayList<DeskLight> lights) {
        super(layoutId, lights);
        this.lights = lights;
        this.context = context;
    }

    /**
     * Turns every light on, however it was set before.
     */
    public void lightAll() {
        for (int i = 0; i < lights.size(); i++) {
            lights.get(i).setLighted(true);
        }
        notifyDataSetChanged();
    }

    public void toggleAll() {
        for (int i = 0; i < lights.size(); i++) {
            // Each flag is flipped on its own; for example, on, off and on become off, on and off.
            boolean toggle = lights.get(i).getLighted();
            lights.get(i).setLighted(!toggle);
        }

        notifyDataSetChanged();
    }

    @Override
    public void bindView(int position, CommonViewHolder holder, DeskLight item) {
        // The background is set in both branches so a recycled cell never keeps the colour of
        // another desk.
        TextView deskNoView = (TextView) holder.findView(R.id.tv_current);
        deskNoView.setText("" + item.getDeskNo());
        if (item.getLighted()) {
            deskNoView.setBackgroundColor(context.getResources().getColor(R.color.red));
        } else {
            deskNoView.setBackgroundColor(context.getResources().getColor(R.color.greens));
        }
    }
}
