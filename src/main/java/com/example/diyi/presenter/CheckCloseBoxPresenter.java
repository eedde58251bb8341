/*
 * Runs a 30-second countdown after a cell is opened and handles cell events that carry the tag
 * "CheckClose". showBox2 stores the box and posts a BoxEvent over EventBus. refreshImages starts
 * the countdown task, which lowers secondsLeft each second, calls the model's showBarcode once the
 * count is 28 or less, shows the remaining seconds, and calls onReady at zero. bindImageAdapter
 * handles the events: a close result of "1" resets the count and calls onDestroy2, and any other
 * close result re-arms the check. Open failures are counted, and an alarm log is written on the
 * third.
 */
package com.example.diyi.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.example.diyi.contract.ConfigView;
import com.example.diyi.contract.ImageModel;
import com.example.diyi.contract.ImagePresenter;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.LogFacade;
import com.example.diyi.model.impl.AdvertisementApi;
import com.example.diyi.presenter.base2.BasePresenter;

import app.serial.core.event.BoxEvent;
import app.serial.core.event.CellEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * 检测格口
 * 1、打开格口后进行30秒倒计时，倒计时期间发起关闭检测
 * 2、格口打开失败三次时，记录故障日志
 */

public class CheckCloseBoxPresenter extends BasePresenter<ConfigView, ImageModel> implements ImagePresenter<ConfigView> {

    private Box box;
    /**
     * The same tag goes out on the BoxEvent and on showBarcode, and incoming CellEvents are
     * filtered by it.
     */
    private String checkCloseTag = "CheckClose";
    /**
     * One-shot gate: it is cleared when a close check is issued and set back to true only by a
     * close result other than "1", so that the next tick issues another check.
     */
    private boolean closeCheckPending = true;   // 等待关闭检查
    private boolean countingDown = true;        // 正在倒计时
    private int secondsLeft = 30;               // 倒计时剩余秒数
    /**
     * onReady sets this to null, after which refreshImages does nothing and the countdown cannot
     * restart on this instance.
     */
    public  Handler timerHandler = new Handler();   // 定时器Handler

    public CheckCloseBoxPresenter(Context context){
        super(context);
    }

    // 倒计时任务，每秒执行一次
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The first tick lowers 30 to 29. The second tick, about 2 s after refreshImages,
            // reaches 28 and is the first that can issue the close check.
            secondsLeft--;

            // 剩余秒数不超过28时，向模型发起关闭检测
            if (closeCheckPending && secondsLeft <= 28 && hasView()) {
                closeCheckPending = false;
                // tag用于识别响应
                getModel().showBarcode(getView().getMaxLength(), getView().getMinLength(), checkCloseTag);
            }

            // 继续倒计时
            if (countingDown && secondsLeft > 0) {
                if (hasView()) {
                    getView().showPrompt(String.valueOf(secondsLeft)); // 更新界面剩余时间数字
                }
                // The task reschedules itself until counting stops or secondsLeft reaches 0.
                timerHandler.postDelayed(this, 1000); // 1秒后再次执行
            }
            // 倒计时结束
            else if (countingDown && secondsLeft <= 0 && hasView()) {
                // When the count reaches zero without a view, nothing is called and the task
                // simply stops rescheduling.
                onReady();
            }
        }
    };

    @Override
    public void refreshImages() {
        if (timerHandler != null) {

            // 延迟1秒執行，1秒1次
            timerHandler.postDelayed(countdownTask, 1000);
        }
    }

    @Override
    public void onReady() {
        // 停止倒计时
        countingDown = false;

        if (timerHandler != null) {

            // 移除所有待执行的消息，Runnable 也会被移除
            timerHandler.removeCallbacksAndMessages(null);
        }

        // 清空引用
        timerHandler = null;
        getView().showLoading2(); // 通知界面倒计时结束
    }

    /**
     * 打开指定课桌的格口
     * @param box 格口信息（包含课桌号等）
     */
    @Override
    public void showBox2(Box box) {
        // The box is kept so that the alarm log can report its box number.
        this.box = box;
        // 发送事件，通知打开指定课桌的格口，结果通过回调返回（tag用于识别）
        EventBus.getDefault().post(new BoxEvent(1000,
                checkCloseTag, 0, box.getDeskNo(), box.getDeskAddressBoxNo()));
    }
    /**
     * Counts open failures for the life of this instance and is never reset. The log fires only
     * when the count equals 3, so a fourth failure writes nothing.
     */
    private int openFailCount; // 打开格口失败的次数计数
    @Override
    public ImageModel createModel() {
        return new AdvertisementApi(context);
    }

    @Override
    public void loadImage(ImageView imageView) {
        if (hasModel()) {
            getModel().showImage(imageView);
        }
    }

    // 接收格口回调事件
    @Override
    public void bindImageAdapter(CellEvent cellEvent) {
        // Events with a null value or another tag are ignored, so other presenters' cell replies
        // don't touch this one.
        if (cellEvent == null) return;
        // 判断是否是属于本table当前操作的回调事件
        if (!checkCloseTag.equals(cellEvent.getTag())) return;

        if (!hasView()) return;
        int state = cellEvent.getType();    // 事件类型：1=关闭检测, 0=打开检测
        String data = cellEvent.getResult();  // 打开检测时 "0"=打开成功

        if (state == 1) { // 关闭检测
            // closeCheckPending stays false on this path, so no further close check is issued
            // after a "1" result.
            if ("1".equals(data)) {
                // 重置倒计时
                secondsLeft = 30;
                getView().showPrompt(String.valueOf(secondsLeft));  // 更新显示
                if (hasView()) {
                    getView().onDestroy2();
                }
            } else {
                // 重新允许关闭检测
                closeCheckPending = true;
            }
            // Returning here keeps close results out of the open-result branch below.
            return;
        }

        if (state == 0) { // 打开检测
            // Any result other than "0", including null, counts as a failed open.
            if (!"0".equals(data)) {
                // 打开格口失败
                getView().showMessage(0, "格口打开失败，请联系站点管理员！");
                openFailCount++;  // 错误计数增加
                if (openFailCount == 3) {
                    // 三次打开失败，记录故障日志
                    LogFacade.insertAlarmLog(context,
                            "派件日志",
                            getView().getBoxName() + "误关格口，再开箱",
                            "设为故障,单号:"+getView().getSerialNo() +",格口:"+box.getBoxNo()+",收件人:"+getView().getHint()
                            );
                }
            }
        }
    }

}
