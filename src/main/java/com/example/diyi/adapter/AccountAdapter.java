/*
 * Binds a list of Account records to list rows, showing the account number, the name and a label
 * picked from the numeric user type. One row can be highlighted. Callers set the selected index
 * through setSelectedPosition, and getView compares it with each row's position. remove resets it
 * to -1, so no row stays highlighted after an item is taken out. The phone and register-time cells
 * are blanked on every bind.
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
import com.example.diyi.domain.Account;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<Account> {
    private TextView accountIdView; //人员账户列表_账户
    private TextView nameView; //人员账户列表_姓名
    private TextView typeView; //人员账户列表_账户类型
    private TextView phoneView; //人员账户列表_电话
    private TextView timeView; //人员账户列表_注册时间
    /**
     * -1 means no row is selected, since no list position can equal it.
     */
    private int selectedPosition = -1;
    public AccountAdapter(Context context, List<Account> accounts) {
        super(context, R.layout.layout_back_end_deliverer_infor_adapter, accounts);
    }

    @Override
    public void remove(Account object) {
        super.remove(object);
        selectedPosition = -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView is reused as it is; only a null one is inflated from the row
        // layout.
        if (view == null){
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.layout_back_end_deliverer_infor_adapter,parent,false);
        }
        // Both branches set a colour so a recycled row never keeps an old highlight. #55ffffff is
        // white with alpha 0x55 (85 of 255), and #00ffffff is fully transparent.
        if (selectedPosition == position){
            view.setBackgroundColor(Color.parseColor("#55ffffff"));
        }else {
            view.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        // The views are looked up again on every call and kept in fields, so the fields always
        // point at the row bound most recently.
        accountIdView = (TextView) view.findViewById(R.id.account_id);
        nameView = (TextView) view.findViewById(R.id.deliverer_name);
        typeView = (TextView) view.findViewById(R.id.userType);
        phoneView = (TextView) view.findViewById(R.id.deliverer_phone);
        timeView = (TextView) view.findViewById(R.id.register_time);
        Account account = getItem(position);
        // String.valueOf is needed because setText with an int would treat the number as a
        // resource ID.
        accountIdView.setText(String.valueOf(account.userAccount));
        nameView.setText(account.userName);
        // Only 20, 21 and 30 have their own labels; for example 21 shows 驿站操作员, and any other
        // code, such as 0, shows 其他.
        switch (account.userType){
            case 20:
                typeView.setText("驿站管理员");
                break;
            case 21:
                typeView.setText("驿站操作员");
                break;
            case 30:
                typeView.setText("快递员");
                break;
            default:
                typeView.setText("其他");
                break;
        }
        // Both cells are cleared on each bind so a recycled row never shows text from an earlier
        // account.
        phoneView.setText("");
        timeView.setText("");
        return view;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
    }
}
