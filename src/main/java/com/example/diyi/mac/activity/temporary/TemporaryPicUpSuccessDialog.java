/*
 * Shown after a pickup, this screen displays an image and the desk layout for the box whose number
 * comes in the "boxNo" extra. It plays the desk sounds and starts the presenter's scan. Every
 * CellEvent is handed to the presenter's showDevice. The PasswordView methods here show or return
 * box data: showPasswordError writes the timer text, getPasswordLength and getRetryCount return
 * the desk number and address box number, and clearPassword closes the screen. The session flag is
 * cleared on stop and destroy, and the image's bitmap is recycled on destroy.
 */
package com.example.diyi.mac.activity.temporary;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.serial.core.event.CellEvent;

import com.example.diyi.BaseApplication;
import com.example.diyi.R;
import com.example.diyi.contract.cabinet.PasswordView;
import com.example.diyi.contract.cabinet.QrCodePresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.BoxFacade;
import com.example.diyi.mac.base.BaseMvpDialogActivity;
import com.example.diyi.util.ToastUtil;
import com.example.diyi.login.presenter.CheckClosePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemporaryPicUpSuccessDialog extends BaseMvpDialogActivity<PasswordView, QrCodePresenter<PasswordView>> implements PasswordView {
    private ImageView showImageView;
    private TextView timerView;

    public void initViews() {
        leftLayout = findViewById(R.id.ll_mian_one);
        rightLayout = findViewById(R.id.ll_mian_two);
        deskContainer = findViewById(R.id.ll_desk);
        showImageView = findViewById(R.id.img_show);
        deskNoText = findViewById(R.id.tv_deskno);
        boxNumText = findViewById(R.id.tv_boxno);
        timerView = findViewById(R.id.timer);
        // 标题
        TextView headTitle = findViewById(R.id.tv_title);
    }

    public void releaseImage() {
        // The cast requires the background to be a BitmapDrawable. Any other drawable type throws.
        BitmapDrawable drawable = (BitmapDrawable) showImageView.getBackground();
        // The background is cleared before recycling, so the view no longer draws the bitmap about
        // to be recycled.
        showImageView.setBackgroundResource(0);
        if (drawable != null) {
            drawable.setCallback(null);
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        // The view reference is dropped, so a second call would fail on the null view.
        showImageView = null;
    }

    @Override
    public void showPasswordError(String msg) {
        timerView.setText(msg);
    }

    @Override
    public void showMessage(int type, String msg) {
        ToastUtil.showMessage(context, type, msg);
    }

    @Override
    public int getPasswordLength() {
        // Returns the current box's desk number.
        return currentBox.getDeskNo();
    }

    /**
     * Back only stops the scan and does not finish the screen.
     */
    public void back(View v) {
        getPresenter().stopScan();
    }

    @Override
    public int getRetryCount() {
        // Returns the current box's address box number on its desk.
        return currentBox.getDeskAddressBoxNo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_temporary_picup_success);
        initViews();
        // The image is handed over before initPresenter loads currentBox, while the calls that
        // read the box come after it.
        getPresenter().showImage(showImageView);
        initPresenter();
        showSideLayout();
        layoutDesks();
        showDeskInfo();
        playDeskSounds();
        EventBus.getDefault().register(this);
        // The scan starts only after registration, so CellEvents during the scan reach onEvent.
        getPresenter().startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is also cleared in onStop, so it is false whether or not destroy follows.
        BaseApplication.getInstance().setSessionFlag(false);
        EventBus.getDefault().unregister(this);
        releaseImage();
    }

    @Override
    public CheckClosePresenter createPresenter() {
        return new CheckClosePresenter(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CellEvent event) {
        // Events are forwarded without any tag or null check. Filtering is left to the presenter.
        getPresenter().showDevice(event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BaseApplication.getInstance().setSessionFlag(false);
    }

    @Override
    public void initPresenter() {
        super.initPresenter();
        // A missing extra looks up box number 0. A null result would make the next line throw.
        currentBox = BoxFacade.getBoxByNo(getIntent().getIntExtra("boxNo", 0));
        boxes = BoxFacade.getBoxesByDesk(currentBox.getDeskNo());
        // deskMode is incremented once for every box up to and including the current one. For
        // example, the second box in the list adds 2.
        for (Box box : boxes) {
            deskMode++;
            if (box.getBoxNo() == currentBox.getBoxNo()) break;
        }
    }

    @Override
    public void clearPassword() {
        // The box is cleared and the screen closed.
        currentBox = null;
        finish();
    }
}
