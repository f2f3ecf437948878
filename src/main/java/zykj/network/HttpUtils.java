/*
 * Runs HTTP requests off the main thread and hands the answer back on it. doGet and doPost both go
 * through request, where the body picks the method: null gives a GET, and any string, even an
 * empty one, gives a form POST. Each call starts its own thread, and the shared main-looper
 * Handler posts exactly one of onFinish or onError to the listener.
 */
package zykj.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
	/**
	 * Bound to the main looper at class load, so callbacks land on the main thread whichever
	 * thread started the request.
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper());

	public static void doGet(Context context, String url, HttpCallbackStringListener listener) {
		request(url, null, listener);
	}

	// 参数以表单方式提交，参数为空时发送空内容
	public static void doPost(Context context, String url, HttpCallbackStringListener listener, Map<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			if (params != null) {
				// Pairs follow the map's iteration order; URLEncoder writes a space as +, and a
				// null value goes out as the text null.
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					if (body.length() > 0) body.append('&');
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		request(url, body.toString(), listener);
	}

	// 在子线程请求，结果回到主线程
	private static void request(final String url, final String body, final HttpCallbackStringListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					if (body != null) {
						connection.setRequestMethod("POST");
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = connection.getResponseCode();
					// Any status outside 200–299, e.g. 404, becomes an IOException and so reaches
					// onError.
					if (code < 200 || code > 299) {
						throw new IOException("HTTP " + code + " " + url);
					}
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Copies the whole answer in 4 KB chunks until the stream ends.
					for (int n; (n = in.read(buffer)) != -1; ) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					connection.disconnect();
					final String response = bytes.toString("UTF-8");
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onFinish(response);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}).start();
	}
}
