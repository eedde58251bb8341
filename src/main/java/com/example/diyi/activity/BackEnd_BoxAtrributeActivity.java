/*
 * Lists every box from BoxFacade, lets one row be selected, and opens the attribute editor for
 * that box with its number, lock flag and failure flag. The adapter is built in onResume rather
 * than onCreate, so each return from the editor reloads the boxes and shows any edits. The
 * listeners bound in onCreate touch boxAdapter only when they fire, and by then onResume has
 * created it. selectedPosition outlives each reload and is pushed back into the new adapter.
 */
package com.example.diyi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.example.diyi.R;
import com.example.diyi.adapter.BoxAttributeAdapter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.AppUtil;

public class BackEnd_BoxAtrributeActivity extends BaseAdminActivity {
    private ListView listView;
    private Button cancelButton;
    private Button modifyButton;

    private BoxAttributeAdapter boxAdapter;
    /**
     * Starts at 0, so the first row is selected on the first resume; a row tap replaces it.
     */
    private int selectedPosition = 0;
    /**
     * This activity, used by the anonymous listeners to build the intent and the alert dialog.
     */
    private Context context2;

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle bundle) {
    }
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    setContentView(R.layout.layout_back_end_box_attribute);

    context2 = this;
    initViews();
    bindListeners();
}

    private void initViews() {
    listView = (ListView) findViewById(R.id.listView1);
    cancelButton = (Button) findViewById(R.id.cancelBtn);
    modifyButton = (Button) findViewById(R.id.modifyBtn);
}

    private void bindListeners() {
    // A tap on a row makes it the box that the modify button opens.
    listView.setOnItemClickListener((parent, view, position, id) -> {
        selectedPosition = position;
        boxAdapter.setSelectedPosition(position);
        boxAdapter.notifyDataSetChanged();
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    });

    modifyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A position of -1 from the adapter means no row is chosen, so the alert is shown
            // instead of the editor.
            if (boxAdapter.getSelectedPosition() != -1) {
                Intent intent = new Intent(context2, BackEnd_BoxAtrributeModifyActivity.class);
                // The modify screen reads the chosen box's number, lock and fault flags.
                Box box = boxAdapter.getItem(boxAdapter.getSelectedPosition());
                // The values come from the list loaded at the last resume, so a box changed
                // elsewhere since then is sent with its earlier values.
                intent.putExtra("boxNo", box.getBoxNo());
                intent.putExtra("lockNo", box.getLocked());
                intent.putExtra("badNo", box.getFailure());
                startActivity(intent);
            } else {
                AppUtil.showAlertDialog(context2, getString(R.string.tip),
                        getString(R.string.please_check_one_order), getString(R.string.confirm));
            }
        }
    });
}

    private void loadAdapter() {
    // Runs a fresh query and creates a new adapter each time, dropping the old adapter and its
    // selection; that is why onResume applies selectedPosition again.
    boxAdapter = new BoxAttributeAdapter(context2, BoxFacade.getAllBoxes(getApplicationContext()));
    listView.setAdapter(boxAdapter);
}

    @Override
    protected void onResume() {
    super.onResume();
    loadAdapter();
    // Each resume scrolls to and selects the row chosen last (the first row at start).
    if (selectedPosition != -1) {
        listView.setSelection(selectedPosition);
        boxAdapter.setSelectedPosition(selectedPosition);
    }
}
}
