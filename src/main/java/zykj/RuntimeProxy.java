/*
 * Runtime proxy handed to the engine; it only holds the activity it was built with.
 */
package zykj;

import android.app.Activity;

import eldetia.game.IMarket.IPluginRuntimeProxy;

public class RuntimeProxy implements IPluginRuntimeProxy {
	private Activity mActivity;

	public RuntimeProxy(Activity activity) {
		mActivity = activity;
	}
}
