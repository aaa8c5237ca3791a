package com.velrinor.factory.host;

import android.app.Activity;

/**
 * <pre>
 *     desc   : 提供所属 Activity 的宿主接口
 * </pre>
 */
public interface ActivityHost {

	/**
	 * Presenters holding this host reach the Activity through this method.
	 */
	Activity getActivity();
}
