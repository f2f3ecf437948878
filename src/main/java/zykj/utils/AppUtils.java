/*
 * Window and app-identity helpers: cutout layout, immersive full screen, a per-install id kept in
 * the private "zykj" preferences, and version and flavor values from the app's own package info,
 * each an empty string when that info can't be found.
 */
package zykj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.UUID;

public class AppUtils {
	// 允许游戏画面延伸到刘海区域
	public static void setupWindowStyle(Window window) {
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// SHORT_EDGES lets the window lay out into a cutout on the short screen edges; the
			// change applies through setAttributes.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
	}

	// 沉浸式全屏
	public static void hideSystemUI(Window window) {
		// Lays content under the bars and hides both; the sticky flag lets swiped-in bars show
		// briefly and hide again.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	// 首次使用时生成并保存
	public static String getUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("zykj", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// apply writes in the background; later calls read the same value back, so the id
			// stays fixed until app data is cleared.
			sp.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	public static String getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, 0);
		// The int build number as text, e.g. 1 gives "1".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, 0);
		return info == null ? "" : info.versionName;
	}

	public static String getFlavor(Context context) {
		PackageInfo info = getPackageInfo(context, PackageManager.GET_META_DATA);
		// getString gives null when the FLAVOR key is absent.
		return info == null ? "" : info.applicationInfo.metaData.getString("FLAVOR");
	}

	private static PackageInfo getPackageInfo(Context context, int flags) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
