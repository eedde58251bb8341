/*
 * Reads the versionName of the package com.example.diyi from the package manager, and returns an
 * empty string when that package is not installed.
 */
package com.example.diyi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本工具类
 */
public class AppVersionUtil {

	/**
	 * 获取当前软件版本名称
	 */
	public static String getVersionName(Context context)
	{
		// The package name is fixed rather than taken from context, so the result always describes
		// that package.
		String packName = "com.example.diyi";
		String vName = "";
		try
		{
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(packName, 0);
			vName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
		}
		return vName;
	}
}
