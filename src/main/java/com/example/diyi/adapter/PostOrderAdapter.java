/*
 * Lists mail orders in one of two forms that mode chooses once. Mode 0 shows receiver labels and
 * details with the pack button area hidden, and any other mode shows sender details with the pack
 * button. Each row is numbered from 1, and its pack button reports the row position to the
 * OnPackClickListener passed to the constructor. Row views are looked up by position in viewCache,
 * and a new view and holder are inflated when none is found.
 */
package com.example.diyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.diyi.R;
import com.example.diyi.net.response.PostOrderEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PostOrderAdapter extends BaseAdapter {

    private List<PostOrderEntity> orders = new ArrayList<>();
    /**
     * Set only in the constructor: 0 picks receiver texts and fields, any other value picks sender
     * ones.
     */
    private int mode; // 是否隐藏按钮
    private Context context;

    /**
     * Row views keyed by position; getView inflates a new one whenever the lookup returns null.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    public PostOrderAdapter(int mode, Context context, List<PostOrderEntity> orders, OnPackClickListener onPackClickListener) {
        this.mode = mode;
        this.context = context;
        this.orders = orders;
        this.onPackClickListener = onPackClickListener;
    }

    public interface OnPackClickListener {
        void onPackClick(int position);
    }

    OnPackClickListener onPackClickListener;

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View item;

        OrderViewHolder holder = null;

        // The row is fetched by its position; a view that is found already carries its holder as
        // its tag.
        item = viewCache.get(position);

        if (item == null) {
            item = LayoutInflater.from(context).inflate(R.layout.item_mail_list_activity, parent, false);
            holder = new OrderViewHolder(item);
            item.setTag(holder);

        } else {
            holder = (OrderViewHolder) item.getTag();
        }

        PostOrderEntity order = orders.get(position);
        // Numbered from one, so position 0 shows 1.
        holder.tvNumber.setText((position + 1) + "");
        holder.tvExpressType.setText(order.getExpressCompanyName());
        if (mode == 0) {
            holder.tvType.setText(context.getString(R.string.pm_receiver));
            holder.tvRegionType.setText(context.getString(R.string.pm_receiver_address));
            // Name and mobile are joined with a comma into one text.
            holder.tvContactsPhone.setText(order.getReceiverName() + "," + order.getReceiverMobile());
        } else {
            holder.tvType.setText(context.getString(R.string.pm_sender));
            holder.tvRegionType.setText(context.getString(R.string.pm_sender_address));
            holder.tvContactsPhone.setText(order.getSenderName() + "," + order.getSenderMobile());
        }
        // The same mode test picks the receiver or sender canton for the region line.
        holder.tvRegion.setText(mode == 0 ? order.getReceiverCanton() : order.getSenderCanton());

        holder.btnPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the position captured at bind time is passed on, not the order itself.
                onPackClickListener.onPackClick(position);
            }
        });
        return item;
    }

    /**
     * A holder is built once per inflated row, and it reads the adapter's mode, so which of the
     * two bottom areas shows is fixed when the row is created.
     */
    private class OrderViewHolder {

        RelativeLayout rlShow, rlShowBtn;
        TextView tvType, tvRegionType;
        TextView tvNumber, tvExpressType, tvContactsPhone, tvRegion;
        Button btnPack;

        public OrderViewHolder(View v) {
            rlShow = v.findViewById(R.id.rl_show);
            rlShowBtn = v.findViewById(R.id.rl_show_btn);
            btnPack = v.findViewById(R.id.btn_pack);

            if (mode == 0) {
                rlShow.setVisibility(View.VISIBLE);
                rlShowBtn.setVisibility(View.GONE);
            } else {
                rlShow.setVisibility(View.GONE);
                rlShowBtn.setVisibility(View.VISIBLE);
            }

            tvNumber = v.findViewById(R.id.tv_number);
            tvExpressType = v.findViewById(R.id.tv_express_type);
            tvContactsPhone = v.findViewById(R.id.tv_contacts_phone);
            tvRegion = v.findViewById(R.id.tv_region);

            tvRegionType = v.findViewById(R.id.tv_region_type);
            tvType = v.findViewById(R.id.tv_type);
        }


    }


}
