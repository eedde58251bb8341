/*
 * Collects unrelated helpers used by screens. It converts a DatePicker choice to a day-start
 * timestamp, shows simple dialogs and the FrontEnd_NoticeActivity notice screen, and injects a key
 * press off the main thread. It also validates integers and checks connectivity. The methods share
 * no state; each takes the context or value it needs.
 */
package com.example.diyi.util;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.DatePicker;

import com.example.diyi.activity.FrontEnd_NoticeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 一些常用的工具函数
 */
public class AppUtil {
	
    static {
        // 角色名称，未被使用
        String[] roleNames = { "超级管理员", "普通管理员", "自定义" };
    }

	/**
	 * 日历选择器，时间戳精确到天
	 * @param datePicker 日历选择器
	 * @return 日历选择器对应的时间戳
	 */
	public static long getDatePickerTime(DatePicker datePicker) {
		//DatePicker是用来选择年月日
		StringBuffer sb = new StringBuffer();
		// Builds a yyyyMMdd-style string. DatePicker months are zero-based, so month index 2
		// becomes "03" after adding one and padding.
		sb.append(String.valueOf(datePicker.getYear())).append(//.append()追加，可以用在stringBuffer
				datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : String
						.valueOf(datePicker.getMonth() + 1)).append(datePicker.getDayOfMonth());
		Calendar calendar = Calendar.getInstance();
		try {
			// The parsed date has no time part, so the returned millis are local midnight of that
			// day. If parsing throws, the Calendar keeps the current time from getInstance
			// instead.
			calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(sb.toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}
	
	/**
	 * 显示提示框
	 * @param context 上下文
	 * @param title 标题
	 * @param msg 提示框的信息
	 * @param btntext 按钮上的文字
	 */
	public static void showAlertDialog(Context context, String title, String msg, String btntext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The button only dismisses the dialog and reports nothing back to the caller.
		builder.setPositiveButton(btntext, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

    /**
     * 带手机号码的无标题界面提示框
     * @param context 上下文
     * @param msg 提示框的信息
     * @param phone 手机号码，如果没有则为null
     */
    public static void startNoticeActivityWithPhone(Context context,String msg,String phone){
        Intent intent = new Intent(context,FrontEnd_NoticeActivity.class);
        // Extras use the keys "message" and "phone"; a null phone is still put, so the extra
        // exists with a null value.
        intent.putExtra("message",msg);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }

	/**
	 * 无标题提示框
	 * @param context 上下文
	 * @param msg 提示框的信息
	 */
	public static void startNoticeActivity(Context context,String msg){
		Intent intent = new Intent(context,FrontEnd_NoticeActivity.class);
		intent.putExtra("message",msg);
        context.startActivity(intent);
    }

    /**
     * 模拟虚拟按键，Menu,Back
     * @param keyCode keyCode_home,keyCode_menu
     */
    public static void sendKeyEvent(final int keyCode){
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> e) throws Exception {
                try {
                    // Instrumentation.sendKeyDownUpSync must not run on the main thread, hence
                    // subscribeOn(io). Any exception is swallowed, so a failed key press emits
                    // nothing, and the consumer does nothing in either case.
                    new Instrumentation().sendKeyDownUpSync(keyCode);
                    e.onNext("");
                    e.onComplete();
                } catch (Exception e1) {

                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {

            @Override
            public void accept(String data) throws Exception {

            }
        });

    }

    /***
     * 判断一个字符串是否为合法整数
     * @param s 待判断的字符串
     */
    public static boolean isInteger(String s) {
        boolean result = false;
        try {
            // parseInt rejects null, blanks, decimals and values outside int range, so
            // "2147483648" gives false while "-12" gives true.
            Integer.parseInt(s);
            result = true;
        } catch (NumberFormatException e) {

        }
        return result;
    }

    /**
     * 检查网络连接是否正常
     * @param context 上下文
     * @return 如果网络连接正常就返回true
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists, reports connected, is in the CONNECTED
        // state and is available. A missing ConnectivityManager counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();// 获取当前最佳网络,网络类型
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
