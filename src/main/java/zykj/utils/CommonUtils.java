/*
 * Gives the system's locale, not the app's: the first listed locale from API 24 on, else the older
 * single field.
 */
package zykj.utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class CommonUtils {
	// 系统当前语言
	public static Locale getCurrentLocale() {
		if (Build.VERSION.SDK_INT >= 24) {
			return Resources.getSystem().getConfiguration().getLocales().get(0);
		}
		return Resources.getSystem().getConfiguration().locale;
	}
}
