/*
 * Runs the first half of a real-name check: it reads an ID card through the serial driver, then
 * takes a face photo and passes both to RealNameResultActivity. openIdCardReader opens the reader
 * and registers this activity as its PictureCallback. onPictureSaved keeps the card data and posts
 * message 1000, which shows the camera preview and starts a five-second photo countdown. Two
 * countdowns share the static CountdownHandler: message 1 is the 30-second idle timeout back to
 * the main screen, and message 2 is the photo countdown. Both keep running until the activity
 * leaves or is destroyed. Six quick taps on a hidden view open LoginActivity instead.
 */
package com.example.diyi.mac.activity.front;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.serial.api.PictureCallback;
import app.serial.SerialDriver;

import com.example.diyi.R;
import com.example.diyi.activity.FrontEnd_MainActivity;
import com.example.diyi.contract.ExpressOutPresenter;
import com.example.diyi.contract.ReceiptView;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.facade.SystemSettingFacade;
import com.example.diyi.mac.base.BaseTimeClockActivity;
import com.example.diyi.presenter.DeliveryPresenter;
import com.example.diyi.util.AppPaths;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.util.manager.AppManager;
import com.example.diyi.util.manager.SoundPlayer;
import com.solbelix.devices.camera.wincamera.CameraView;

import java.lang.ref.WeakReference;

/**
 * Shows the ID-card prompt, then the camera preview, and implements PictureCallback so the card
 * reader can report a successful read here.
 */
