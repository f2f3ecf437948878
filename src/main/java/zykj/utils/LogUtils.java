/*
 * Writes debug messages to the Android log under the tag zykj.
 */
package zykj.utils;

import android.util.Log;

public class LogUtils {
	public static void d(String msg) {
		Log.d("zykj", msg);
	}
}
