/*
 * Reads screen metrics from the window manager's default display, and getScreenHeight takes
 * heightPixels from them. A new DisplayMetrics is filled on every call, so results follow the
 * current rotation.
 */
package com.example.diyi.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备显示信息相关工具类
 */
public class DisplayUtil {
	/**
	 * 获取设备显示度量信息
	 * @param context 上下文
	 * @return 显示度量信息
	 */
	public static DisplayMetrics getDisplayMetrics(Context context){
		WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(dMetrics);
		return dMetrics;
	}
	
	/**
	 * 获取屏幕高度(像素)
	 * @param context 上下文
	 * @return 屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		return getDisplayMetrics(context).heightPixels;
	}
}
