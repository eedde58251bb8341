/*
 * Stores and reads simple values in one private preferences file named DIYI_CACHE, so every method
 * sees the same keys. Writes use commit, which blocks until the data is saved. getValue and
 * putValue dispatch on the runtime type of the default or the value, so a value written as Integer
 * must be read back with an Integer default.
 */
package com.example.diyi.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用内的SharedPreferences存放数据，相应的取数据
 */
public class SharedPrefsUtil{

	/**
	 * 存放字符串值
	 * @param context 上下文
	 * @param key 键
	 * @param value 值
	 */
	public static void putString(Context context, String key, String value){
		SharedPreferences sPreferences = context.getSharedPreferences("DIYI_CACHE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 通过key获取字符串值
	 * @param context 上下文
	 * @param key 键，根据键获取value
	 * @param DEFAULT 默认值
	 * @return 键对应的value，如找不到则返回DEFAULT
	 */
	public static String getString2(Context context, String key, String DEFAULT){
		SharedPreferences sPreferences = context.getSharedPreferences("DIYI_CACHE", Context.MODE_PRIVATE);
		return sPreferences.getString(key, DEFAULT);
	}


	/**
	 * 获取键对应的值，根据DEFAULT的类型来取
	 * @param context 上下文
	 * @param key 键
	 * @param DEFAULT 默认值，只有String，Float，Boolean，Integer，Long能够正确存取
	 * @return 返回找到的值,找不到或不能正确存取，就返回DEFAULT
	 */
	public static Object getValue(Context context, String key, Object DEFAULT)
	{
		SharedPreferences sPreferences = context.getSharedPreferences("DIYI_CACHE", Context.MODE_PRIVATE);
		// 获取存储
		Object result = DEFAULT;
		// The type of DEFAULT picks the getter: a default of 0 reads an int, and 0L reads a long.
		// If the stored value has another type, the platform getter throws ClassCastException. A
		// null or unsupported default skips every branch and is returned unchanged.
		if (DEFAULT instanceof String) {//instanceof判断是不是这种类型的元素

			result = sPreferences.getString(key, (String) DEFAULT);
		} else if (DEFAULT instanceof Integer) {
			result = sPreferences.getInt(key, (Integer) DEFAULT);

		} else if (DEFAULT instanceof Boolean) {
			result = sPreferences.getBoolean(key, (Boolean) DEFAULT);

		} else if (DEFAULT instanceof Float) {
			result = sPreferences.getFloat(key, (Float) DEFAULT);

		} else if (DEFAULT instanceof Long) {
			result = sPreferences.getLong(key, (Long) DEFAULT);

		}
		return result;
	}

	/**
	 * 存放键值对，根据value的类型来存
	 * @param context 上下文
	 * @param key 键
	 * @param value 要存放的值
	 */
	public static void putValue(Context context, String key, Object value) {

		SharedPreferences sPreferences = context.getSharedPreferences("DIYI_CACHE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPreferences.edit();
		if (value instanceof String) {
			editor.putString(key, (String)value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer)value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean)value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float)value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long)value);
		} else {
			// Other types are saved as their toString() text, so they come back only as String. A
			// null value reaches toString() and throws NullPointerException.
			editor.putString(key, value.toString());
		}
		editor.commit();

	}
}
