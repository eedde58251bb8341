/*
 * Runs an ID card reader test. On creation it opens the reader port named in system settings and,
 * if that works, asks the serial driver's image store for a callback that later delivers the
 * holder's name, ID number and photo to onPictureSaved. That callback stores the values in fields
 * and posts message 1000 to the handler, which fills the info text and the photo view. onDestroy
 * clears the image store and drops the handler, so callbacks that arrive afterwards update
 * nothing.
 */
package com.example.diyi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.serial.api.PictureCallback;
import app.serial.SerialDriver;

import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseAdminActivity;
import com.example.diyi.presenter.base2.Presenter;
import com.example.diyi.util.ToastUtil;

/**
 * 身份证测试
 */
public class BackEnd_DeviceTestIdcardActivity extends BaseAdminActivity implements PictureCallback {
    private EditText infoEdit = null;
    private ImageView photoView = null;
    // 身份证姓名
    private String name = "";

    // 身份证号码
    private String idNumber = "";

    private Bitmap photoBitmap = null;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the
     * main thread, which lets handleMessage touch the views. Only what 1000 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    infoEdit.setText(getString(R.string.name) + "：" + name + "," + getString(R.string.id_card) + "：" + idNumber);
                    photoView.setImageBitmap(photoBitmap);
                    break;
            }
        }
    };

    /**
     * 注册控件
     */
    private void initViews() {
        infoEdit = (EditText) findViewById(R.id.edit_info);
        photoView = (ImageView) findViewById(R.id.iv_photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.layout_back_end_device_debug_test_ic_scanner);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackEnd_DeviceTestIdcardActivity.this.finish();
            }
        });

        /**
         * 注册控件
         */
        initViews();

        String com = SystemSettingFacade.getSetting(getApplicationContext(), getString(R.string.com_idcard));

        // A return value of 0 is taken as the port being open. Any other value shows the
        // open-failure toast and registers no callback, so the fields stay empty.
        if (SerialDriver.Companion.requireInstance().getImageStore().saveImage(com)==0){
            SerialDriver.Companion.requireInstance().getImageStore().saveWithCallback(this, 30000L);
        }else {
            //控制柜打开端口失败
            ToastUtil.showToast(this,getString(R.string.d_open_fail));
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected int onAdminTimeout() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SerialDriver.Companion.requireInstance().getImageStore().clearStorage();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // With the field set to null, onPictureSaved skips posting, because it checks for null
        // before sending.
        handler = null;
    }

    @Override
    public void onPictureSaved(String name, String idNumber, Bitmap bitmap, String filepath) {
        this.name = name;
        this.idNumber = idNumber;
        // The fields are written before the message is sent, so handleMessage reads the values
        // from this call rather than the empty initial strings.
        photoBitmap = bitmap;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1000, name));
        }
    }
}
