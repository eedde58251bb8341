/*
 * Shows the layout's DyCommonDesk view and answers both a click and a long click on one of its
 * boxes with a short toast that names the box position.
 */
package com.example.diyi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.example.diyi.view.desk.DyCommonDesk;

public class TestMainActivity extends Activity {
    private DyCommonDesk commonDesk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
        // The cast needs the view with id dy_show in activity_test_main to be a DyCommonDesk, and
        // the listeners can be attached only after setContentView.
        commonDesk = (DyCommonDesk) findViewById(R.id.dy_show);

        commonDesk.setOnClickListenrtBox(new DyCommonDesk.BoxClickListener() {
            @Override
            public void onBoxClick(int position) {
                Toast.makeText(TestMainActivity.this,"点击了" + position + "格口",Toast.LENGTH_SHORT).show();
            }
        });
        commonDesk.setOnLongClickListenerBox(new DyCommonDesk.BoxLongClickListener() {
            @Override
            public void onBoxLongClick(int position) {
                Toast.makeText(TestMainActivity.this,"双击了" + position + "格口",Toast.LENGTH_SHORT).show();

            }
        });
    }
}
