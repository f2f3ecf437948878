// Stand-in for the channel's SDK (sign-in, payment, analytics): a guest account, payments that are never paid, events logged.
package channel;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

public class ChannelSdk {
	public interface Callback {
		void onLogin(String account);

		void onLogout();

		void onSwitchAccount();

		void onPayResult(boolean paid, JSONObject order);
	}

	private static Callback sCallback;
	private static String sAccount;

	public static void init(Activity activity, Callback callback) {
		sCallback = callback;
	}

	public static void login(Activity activity) {
		if (sAccount == null) {
			sAccount = "guest_" + UUID.randomUUID().toString().substring(0, 8);
		}
		sCallback.onLogin(sAccount);
	}

	public static void logout(Activity activity) {
		sAccount = null;
		sCallback.onLogout();
	}

	// 渠道通知切换账号
	public static void switchAccount() {
		sAccount = null;
		sCallback.onSwitchAccount();
	}

	public static void pay(Activity activity, JSONObject order) {
		sCallback.onPayResult(false, order);
	}

	public static void onEvent(Activity activity, String name, JSONObject data) {
		Log.i("ChannelSdk", name + " " + data);
	}
}
