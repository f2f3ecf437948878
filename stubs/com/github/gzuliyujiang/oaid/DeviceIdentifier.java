// Stand-in for the OAID library, which no registry here serves: a device here has no vendor identifier service, so it has no OAID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceIdentifier {
	public static String getOAID(Context context) {
		return "";
	}
}
