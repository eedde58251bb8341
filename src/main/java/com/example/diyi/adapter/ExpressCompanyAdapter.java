/*
 * Grid adapter that shows each express company's name in one text view, and inflates the item
 * layout only when no recycled view is supplied.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.SmartBoxExpressCompanyEntity;

import java.util.List;

public class ExpressCompanyAdapter extends ArrayAdapter<SmartBoxExpressCompanyEntity> {

    TextView companyText;

    public ExpressCompanyAdapter(Context context, List<SmartBoxExpressCompanyEntity> list) {
        super(context, R.layout.item_grid_view_company, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view_company, parent, false);
        }
        // The text view is looked up on every call, and the companyText field is overwritten each
        // time, so it holds only the last row bound.
        companyText = (TextView) convertView.findViewById(R.id.tv_company);
        SmartBoxExpressCompanyEntity item = getItem(position);
        companyText.setText(item.getExpressCompanyName());
        return convertView;
    }

}
