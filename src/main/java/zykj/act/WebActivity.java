/*
 * Shows the page named by the intent's "url" extra in a JavaScript-enabled WebView and keeps
 * JSBridge.mWebActivity pointing at itself while alive.
 */
package zykj.act;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zykj.JSBridge;

public class WebActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()); // 链接在本页内打开
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
		JSBridge.mWebActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared before teardown so the bridge no longer reaches a destroyed screen.
		JSBridge.mWebActivity = null;
		super.onDestroy();
	}
}
