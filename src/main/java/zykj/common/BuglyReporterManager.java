/*
 * Stores an event in Bugly user data under the event name, with the JSON text as value; null data
 * becomes the text null.
 */
package zykj.common;

import android.app.Activity;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class BuglyReporterManager {
	public static void onEventObject(Activity activity, String eventName, JSONObject data) {
		CrashReport.putUserData(activity, eventName, String.valueOf(data));
	}
}
