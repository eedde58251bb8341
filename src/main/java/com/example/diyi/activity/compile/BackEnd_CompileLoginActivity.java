/*
 * Password dialog that opens the coding selection screen and closes itself when the typed text
 * matches a fixed string.
 */
package com.example.diyi.activity.compile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.example.diyi.R;
import com.example.diyi.activity.BaseSolftInputActivity;

public class BackEnd_CompileLoginActivity extends BaseSolftInputActivity {
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays open on outside touches, and the input-method flag together with
        // keyboardAdjuster controls how the soft keyboard behaves for the field.
        setFinishOnTouchOutside(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_comin_system_install_select);
        et = (EditText) findViewById(R.id.et);
        et.setOnClickListener(keyboardAdjuster);
        findViewById(R.id.cancel).setOnClickListener(view -> finish());
        findViewById(R.id.confirm).setOnClickListener(view -> {
            String pwd = et.getText().toString();
            // The comparison uses the untrimmed text. On success this dialog finishes, so Back
            // from the next screen does not return here.
            if (pwd.equals("PLACEHOLDER_PASSWORD")) {
                startActivity(new Intent(this, BackEnd_CompileSelectActivity.class));
                finish();
            } else {
                // A failure tells blank or whitespace-only input apart from a wrong entry.
                if (TextUtils.isEmpty(et.getText().toString().trim())) {
                    Toast.makeText(this, getString(R.string.l_pw_not), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.input_pw_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
