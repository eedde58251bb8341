/*
 * Edits the lock and fault flags of one storage box, sends the change to the server, and saves it
 * locally only after the server accepts it. onCreate finds the views, fills them from the intent
 * extras and the stored Box, then wires the buttons. Confirm compares each check box with its
 * starting value and submits only when at least one differs. The change texts worked out on
 * confirm are kept in fields so the success callback can write them into the operate log. The
 * loading dialog is shown for the request and dismissed on either outcome, and again in onDestroy.
 */
package com.example.diyi.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.api.ApiManager;
import com.example.diyi.api.request.MapSignatureUtils;
import com.example.diyi.api.request.RequestParams;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.net.response.BaseEntity;
import com.example.diyi.view.dialog.LoadingDialog;
import com.brirafen.dynetlib.http.observer.ApiObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class BackEnd_BoxAtrributeModifyActivity extends BaseSolftInputActivity {
	private EditText			boxNumEdit;
	private EditText			deskNumEdit;
	private EditText			deskBoxNumEdit;
	private EditText			boxTypeEdit;
	private CheckBox			lockedCheckBox;
	private CheckBox			faultCheckBox;
	private Button				confirmButton;
	private Button				cancelButton;
	private int					boxNo;
	
	private int					lockNo;
	private int					badNo;
	private Box					box;
	private LoadingDialog		loadingDialog;
	private String				lockedChangeText		= "";
	private String				faultChangeText			= "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This flag keeps the system soft keyboard away from this window; the edit fields get the
		// inherited keyboardAdjuster and inputWatcher listeners in onResume instead.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		setContentView(R.layout.layout_back_end_box_attribute_modify);
		initViews();
		loadBoxAttributes();
		bindListeners();
	}
	
	private void loadBoxAttributes() {
		// Missing extras give boxNo -1 and lockNo/badNo 0; the Box found by that number must
		// exist, since its fields are read straight away.
		boxNo = getIntent().getIntExtra("boxNo", -1);
		lockNo = getIntent().getIntExtra("lockNo", 0);
		badNo = getIntent().getIntExtra("badNo", 0);
		box = BoxFacade.getBoxByNo(boxNo);
		boxNumEdit.setText(String.valueOf(box.getBoxNo()));
		deskNumEdit.setText(String.valueOf(box.getDeskNo()));
		deskBoxNumEdit.setText(String.valueOf(box.getDeskBoxNum()));
		// Types 1 to 4 map to the small, middle, large and super-large labels; any other type
		// leaves the field as the layout set it.
		switch (box.getBoxType()) {
		case 1:
			boxTypeEdit.setText(getString(R.string.pm_box_small));
			break;
		case 2:
			boxTypeEdit.setText(getString(R.string.pm_box_middle));
			break;
		case 3:
			boxTypeEdit.setText(getString(R.string.pm_box_large));
			break;
		case 4:
			boxTypeEdit.setText(getString(R.string.l_p_sup_large));
			break;
		}
		// Only 0 and 1 are handled here; any other lockNo or badNo leaves the check box at its
		// layout default, while confirm treats every value other than 1 as not set.
		switch (lockNo) {
		case 0:
			lockedCheckBox.setChecked(false);
			break;
		case 1:
			lockedCheckBox.setChecked(true);
			break;
		}
		switch (badNo) {
		case 0:
			faultCheckBox.setChecked(false);
			break;
		case 1:
			faultCheckBox.setChecked(true);
			break;
		}
	}
	
	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The starting states come from the intent extras, not from the stored box record.
				boolean lockOld = lockNo == 1 ? true : false;// 加锁前状态
				boolean faultOld = badNo == 1 ? true : false;// 故障前状态
				boolean isChanged = false;
				// XOR is true only when the box was toggled: for lockNo 1 and an unchecked box,
				// false ^ true gives true and the text becomes the cancel-lock string. An
				// unchanged box clears its text, so a value left from an earlier confirm is not
				// logged.
				if (lockedCheckBox.isChecked() ^ lockOld) {
					if (lockOld) {
						lockedChangeText = getString(R.string.locked_cancel);
					} else {
						lockedChangeText = getString(R.string.locked_setting);
					}
					isChanged = true;
				} else {
					lockedChangeText = "";
				}
				if (faultCheckBox.isChecked() ^ faultOld) {
					if (faultOld) {
						faultChangeText = getString(R.string.fault_cancel);
					} else {
						faultChangeText = getString(R.string.fault_setting);
					}
					isChanged = true;
				} else {
					faultChangeText = "";
				}
				if (isChanged) {
					// 提交修改
					submitBoxStatus(lockedCheckBox.isChecked() ? 1 : 0, faultCheckBox.isChecked() ? 1 : 0);
				} else {
					finish(); // 未修改，直接关闭
				}
			}
		});
	}
	
	private void initViews() {
		boxNumEdit = (EditText) findViewById(R.id.boxNum);
		deskNumEdit = (EditText) findViewById(R.id.deskNum);
		deskBoxNumEdit = (EditText) findViewById(R.id.deskBoxNum);
		boxTypeEdit = (EditText) findViewById(R.id.boxType);
		lockedCheckBox = (CheckBox) findViewById(R.id.boxLocked);
		CheckBox occupyCheckBox = (CheckBox) findViewById(R.id.boxoccupy);
		faultCheckBox = (CheckBox) findViewById(R.id.boxFault);
		CheckBox leaseCheckBox = (CheckBox) findViewById(R.id.boxLease);
		confirmButton = (Button) findViewById(R.id.confBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		
		// The dialog cannot be closed by back or by an outside touch, so it stays until a callback
		// dismisses it.
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the activity if it is destroyed
		// while a request is pending; nulling the field makes the later callbacks' null checks
		// skip it.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bindEditListeners();
	}
	
	public void bindEditListeners() {
		boxNumEdit.setOnClickListener(keyboardAdjuster);
		boxNumEdit.setOnFocusChangeListener(inputWatcher);
		deskNumEdit.setOnClickListener(keyboardAdjuster);
		deskNumEdit.setOnFocusChangeListener(inputWatcher);
		deskBoxNumEdit.setOnClickListener(keyboardAdjuster);
		deskBoxNumEdit.setOnFocusChangeListener(inputWatcher);
		boxTypeEdit.setOnClickListener(keyboardAdjuster);
		boxTypeEdit.setOnFocusChangeListener(inputWatcher);
	}
	
	private void submitBoxStatus(final int lockStatus, final int badStatus) {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// The base map built from the device serial gets the desk number and desk-box number as
		// the box key, plus the two new flags. The signature is added only after every field is in
		// the map, and the map is then sent as JSON.
		Map<String, Object> body = RequestParams.buildParams(BaseApplication.getInstance().getDeviceSn());
		body.put("SubsidiaryCode", box.getDeskNo());
		body.put("SubsidiaryBoxCode", box.getDeskBoxNum());
		body.put("LockStatus", lockStatus);
		body.put("BadStatus", badStatus);
		MapSignatureUtils.addSignature(body, BaseApplication.getInstance().getAuthToken());
		RequestBody params = RequestParams.toRequestBody(RequestParams.toJson(body));
		ApiManager.handleResponse(ApiManager.getInstance().getSmartBoxService().updateBoxStatus(params))
				.subscribe(new ApiObserver<BaseEntity>() {
			@Override
			public void onSuccess(BaseEntity t) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				
				// The local record changes only when the server reports success; on failure the
				// activity stays open with the server message, so the user can confirm again.
				if (t.isExcuteResult()) {
					BoxFacade.dao().updateBoxStatus(box.getBoxNo(), lockStatus, badStatus);
					LogFacade.insertOperateLog(BackEnd_BoxAtrributeModifyActivity.this, "后台日志", "格口状态修改",
							"修改" + box.getBoxNo() + "号格口状态：" + lockedChangeText + " " + faultChangeText);
					finish();// 成功退出
				} else {
					// 修改失败，提示失败
					showMessage(0, t.getExcuteMsg());
				}
			}
			
			@Override
			public void onError2(int errorCode, String errorMsg) {
				// 异常
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// A request error is logged as an alarm and shown, leaving local data and the
				// check boxes as they were.
				LogFacade.insertAlarmLog(BackEnd_BoxAtrributeModifyActivity.this, "后台日志", "格口状态修改",
						"设置" + box.getBoxNo() + "号格口状态接口异常:" + errorMsg);
				showMessage(0, errorMsg);
			}
		});
	}
}
