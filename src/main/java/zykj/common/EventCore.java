/*
 * Event types for the game: three empty markers and a payment event carrying its order JSON.
 */
package zykj.common;

import org.json.JSONObject;

public class EventCore {
	public static class showGame {}

	public static class onLogin {}

	public static class onLogout {}

	public static class onPayment {
		public JSONObject mInfo;

		public onPayment(JSONObject info) {
			mInfo = info;
		}
	}
}