public class RealNameActivity extends BaseTimeClockActivity<ReceiptView, ExpressOutPresenter<ReceiptView>>
		implements ReceiptView, View.OnClickListener, PictureCallback{
	private CameraView cameraView;
	private TextView timerText2;
	
	private Button goBackButton;
	private ImageView cameraBgView;
	
	private ImageView idCardView;//身份证头像
	private TextView takeTimerText;
	private TextView tipsText;
	
	private View gotoLoginView;
	
	/**
	 * The idle countdown starts at 30 and drops by one for each message-1 tick. The screen leaves
	 * once it reaches 0.
	 */
	private int countdownSeconds=30;
	/**
	 * The photo countdown is reset to 5 each time startPhotoCountdown runs.
	 */
	private int photoCountdownSeconds=5;
	
	//登录相关
	private int gotoLoginClickCount=0;
	/**
	 * The time of the previous tap on the hidden login view. It starts at 0, so the first tap
	 * always counts as the start of a new run.
	 */
	private long lastGotoLoginClickTime=0;
	
	//后台handler定时器
	public boolean running=true;
	/**
	 * Both countdowns post to this handler. It is created in openIdCardReader, so it is null until
	 * onCreate reaches that call.
	 */
	private Handler timerHandler = null; 
	
	/**
	 * Holds the value returned when the reader was opened. 0 means it opened, and
	 * startPhotoCountdown also checks for 0 before it starts the camera countdown.
	 */
	private int cameraOpenResult = -1;
	
	//身份证图片
	private String idHeadImg = "";
	//身份证姓名
	private String idCardName = "";
	//身份证号
	private String idCardNo = "";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);
        initViews();
        openIdCardReader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing running stops both tick methods from posting again, and
		// removeCallbacksAndMessages drops any tick that is already queued.
		if(timerHandler!=null){
			this.running=false;
			timerHandler.removeCallbacksAndMessages(null);
		}
		
		if(messageHandler!=null){
			messageHandler.removeCallbacksAndMessages(null);
		}
		// Nulling the handler makes onPictureSaved and the photo-failure branch skip posting,
		// because both check for null first.
		messageHandler=null;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		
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
        cameraView =(CameraView)findViewById(R.id.camera_view);
        timerText2 =(TextView)findViewById(R.id.tv_timer);
        goBackButton =(Button)findViewById(R.id.btn_goback);
        cameraBgView =(ImageView)findViewById(R.id.camera_bg);
        idCardView =(ImageView)findViewById(R.id.iv_idcard);
        takeTimerText =(TextView)findViewById(R.id.tv_take_timer);
        tipsText=(TextView)findViewById(R.id.tv_tips);
        gotoLoginView=findViewById(R.id.goto_login);
        gotoLoginView.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
    }
	
	//handler
	public static class CountdownHandler extends Handler{
		/**
		 * A weak reference lets queued delayed ticks run without keeping a destroyed activity
		 * alive. Once the activity is collected, messages are ignored.
		 */
		private WeakReference<RealNameActivity> activityRef;
		public CountdownHandler(RealNameActivity activity){
			activityRef=new WeakReference<RealNameActivity>(activity);
		}
		
		/**
		 * Message 1 drives the idle timeout and message 2 drives the photo countdown. Any other
		 * code, or a cleared reference, does nothing.
		 */
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			RealNameActivity activity=activityRef.get();
			if(activity!=null && msg.what==1){
				activity.tickWaitTimer();
			}else if(activity!=null && msg.what==2){
				activity.tickPhotoTimer();
			}
		}
	}

    private void openIdCardReader() {
        timerHandler = new CountdownHandler(this);
        // The first idle tick comes after 500 ms and later ticks come every second, so the timeout
        // takes about 30.5 s in all.
        timerHandler.sendEmptyMessageDelayed(1, 500);
		//打开身份证识别器
		String com_idcard = SystemSettingFacade.getSetting(getApplicationContext(), getString(R.string.com_idcard));
		// The serial port for the card reader comes from the stored system setting. The call's
		// return value is the open result that the rest of the class tests against 0.
		this.cameraOpenResult = SerialDriver.Companion.requireInstance().getImageStore().saveImage(com_idcard);
		if (this.cameraOpenResult == 0){
            String logoutContent="身份证识别器";
            LogFacade.insertOperateLog(context, "通知", logoutContent,"打开身份证识别器成功");
            SoundPlayer.getInstance().play("hintsound/read_idcard.wav");
            // Registers this activity for the read callback with a 30000 ms argument. It runs only
            // after a successful open; on failure the user gets only a toast while the idle
            // timeout keeps running.
            SerialDriver.Companion.requireInstance().getImageStore().saveWithCallback(this, 30000);
		}else{
            String logoutContent="身份证识别器";
            LogFacade.insertAlarmLog(context, "通知", logoutContent,"打开身份证识别器失败");
            ToastUtil.showToast(this, getString(R.string.d_open_fail));
		}
    }

    /**
     * 显示摄像头预览
     */
    private void showCameraPreview() {
        idCardView.setVisibility(View.GONE);
        tipsText.setText(getString(R.string.please_face_camera));
        cameraBgView.setVisibility(View.VISIBLE);
        cameraView.setVisibility(View.VISIBLE);
    }

    /**
     * 启动拍照倒计时
     */
    private void startPhotoCountdown() {
        // When the reader open failed, a camera-failure toast is shown instead of starting the
        // countdown.
        if (this.cameraOpenResult == 0) {
            if (running && timerHandler != null) {
                this.photoCountdownSeconds = 5;
                // The first photo tick comes 200 ms later, so the digit 5 appears almost at once
                // after the preview opens.
                this.timerHandler.sendEmptyMessageDelayed(2, 200);
            }
        } else {
            Toast.makeText(context, getString(R.string.camera_fail),Toast.LENGTH_SHORT).show();
        }
    }


	
	/**
	 * 处理定时扫描任务
	 */
	public void tickWaitTimer() {
		
        // At zero it returns to the main screen and posts no further tick, which ends the idle
        // loop.
        if(this.countdownSeconds<=0){
        	finishAllToMain();
        	return;
        }
        
        // The value is shown before it is decremented. The display reads 30, 29 … 1, and the tick
        // that finds 0 leaves the screen.
        timerText2.setText(String.valueOf(this.countdownSeconds));
        this.countdownSeconds--;

        if(running && timerHandler!=null){
			timerHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_goback:{
				finishAllToMain();
				break;
			}
			// Hidden entry to LoginActivity. For example, taps at 0, 1.5 s and 3 s keep counting.
			// A gap of 2 s or more resets the count, so that tap becomes the first of a new run.
			case R.id.goto_login:{
				
				if(System.currentTimeMillis()-this.lastGotoLoginClickTime >= 2000){
					this.gotoLoginClickCount=0;
				}
				
				this.lastGotoLoginClickTime=System.currentTimeMillis();
				this.gotoLoginClickCount++;
				
				// The sixth tap in a run opens LoginActivity and finishes this screen.
				if(this.gotoLoginClickCount>=6){
					Intent intent=new Intent(this.context, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				
				break;
			}
			default:
				break;
		}
	}
	
	@Override
	public ExpressOutPresenter<ReceiptView> createPresenter() {
		return new DeliveryPresenter(this.context);
	}

	@Override
	protected int onClockTimeout() {
		return 0;
	}
	
	//Handler
    private Handler messageHandler = new Handler() {
        // This handler is built while the activity is being constructed. It turns reader and
        // camera results into UI work by message code.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 1000 is posted once a card has been read. It switches the screen to the camera
                // preview, starts the photo countdown and plays the head-photo prompt.
                case 1000: {
                    showCameraPreview();
                    startPhotoCountdown();
                    SoundPlayer.getInstance().play("hintsound/read_headimg.wav");
                    break;
                }
                //拍照失败
                case 1001: {
                	// 1001 is posted when taking the photo fails. It only shows a toast; the idle
                	// timeout is still the way off this screen.
                	ToastUtil.showToast(context, RealNameActivity.this.getString(R.string.camera_fail));
                	break;
                }
                
                default:
                    break;
            }
        }
    };
	
	//身份证读取回调
	@Override
	public void onPictureSaved(String name, String idCard, Bitmap bmp, String file) {
		// The file, name and ID number are kept as fields because tickPhotoTimer forwards them
		// later as extras to RealNameResultActivity.
		this.idHeadImg = file;
        this.idCardName = name;
        this.idCardNo = idCard;
        if (messageHandler != null) {
            messageHandler.sendMessage(messageHandler.obtainMessage(1000, name));
        }
	}
 	

	/**
	 * 执行人脸拍照，并跳转至上传界面
	 */
	public void tickPhotoTimer() {
		
        // When the countdown reaches zero, the countdown text is hidden and a single picture is
        // requested. No further message 2 is posted after this.
        if(this.photoCountdownSeconds <=0){
            this.takeTimerText.setVisibility(View.GONE);
            //拍照
            String picName = "real_name_head" + System.currentTimeMillis();
            String savepath = AppPaths.DIR_TAKE_PIC + "/" + picName.concat(".jpg");
            // The callback receives whether the picture was taken. On success
            // RealNameResultActivity is started; on failure message 1001 is posted.
            SerialDriver.Companion.requireInstance().getCamera().takePicture2(savepath, (res) -> {
            	if (res) {
            		// Only the bare file name is passed for the face photo. RealNameResultActivity
            		// puts AppPaths.DIR_TAKE_PIC in front of it again before uploading.
            		Intent intent = new Intent(context, RealNameResultActivity.class)
                            .putExtra("IDHeadImg", this.idHeadImg)
                            .putExtra("IDCardName", this.idCardName)
							.putExtra("IDCardNo", this.idCardNo)
                            .putExtra("PhotoHeadImg", picName.concat(".jpg"));
                    startActivity(intent);
                    finish();
            	} else {
            		if (messageHandler != null) {
                    	messageHandler.sendMessage(messageHandler.obtainMessage(1001, "拍照失败"));
                    }
            	}
            });
            
        	return;
        }
        
        // The countdown text is made visible on the first tick, because the zero branch hides it.
        if(this.takeTimerText.getVisibility()==View.GONE){
        	this.takeTimerText.setVisibility(View.VISIBLE);
        }

        // Shows 5, 4 … 1, one second apart, before the tick that takes the picture.
        this.takeTimerText.setText(String.valueOf(this.photoCountdownSeconds));
        this.photoCountdownSeconds--;
        if(running && timerHandler!=null){
        	timerHandler.sendEmptyMessageDelayed(2, 1000);
        }
	}
}
