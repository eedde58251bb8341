/*
 * Screen for looking up parcels by tracking number and resending their pickup message.
 * onCreateView inflates the layout, then initViews fills the site name, device serial and service
 * phone, and initPresenter creates the popup keyboard and binds the listeners. The query button
 * passes the trimmed input to the presenter's setTip, the resend button calls onConfirm, and a tap
 * on a result row passes its position to setRetryCount. The presenter answers through
 * handleResult, which installs an adapter, and showErrorMsg. onDestroyView cancels the presenter
 * and releases the keyboard.
 */
package com.example.diyi.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.adapter.PackageQueryAdapter;
import com.example.diyi.contract.CameraPresenter;
import com.example.diyi.contract.OpenDoorView;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.listener.KeyboardClickListener;
import com.example.diyi.listener.KeyboardFocusListener;
import com.example.diyi.mac.base.BaseTimeoutMvpFragment;
import com.example.diyi.presenter.SmsResendPresenter;
import com.example.diyi.util.keyboard.KeyboardPopupController;
import com.example.diyi.view.InLimitEditText;

/**
 * 单号取件查询
 */
public class QueryFragment extends BaseTimeoutMvpFragment<OpenDoorView, CameraPresenter<OpenDoorView>>
        implements OpenDoorView, View.OnClickListener {

    private InLimitEditText queryEdit;
    private ListView resultList;
    private TextView siteNameView;
    private TextView siteIdView;
    private View rootView;

    /**
     * Created in initPresenter and released in onDestroyView; the click and focus listeners wrap
     * this instance.
     */
    private KeyboardPopupController keyboard;
    public KeyboardClickListener clickListener;
    public KeyboardFocusListener focusListener;


    private void showServicePhone() {
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        String phoneStr = TextUtils.isEmpty(phone) ? "" : getString(R.string.service_telephone) + phone;
        TextView phoneText = rootView.findViewById(R.id.tv_phone_number);
        if (phoneText != null) {
            phoneText.setText(phoneStr);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        rootView = inflater.inflate(R.layout.layout_front_end_query_package, container, false);

        // initViews must run first, because initPresenter uses resultList and queryEdit.
        initViews();
        initPresenter();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels presenter work when the view goes, before the keyboard is released.
        getPresenter().onCancel();

        clickListener = null;
        focusListener = null;
        if (keyboard != null) {
            keyboard.release();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setUserName("QueryFragment");
    }

    @Override
    public void onClick(View v) {
        // While the presenter lock is held the click is ignored and no countdown is set.
        if (getPresenter().tryLock()) {
            return;
        }
        switch (v.getId()) {
            case R.id.backBtn:
                switchFragment(this, new PwdTakeFragment(), "PwdTakeFragment", R.id.fl_content);
                break;
            case R.id.queryBtn:
                // The popup keyboard is closed before the query is handed to the presenter.
                if (keyboard != null)
                    keyboard.dismiss();
                getPresenter().setTip(queryEdit.getText().toString().trim());
                getPresenter().setCountdown(1000);
                break;
            case R.id.resentMsmBtn:
                if (keyboard != null)
                    keyboard.dismiss();
                getPresenter().onConfirm();
                // The resend sets a countdown of 3000, where the other buttons use 1000.
                getPresenter().setCountdown(3000);
                break;
            default:
                getPresenter().setCountdown(1000);
                break;
        }

    }

    public void initViews() {
        queryEdit = (InLimitEditText) rootView.findViewById(R.id.queryEt);
        // 4 is passed to the custom edit text as its input limit type.
        queryEdit.setLimitType(4);
        showServicePhone();
        resultList = (ListView) rootView.findViewById(R.id.listView1);

        siteNameView = rootView.findViewById(R.id.tv_site_name);
        siteNameView.setText(SystemSettingFacade.getSetting(context, getString(R.string.station_name)));

        siteIdView = rootView.findViewById(R.id.tv_site_id);
        siteIdView.setText(BaseApplication.getInstance().getDeviceSn());
    }

    @Override
    public void showErrorMsg(int code, String msg) {
        // Code 0 shows the presenter's own message. Any other code shows the fixed resend-failure
        // string, so an error with code 2 and text "x" shows that string, not "x".
        if (code == 0) {
            showMessage(0, msg);
        } else {
            showMessage(0, getString(R.string.p_f_resend));
        }
    }

    public void initPresenter() {
        keyboard = new KeyboardPopupController(getActivity());
        clickListener = new KeyboardClickListener(getActivity(), keyboard);
        focusListener = new KeyboardFocusListener(getActivity(), keyboard);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The zero-based row position is handed to the presenter, which owns the list
                // data.
                getPresenter().setRetryCount(position);
            }
        });
        rootView.findViewById(R.id.resentMsmBtn).setOnClickListener(this);
        rootView.findViewById(R.id.queryBtn).setOnClickListener(this);
        rootView.findViewById(R.id.backBtn).setOnClickListener(this);
        queryEdit.setOnClickListener(clickListener);
        queryEdit.setOnFocusChangeListener(focusListener);

    }

    @Override
    public CameraPresenter<OpenDoorView> createPresenter() {
        // The concrete presenter behind every getPresenter call on this screen.
        return new SmsResendPresenter(context);
    }

    @Override
    public void handleResult(PackageQueryAdapter adapter) {
        // Replaces any previous adapter, so each query result set is shown on its own.
        this.resultList.setAdapter(adapter);
    }

}
