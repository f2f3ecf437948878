/*
 * Reports status bar height and display-cutout size for a window through one shared, stateless
 * instance. The notch queries recompute the first cutout rect on every call and give false or 0
 * when there is none.
 */
package zykj.notch;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

import java.util.List;

public class NotchTools {
	private static final NotchTools sFullScreenTools = new NotchTools();

	public static NotchTools getFullScreenTools() {
		return sFullScreenTools;
	}

	public int getStatusHeight(Window window) {
		Resources resources = window.getContext().getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is absent, giving a height of 0.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public boolean isNotchScreen(Window window) {
		return getNotchRect(window) != null;
	}

	public int getNotchHeight(Window window) {
		Rect rect = getNotchRect(window);
		return rect == null ? 0 : rect.height();
	}

	public int getNotchWidth(Window window) {
		Rect rect = getNotchRect(window);
		return rect == null ? 0 : rect.width();
	}

	// 刘海区域，API 28 以上从窗口的 DisplayCutout 读取
	private Rect getNotchRect(Window window) {
		// Below API 28 there is no cutout API, so no notch is reported.
		if (Build.VERSION.SDK_INT < 28) return null;
		// Insets are null until the decor view is attached, which also counts as no notch.
		WindowInsets insets = window.getDecorView().getRootWindowInsets();
		DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
		if (cutout == null) return null;
		List<Rect> rects = cutout.getBoundingRects();
		// Only the first rect counts; any other cutout is ignored.
		return rects.isEmpty() ? null : rects.get(0);
	}
}
