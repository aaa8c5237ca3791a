/*
 * Wraps one SharedPreferences file, picked once in the constructor, with typed read and write
 * helpers. Whole objects are stored as Gson JSON under their class's full name, so each class
 * holds at most one saved instance. Writes go through apply(), which returns before the disk
 * write, except putStringSet, which uses the synchronous commit().
 */
package com.velrinor.factory.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Set;

public class PreferenceHelper {

	private final SharedPreferences preferences;

	private Gson gson = new Gson();

	public PreferenceHelper(Context context) {
		this(context, null);
	}

	/**
	 * 创建SharedPreferences助手类。
	 *
	 * @param context 上下文
	 * @param name    名称
	 */
	public PreferenceHelper(Context context, String name) {
		// A null or empty name selects the app's default preferences file. Any other name opens a
		// private file of that name.
		if (TextUtils.isEmpty(name)) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		} else {
			preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 检测是否第一次运行该应用，并标记为已运行
	 *
	 * @param context context
	 * @return boolean
	 */
	public static boolean checkAndMarkFirstRun(Context context) {
		// The first call finds no stored key and gets the default true. Because it then writes
		// false, every later call returns false.
		PreferenceHelper preferenceHelper = new PreferenceHelper(context);
		boolean result = preferenceHelper.getBoolean("isFirstRun", true);
		preferenceHelper.putBoolean("isFirstRun", false);
		return result;
	}

	public SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * 根据对象获取对象结构。
	 *
	 * @param type 对象
	 * @param <E>  对象的泛型
	 * @return 对象结构
	 */
	public <E> E getObject(Class<E> type) {
		// The key is the full class name, the same one putObject writes, so an object saved as
		// com.a.User is read back by passing User.class. Returns null when none is stored.
		String json = getPreferences().getString(type.getName(), null);
		if (json != null) {
			return gson.fromJson(json, type);
		} else {
			return null;
		}
	}

	/**
	 * 将一个对象保存
	 *
	 * @param object 对象
	 */
	public void putObject(Object object) {
		getPreferences().edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
	}

	/**
	 * 删除指定键的值。
	 *
	 * @param key 键
	 */
	public void remove(String key) {
		getPreferences().edit().remove(key).apply();
	}

	public void putString(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public void putStringSet(String key, Set<String> values) {
		getPreferences().edit().putStringSet(key, values).commit();
	}

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public <E extends Set<String>> E getStringSet(String key, E defValue) {
		// The cast is unchecked: the caller gets whatever set SharedPreferences holds, typed as E.
		return (E) getPreferences().getStringSet(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

}
