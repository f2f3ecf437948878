/*
 * Static entry points linking the Laya script engine and Android. Device and app queries read from
 * mMainActivity and return plain strings or numbers. UI work is posted to the main-thread handler.
 * Login, logout and payment requests go to MainActivity as EventBus events. Results and callbacks
 * return to script as source strings run through ConchJNI.RunJS. mMainActivity must be set by
 * MainActivity.onCreate before any method that uses it is called.
 */
package zykj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import eldetia.game.browser.ConchJNI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import zykj.act.WebActivity;
import zykj.common.BuglyReporterManager;
import zykj.common.EventCore;
import zykj.common.SDKManager;
import zykj.network.HttpCallbackStringListener;
import zykj.network.HttpUtils;
import zykj.notch.NotchTools;
import zykj.utils.AppUtils;
import zykj.utils.CommonUtils;
import zykj.utils.EmutorUtils;
import zykj.utils.LogUtils;

public class JSBridge {

	/**
	 * Bound to the main looper, so posted runnables touch the activity on the UI thread whatever
	 * thread the caller is on.
	 */
	public static Handler m_Handler = new Handler(Looper.getMainLooper());
	/**
	 * Methods that dereference this throw NullPointerException if they are called before
	 * MainActivity.onCreate has assigned it.
	 */
	public static Activity mMainActivity = null;
	public static Activity mWebActivity = null;

	public JSBridge() {}

	public static void showGame()
	{
		EventBus.getDefault().post(new EventCore.showGame());
	}

