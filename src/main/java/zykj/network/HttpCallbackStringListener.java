/*
 * Result of an HttpUtils request: one call per request, always on the main thread.
 */
package zykj.network;

public interface HttpCallbackStringListener {
	void onFinish(String response);

	void onError(Exception e);
}
