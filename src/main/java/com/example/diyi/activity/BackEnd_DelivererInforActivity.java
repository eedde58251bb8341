/*
 * Lists courier accounts, filters them by user name and deletes the selected one. Each query or
 * reload builds a fresh AccountAdapter through showAccounts, which also rewires item clicks so
 * that they toggle that adapter's selected position. Delete reads the position from whichever
 * adapter was built last. onResume reloads the full list, so a filtered result is replaced
 * whenever the activity comes back to the front.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.diyi.R;
import com.example.diyi.adapter.AccountAdapter;
import com.example.diyi.domain.Account;
import com.example.diyi.facade.AccountFacade;
import com.example.diyi.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/** 后台快递员账户查询与删除界面 */
public class BackEnd_DelivererInforActivity extends BaseSolftInputActivity {
	private ListView accountListView;
	private AccountAdapter accountAdapter;
	private EditText userNameEdit;
	private Button queryButton;
	private Button deleteButton;
	private Button backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_deliverer_infor);
		initViews();
		loadAccounts();
	}
	
	private void initViews() {
		accountListView = (ListView) findViewById(R.id.listView1);
		userNameEdit = (EditText) findViewById(R.id.queryUserName);
		queryButton = (Button) findViewById(R.id.query_account);
		deleteButton = (Button) findViewById(R.id.delete_account);
		backButton = (Button) findViewById(R.id.back_btn);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				List<Account> accounta = new ArrayList<Account>();
				// A blank or all-space name lists every account; otherwise the untrimmed text is
				// looked up, and an account that is not found gives an empty list.
				if (userNameEdit.getText().toString().trim().equals("")) {
					accounta = AccountFacade.getAllAccounts(getApplicationContext());
				} else {
					Account account = AccountFacade.getAccount(getApplicationContext(), userNameEdit.getText().toString());
					if (account != null) {
						accounta.add(account);
					}
				}
				showAccounts(accounta);
			}
		});
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is deleted unless a row is selected; otherwise an alert asks the user to
				// pick one.
				if (accountAdapter.getSelectedPosition() != AdapterView.INVALID_POSITION) {
					// The account is removed from storage by its userAccount first, then from the
					// adapter, so the list updates without a reload.
					AccountFacade.deleteAccount(getApplicationContext(),
							accountAdapter.getItem(accountAdapter.getSelectedPosition()).userAccount);
					accountAdapter.remove(accountAdapter.getItem(accountAdapter.getSelectedPosition()));
				} else {
					AppUtil.showAlertDialog(BackEnd_DelivererInforActivity.this, getString(R.string.tip),
							"请选择一条记录", getString(R.string.confirm));
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadAccounts() {
		List<Account> accounta = AccountFacade.getAllAccounts(getApplicationContext());
		showAccounts(accounta);
	}
	
	private void showAccounts(List<Account> list) {
		// A new adapter starts with its own selection, so any earlier selection is dropped
		// whenever the list is reloaded.
		AccountAdapter accountAdapter = new AccountAdapter(BackEnd_DelivererInforActivity.this, list);
		this.accountAdapter = accountAdapter;
		accountListView.setAdapter(accountAdapter);
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the selected row again clears the selection; tapping another row moves
				// it there.
				if (position == accountAdapter.getSelectedPosition()) {
					accountAdapter.setSelectedPosition(AdapterView.INVALID_POSITION);
					accountAdapter.notifyDataSetInvalidated();
				} else {
					accountAdapter.setSelectedPosition(position);
					accountAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindEditListeners();
		// Together with the call in onCreate, this loads the full list twice on first start.
		if (accountListView != null) {
			loadAccounts();
		}
	}
	
	public void bindEditListeners() {
		userNameEdit.setOnClickListener(keyboardAdjuster);
		userNameEdit.setOnFocusChangeListener(inputWatcher);
	}
}
