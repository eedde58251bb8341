/*
 * Runs the second half of the real-name check: it uploads the ID-card head image and then the face
 * photo, and reports the result. onCreate reads the file names from the intent extras and starts a
 * 30-second idle timeout. It then asks the UploadPresenter to upload the first image. uploadStep
 * routes the presenter's token and uploaded-image callbacks to the right file. Once both image
 * URLs are known the presenter submits them through getUploadParams. Success saves the identity in
 * BaseApplication and returns to the main screen; failure shows the message, a retry button and a
 * 20-second countdown.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.UploadPresenter;
import com.example.diyi.contract.UploadView;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.net.response.QiniuTokenEntity;
import com.example.diyi.presenter.AuthenticationPresenter;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.view.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证结果：上传身份证头像与人脸照片并显示结果
 */
public class RealNameResultActivity extends BaseTimeClockActivity<UploadView, UploadPresenter<UploadView>>
        implements  UploadView, View.OnClickListener{

    /**
     * The loading indicator stays visible until showResult hides it on a failed upload.
     */
    private AVLoadingIndicatorView loadingView;
    private TextView resultText;
    private TextView timerText3;

    /**
     * The retry and back buttons are only made visible by showResult.
     */
    private Button againButton;
    private Button backButton;

    /**
     * Counts down the seconds before the screen returns on its own. It is reset to 20 when an
     * upload fails.
     */
    private int countdownSeconds=30;

    //当前上传的步骤，0:头像，1：人脸
    private int uploadStep=0;

    //身份证图片
    private String idHeadImg;
    //证件人名
    private String idCardName;
    //证件人号
    private String idCardNo;
    //人脸照片
    private String photoHeadImg;

    //上传成功信息
    private String cardImgUrl = "";
    /**
     * Filled by showUploadedImage once each image upload finishes; sent through getUploadParams.
     */
    private String faceImgUrl = "";

    //后台handler定时器
    public boolean running=true;
    /**
     * The idle-timeout handler is created in startUpload. onDestroy clears running and removes
     * queued ticks so the loop stops.
     */
    private Handler timerHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_result);
        // The extras must be read before startUpload, because the upload begins with idHeadImg.
        readIntentExtras();
        initViews();
        startUpload();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timerHandler!=null){
			this.running=false;
			timerHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * 跳转代码段封装
	 */
	private void finishAllToMain(){
		AppManager.getInstance().finishOtherActivities(FrontEnd_MainActivity.class);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews(){
        loadingView =(AVLoadingIndicatorView)findViewById(R.id.loading_view);
        resultText=(TextView)findViewById(R.id.tv_result);
        timerText3=(TextView)findViewById(R.id.tv_timer);
        againButton=(Button)findViewById(R.id.btn_again);
        backButton=(Button)findViewById(R.id.btn_back);
        
        againButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 读取传入的参数
     */
    private void readIntentExtras() {
        // Each missing extra leaves its field null.
        if(this.getIntent().hasExtra("IDHeadImg")){
            this.idHeadImg=this.getIntent().getStringExtra("IDHeadImg");
        }
        if(this.getIntent().hasExtra("IDCardName")){
            this.idCardName=this.getIntent().getStringExtra("IDCardName");
        }
        if(this.getIntent().hasExtra("IDCardNo")){
            this.idCardNo=this.getIntent().getStringExtra("IDCardNo");
        }
        if(this.getIntent().hasExtra("PhotoHeadImg")){
            this.photoHeadImg=this.getIntent().getStringExtra("PhotoHeadImg");
        }
    }

    /**
     * 启动上传
     */
    private void startUpload() {
        this.timerHandler=new ResultTimerHandler(this);
        // The timeout keeps running during the upload; the first tick comes after 500 ms and later
        // ones every second.
        timerHandler.sendEmptyMessageDelayed(1, 500);
        // Starts with the ID head image; showUploadedImage then moves on to the face photo.
        getPresenter().showUploadProgress(this.idHeadImg);
    }

    /**
     * Used only on failure. The timer text is set straight away to the countdown value that
     * showUploadResult has just reset.
     */
    private void showResult(String text) {
        this.againButton.setVisibility(View.VISIBLE);
        this.backButton.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.timerText3.setText(String.valueOf(this.countdownSeconds));
        this.resultText.setText(text);
    }

    /**
     * Holds the activity weakly so a queued tick cannot keep a finished screen alive. Only message
     * 1 is handled.
     */
    public static class ResultTimerHandler extends Handler {
        private  WeakReference<RealNameResultActivity> activityRef;
        public ResultTimerHandler(RealNameResultActivity activity){
            activityRef=new WeakReference<RealNameResultActivity>(activity);
        }

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            RealNameResultActivity activity= activityRef.get();
            if(activity!=null && msg.what ==1){
                activity.tickWaitTimer();
            }
        }
    }

    /**
     * 处理定时扫描任务
     */
    public void tickWaitTimer() {

        // At zero it returns to the main screen. After a failure this is about 20 s later unless
        // the user presses a button first.
        if(this.countdownSeconds <=0){
            finishAllToMain();
            return;
        }

        this.timerText3.setText(String.valueOf(this.countdownSeconds));
        this.countdownSeconds--;

        if(running && timerHandler!=null){
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to the main screen without keeping the result.
            case R.id.btn_back: {
                finishAllToMain();
                break;
            }
            case R.id.btn_again: {
                // Retry starts a new RealNameActivity, card read included, and finishes this
                // screen.
                startActivity(new Intent(context, RealNameActivity.class));
                finish();
                break;
            }
        }
    }

    @Override
    public UploadPresenter<UploadView> createPresenter() {
        return new AuthenticationPresenter(this.context);
    }

    /**
     * Until an upload has set them, the URLs are empty strings, not null.
     */
    @Override
    public Map<String, String> getUploadParams() {
        Map<String, String> params = new HashMap<>();
        params.put("CardImgUrl", this.cardImgUrl);
        params.put("FaceImgUrl", this.faceImgUrl);
        return params;
    }

    @Override
    protected int onClockTimeout() {
        return 0;
    }

    /////////////////////////////////上传相关////////////////////////////////
    @Override
    public void onUploadTokenReceived(QiniuTokenEntity result) {
        // Step 0 uploads the ID head image and step 1 the face photo. Both are looked up by file
        // name under AppPaths.DIR_TAKE_PIC.
        if(this.uploadStep ==0){
            String filePath = AppPaths.DIR_TAKE_PIC + "/" + this.idHeadImg;
            getPresenter().onUploadTokenLoaded(filePath,this.idHeadImg, result);
        }else{
            String filePath = AppPaths.DIR_TAKE_PIC + "/" + this.photoHeadImg;
            getPresenter().onUploadTokenLoaded(filePath,this.photoHeadImg, result);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    public void showUploadResult(boolean isSuccess, String message) {
        // On success it stores the card name (passed with 5), the ID number and the two URLs
        // joined face first, as "faceUrl,cardUrl", before returning to the main screen.
        if(isSuccess){
            //保存
            BaseApplication.getInstance().setSelection(idCardName,5);
            BaseApplication.getInstance().setSecondaryName(idCardNo);
            BaseApplication.getInstance().setUserName(faceImgUrl +","+ cardImgUrl);
            //跳转
            finishAllToMain();
        }else{
            // A failure gives the user 20 seconds to choose retry or back before the running timer
            // returns to the main screen.
            this.countdownSeconds =20;
            //显示结果
            showResult(message);
        }
    }

    @Override
    public void showUploadedImage(String imgUrl) {
        // The first URL is the ID head image. It is stored, the face photo upload is requested,
        // and the step moves to 1.
        if(this.uploadStep ==0){
            this.cardImgUrl=imgUrl;
            getPresenter().showUploadProgress(this.photoHeadImg);
            this.uploadStep=1;
        }else{
            this.faceImgUrl=imgUrl;
            // With both URLs stored, the presenter is asked to submit them, and the final outcome
            // comes back through showUploadResult.
            getPresenter().startUpload();
        }
    }
}