	public static void initSdk() {
		// SDK initialisation is deferred to the UI thread, so this returns before the SDK is
		// ready.
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				SDKManager.initSdk(mMainActivity);
			}
		});
	}

	public static void onPause() {
		ConchJNI.RunJS("Laya.JSBridge.onAppPause()");
	}

	public static void onResume() {
		ConchJNI.RunJS("Laya.JSBridge.onAppResume()");
	}

	public static void closeGame()
	{
		SDKManager.exitApp(mMainActivity);
	}

	public static void log(String value) {
		LogUtils.d("zykj---------------" + value);
	}

	public static void openWebview(String url) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mMainActivity, WebActivity.class);
				intent.putExtra("url", url);
				mMainActivity.startActivity(intent);
			}
		});
	}

	public static void openPhoneWebview(String url) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mMainActivity.startActivity(intent);
			}
		});
	}

	public static boolean isAppInstalled(String packageName) {
		try {
			// A missing package raises NameNotFoundException, which is mapped to false; any other
			// failure propagates.
			mMainActivity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//获取uuid
	public static String getUUID() {
		String uuid = AppUtils.getUUID(mMainActivity);
		// Null or empty identifiers are normalised to "", so script always receives a string.
		if(TextUtils.isEmpty(uuid)) {
			uuid = "";
		}
		return uuid;
	}

	public static String getANID() {
		String androidId = getAndroidId(mMainActivity);
		if(TextUtils.isEmpty(androidId)) {
			androidId = "";
		}
		return androidId;
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getOAID() {
		String oaid = DeviceIdentifier.getOAID(mMainActivity);
		if(TextUtils.isEmpty(oaid)) {
			oaid = "";
		}
		return oaid;
	}

	public static String getSystemLanguage() {
		return CommonUtils.getCurrentLocale().toLanguageTag();
	}

	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getSystemSdkVersion() {
		return Build.VERSION.SDK_INT + "";
	}

	public static String getDeviceManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		return manufacturer == null ? "UNKNOWN" : manufacturer;
	}

	public static String getDeviceResolution() {
		String resolution = "";
		try {
			DisplayMetrics metrics = mMainActivity.getResources().getDisplayMetrics();
			// Produces, for example, "1080*2340". If the lookup throws, the result is "".
			resolution = metrics.widthPixels + "*" + metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  resolution;
	}

	public static String getBRAND() {
		String brand = Build.BRAND;
		return brand == null ? "UNKNOWN" : brand;
	}

	public static String getProduct() {
		String product = Build.PRODUCT;
		return product == null ? "UNKNOWN" : product;
	}

	public static String getMODEL() {
		String model = Build.MODEL;
		return model == null ? "UNKNOWN" : model;
	}

	public static String getVersionCode() {
		return AppUtils.getAppVersionCode(mMainActivity);
	}

	public static String getVersionName() {
		return AppUtils.getAppVersionName(mMainActivity);
	}

	public static String getPackageName() {
		return mMainActivity.getPackageName();
	}

	public static String getFlavor() {
		return AppUtils.getFlavor(mMainActivity);
	}

	public static int getStatusBarHeight() {
		// On emulators the status bar and notch queries report 0 or false without consulting
		// NotchTools.
		if (EmutorUtils.isEmulator(mMainActivity)) return 0;
		return NotchTools.getFullScreenTools().getStatusHeight(mMainActivity.getWindow());
	}

	//获取是否是刘海屏
	public static boolean isNotchScreen() {
		if (EmutorUtils.isEmulator(mMainActivity)) return false;
		return NotchTools.getFullScreenTools().isNotchScreen(mMainActivity.getWindow());
	}

	public static int getNotchHeight() {
		if (EmutorUtils.isEmulator(mMainActivity)) return 0;
		return NotchTools.getFullScreenTools().getNotchHeight(mMainActivity.getWindow());
	}

	public static int getNotchWidth() {
		if (EmutorUtils.isEmulator(mMainActivity)) return 0;
		return NotchTools.getFullScreenTools().getNotchWidth(mMainActivity.getWindow());
	}

	public static void restartApp() {
		// Requests a new MainActivity with CLEAR_TOP and an "exit" extra and turns off the
		// transition animation. It then ends the process at once with System.exit(0).
		Intent intent = new Intent(mMainActivity.getApplicationContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("exit",true);
		mMainActivity.startActivity(intent);
		mMainActivity.overridePendingTransition(0, 0);
		System.exit(0);
	}

	public static void CopyTextToClipboard(final String text) {
		m_Handler.post(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText("data", text));
			}
		});
	}

	//用户登录
	public static void onLogin()
	{
		EventBus.getDefault().post(new EventCore.onLogin());
	}

	public static void callBackOnLogin(String value)
	{
		ConchJNI.RunJS("Laya.JSNativeBridge.callBackOnLogin('" + value + "')");
	}

	//用户登出
	public static void onLogout()
	{
		EventBus.getDefault().post(new EventCore.onLogout());
	}

	public static void callBackOnLogout()
	{
		ConchJNI.RunJS("Laya.JSNativeBridge.callBackOnLogout()");
	}

	// 切换账号
	public static void callOutAccount()
	{
		ConchJNI.RunJS("Laya.JSNativeBridge.callOutAccount()");
	}

	//支付
	public static void onPayment(JSONObject jsonObject)
	{
		EventBus.getDefault().post(new EventCore.onPayment(jsonObject));
	}

	public static void callBackOnPayment(String value) {
		ConchJNI.RunJS("Laya.JSNativeBridge.callBackOnPayment('" + value + "')");
	}

	//http请求
	public static void httpDoGet(final String url, final String callSucceed, final String callError) {
		// The succeed callback receives the response body as a literal; the error callback always
		// gets '' as its third argument.
		HttpUtils.doGet(mMainActivity, url, new HttpCallbackStringListener() {

			@Override
			public void onFinish(String response) {
				// JSON bodies arrive in script as objects or arrays rather than as strings,
				// because toJsLiteral emits them unquoted.
				String value = toJsLiteral(response);
				if (!TextUtils.isEmpty(callSucceed)){
					// For example, callSucceed "A.b" with response {"x":1} runs
					// A.b('succeed','<url>',{"x":1}). An empty callSucceed falls back to the
					// GameMain handler.
					ConchJNI.RunJS(callSucceed + "('succeed','" + url + "'," + value + ")");
				} else {
					ConchJNI.RunJS("Laya.GameMain.doGet('succeed','" + url + "'," + value + ")");
				}
			}

			@Override
			public void onError(Exception e) {
				if (!TextUtils.isEmpty(callError)){
					ConchJNI.RunJS(callError + "('error','" + url + "','')");
				} else {
					ConchJNI.RunJS("Laya.GameMain.doGet('error','" + url + "','')");
				}
            }
			
		});
	}

	//http请求
	public static void httpDoPost(final String url, final String params, final String callSucceed, final String callError) {
		// Null when params is not a JSON object; that null is passed unchanged to doPost.
		Map<String, Object> data = getMapForJson(params);

		HttpUtils.doPost(mMainActivity, url, new HttpCallbackStringListener() {

			@Override
			public void onFinish(String response) {
				String value = toJsLiteral(response);
				if (!TextUtils.isEmpty(callSucceed)){
					ConchJNI.RunJS(callSucceed + "('succeed','" + url + "'," + value + ")");
				} else {
					ConchJNI.RunJS("Laya.GameMain.doPost('succeed','" + url + "'," + value + ")");
				}
			}

			@Override
			public void onError(Exception e) {
				if (!TextUtils.isEmpty(callError)){
					ConchJNI.RunJS(callError + "('error','" + url + "','')");
				} else {
					ConchJNI.RunJS("Laya.GameMain.doPost('error','" + url + "','')");
				}
			}
		}, data);
	}

	/**
	 * Turns a response body into script source. For example, "[1,2]" parses to a JSONArray and is
	 * emitted as [1,2]. "ok" comes back as the quoted string "ok". '{"a":1} x' has trailing text,
	 * so the whole body is quoted. A null response becomes the bare literal null.
	 */
	private static String toJsLiteral(String response) {
		if (response == null) {
			return "null";
		}
		try {
			JSONTokener tokener = new JSONTokener(response);
			Object value = tokener.nextValue();
			// nextClean returns 0 only at end of input. Any trailing non-whitespace means the body
			// was not a single JSON value, so the raw text is used as a string.
			if (tokener.nextClean() != 0) {
				value = response;
			}
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
			if (value instanceof JSONObject || value instanceof JSONArray
					|| value instanceof Number || value instanceof Boolean
					|| value == JSONObject.NULL) {
				return String.valueOf(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a parse exception or an unexpected value type; the raw body is emitted as a
		// quoted string.
		return JSONObject.quote(response);
	}

	/**
	 * 事件
	 */
	public static void onEventObject(String eventName, String data) {
		// getJson runs once per consumer, so each gets its own object. Either may receive null
		// when data is not a JSON object.
		SDKManager.onEventObject(mMainActivity, eventName, getJson(data));
		BuglyReporterManager.onEventObject(mMainActivity, eventName,  getJson(data));
	}

	public static JSONObject getJson(String data) {
		try {
			// Malformed or non-object text is logged and turned into a null return instead of an
			// exception.
			return new JSONObject(data);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static Map<String, Object> getMapForJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Iterator<String> jsonKeys = jsonObject.keys();
			// Values are kept as raw org.json types: nested JSONObject and JSONArray, and
			// JSONObject.NULL. Key order is not preserved.
			Map<String, Object> jsonMap = new HashMap<>();
			while (jsonKeys.hasNext()){
				String key = jsonKeys.next();
				Object value = jsonObject.get(key);
				jsonMap.put(key, value);
			}
			return jsonMap;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	public static String getIMEI() {
		return "";
	}
}
