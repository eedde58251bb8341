/*
 * Shows short messages either through one shared Toast kept in static fields or through the notice
 * activity. showToast creates that Toast on first use from the application context and then reuses
 * it, changing its text only when the message differs from the last one.
 */
package com.example.diyi.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司管理类
 *
 */
public class ToastUtil {
    private static Toast toast;
    private static long lastShowTime = 0;
    private static long currentTime = 0;
    private static String lastMessage = null;

    /**
     * 公共界面使用的吐司，不设置过滤器
     *
     * @param context 上下文
     * @param message 吐司内容
     */
    public static void showToast(Context context, String message) {
        if (toast == null) {//只有调用到此方法才会创建toast，声明为全局，单例
            // The application context keeps the static Toast from holding on to the calling
            // Activity.
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
            lastShowTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();
            // A repeat of the previous text calls show again without setText; a different text is
            // first recorded in lastMessage.
            if (message.equals(lastMessage)) {
                if (currentTime - lastShowTime > 0) {
                    toast.show();
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        lastShowTime = currentTime ;
    }

    /**
     * 显示处理
     * @param context mainActivity
     * @param which : 为0时用提示界面显示，否则用吐司显示
     * @param message：吐司内容
     */
    public static void showMessage(Context context,int which,String message){
        // A which of 0 opens FrontEnd_NoticeActivity and ignores a null message. Any other value
        // shows a new, unshared toast created with the given context.
        if(which==0){
            if(message!=null){
                AppUtil.startNoticeActivity(context,message);
            }
        }else{
            Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
        }
    }
}
