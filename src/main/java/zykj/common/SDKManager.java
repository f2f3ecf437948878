/*
 * Links the host activity to the channel SDK, Bugly and the game. Most lifecycle hooks do nothing;
 * pause and resume are passed on to JSBridge. initSdk starts Bugly and registers the channel
 * callback, the only path by which channel login, logout, account switch and payment results reach
 * JSBridge, so the tests call it before any login or payment. Login, logout, payment and events go
 * straight to ChannelSdk, and exitApp asks before ending the process.
 */
package zykj.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;

import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

import channel.ChannelSdk;
import zykj.JSBridge;

public class SDKManager {
	public static void onCreate(Activity activity) {}

	public static void onStart(Activity activity) {}

	public static void onRestart(Activity activity) {}

	public static void onStop(Activity activity) {}

	public static void onNewIntent(Activity activity, Intent intent) {}

	public static void onPause(Activity activity) {
		JSBridge.onPause();
	}

	public static void onResume(Activity activity) {
		JSBridge.onResume();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {}

	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

	public static void onConfigurationChanged(Configuration newConfig) {}

	public static void onDestroy(Activity activity) {}

	public static void initSdk(Activity activity) {
		// The last argument turns Bugly's debug mode off.
		CrashReport.initCrashReport(activity.getApplicationContext(), GameConfig.BUGLY_APP_ID, false);
		ChannelSdk.init(activity, new ChannelSdk.Callback() {
			@Override
			public void onLogin(String account) {
				JSBridge.callBackOnLogin(account);
			}

			@Override
			public void onLogout() {
				JSBridge.callBackOnLogout();
			}

			@Override
			public void onSwitchAccount() {
				JSBridge.callOutAccount();
			}

			@Override
			public void onPayResult(boolean paid, JSONObject order) {
				// Adds the result to the channel's order before it goes back as text, e.g. an
				// unpaid {"orderId":"A1"} becomes {"orderId":"A1","paid":false}; a failing put is
				// only logged and the order is still sent.
				try {
					order.put("paid", paid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				JSBridge.callBackOnPayment(order.toString());
			}
		});
	}

	public static void onLogin(Activity activity) {
		ChannelSdk.login(activity);
	}

	public static void logout(Activity activity) {
		ChannelSdk.logout(activity);
	}

	public static void onPayment(Activity activity, JSONObject info) {
		ChannelSdk.pay(activity, info);
	}

	public static void onEventObject(Activity activity, String eventName, JSONObject data) {
		ChannelSdk.onEvent(activity, eventName, data);
	}

	// 退出游戏确认，JS 线程调用时转到 UI 线程
	public static void exitApp(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示").setMessage("是否退出游戏?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish marks the activity finishing, then the process ends at once
						// rather than waiting for the rest of the teardown.
						activity.finish();
						Process.killProcess(Process.myPid());
					}
				});
				// No listener, so choosing no just closes the dialog.
				builder.setNegativeButton("否", null);
				AlertDialog dialog = builder.create();
				// Only outside touches are blocked; the back key can still cancel the dialog.
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		});
	}
}
