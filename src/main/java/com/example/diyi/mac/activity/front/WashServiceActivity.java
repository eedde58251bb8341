/*
 * Shows a washing-service web page for this device inside a WebView, with a back button that
 * closes the screen and a service phone line read from local settings. The page URL carries the
 * device serial number and the current Unix time in seconds, and JavaScript and zooming are
 * enabled for the page. No presenter is used.
 */
package com.example.diyi.mac.activity.front;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.base2.Presenter;

/**
 * 洗护
 */

public class WashServiceActivity extends BaseTimeClockActivity {
    private WebView webView;

    private void updateServicePhone() {
        // A missing or empty setting clears the text instead of showing the prefix on its own.
        String phone = SystemSettingFacade.getSetting(context, getString(R.string.local_phone));
        if(TextUtils.isEmpty(phone)) phone = "";
        else phone = getString(R.string.service_telephone) + phone;
        TextView tv = (TextView) findViewById(R.id.tv_phone_number);
        // The null check lets a layout without this text view still work.
        if(tv!=null)
            tv.setText(phone);
    }
    @Override
    protected int onClockTimeout() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {  }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;//如果返回false，则在此WebView中显示连接的网页。
            }
        });

        WebSettings webSettings = webView.getSettings();
        //some settings for web display
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        webSettings.setAppCacheEnabled(true);
        //缩放比例 1
        webSettings.setSupportZoom(true);
        //缩放比例 2
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(true);
        webSettings.setDefaultFontSize(12);

        // The t parameter is the current time in milliseconds divided by 1000, so it changes once
        // per second.
        webView.loadUrl("http://wash.example/shop/CabinetQRCode.html?DeviceSN=" + BaseApplication.getInstance().getDeviceSn() + "&t=" + System.currentTimeMillis()/1000);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Calling it from onStart refreshes the number each time the screen becomes visible.
        updateServicePhone();
    }


}
