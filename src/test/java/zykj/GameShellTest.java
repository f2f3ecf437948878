/*
 * Checks MainActivity and JSBridge end to end under Robolectric. Each test builds the activity
 * itself or through start; tearDown destroys it unless a test already did and stops any local HTTP
 * server. Results are read from the log: the engine's lifecycle under GameEngine, JavaScript sent
 * to the game under ConchJNI, and channel events under ChannelSdk.
 */
package zykj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.zykj.shanhai.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import channel.ChannelSdk;
import zykj.act.WebActivity;
import zykj.common.GameConfig;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private HttpServer server;

	/**
	 * setup runs create, start and resume; two seconds of idling let the delayed engine start
	 * happen, as the next test pins down.
	 */
	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle(2000);
	}

	@After
	public void tearDown() {
		// Some tests already destroy the activity, as the pause test does.
		if (!activity.isDestroyed()) controller.destroy();
		if (server != null) server.stop(0);
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by the given time and runs every task due in it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static List<String> logs(String tag) {
		// Messages logged under the tag, oldest first.
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static void click(int button) {
		// Presses a button on the newest dialog, then runs what the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(0);
	}

	@Test
	public void startAddsTheHiddenEngineViewAfterTwoSeconds() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		View content = activity.findViewById(R.id.content);
		// At 1.9 s nothing has started; at 2 s the engine is initialised with its options sorted
		// by key, and its view is the content's single child, invisible until the game is shown.
		idle(1900);
		assertTrue(logs("GameEngine").isEmpty());
		idle(100);
		assertEquals(List.of("init {gameUrl=" + GameConfig.BASE_URL + ", localize=false}"), logs("GameEngine"));
		assertEquals(1, ((ViewGroup) content).getChildCount());
		assertEquals(View.INVISIBLE, content.getVisibility());
	}

	@Test
	public void withoutNetworkTheDialogOpensSettingsAndChecksAgainOrCloses() {
		// Starting offline brings up a dialog whose yes button opens the wireless settings for
		// result 999; coming back checks again and shows a fresh dialog, whose no button closes
		// the app.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		click(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
		assertEquals(999, settings.requestCode);
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showGameShowsTheContent() {
		start();
		JSBridge.showGame();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
	}

	@Test
	public void pauseAndResumeReachTheGameOnlyOnceItIsShown() {
		start();
		// Before showGame, pause and resume reach only the engine, not the game's JavaScript;
		// afterwards both do. Entry 0 of the engine log is the init line, hence subList from 1.
		controller.pause().resume();
		assertTrue(logs("ConchJNI").isEmpty());
		JSBridge.showGame();
		controller.pause().resume();
		assertEquals(List.of("Laya.JSBridge.onAppPause()", "Laya.JSBridge.onAppResume()"), logs("ConchJNI"));
		controller.pause().stop().destroy();
		assertEquals(List.of("onPause", "onResume", "onPause", "onResume", "onPause", "onStop", "onDestory"),
				logs("GameEngine").subList(1, 8));
	}

	private void startWithSdk() {
		CrashReport.setServerUrl("http://127.0.0.1:1/"); // Bugly's uploads stay on this machine
		start();
		JSBridge.initSdk();
		idle(0);
	}

	@Test
	public void loginLogoutAndAccountSwitchAnswerTheGame() {
		startWithSdk();
		// Logging in twice reports the same guest account, so the second entry must equal the
		// first; logout and a channel-side switch follow in order.
		JSBridge.onLogin();
		JSBridge.onLogin();
		JSBridge.onLogout();
		ChannelSdk.switchAccount();
		List<String> js = logs("ConchJNI");
		assertTrue(js.get(0), js.get(0).matches("Laya\\.JSNativeBridge\\.callBackOnLogin\\('guest_\\w+'\\)"));
		assertEquals(List.of(js.get(0), "Laya.JSNativeBridge.callBackOnLogout()", "Laya.JSNativeBridge.callOutAccount()"), js.subList(1, 4));
	}

	@Test
	public void paymentAnswersUnpaidForTheOrderGiven() throws Exception {
		startWithSdk();
		// The result comes back as the given order with paid false appended.
		JSBridge.onPayment(new JSONObject("{\"orderId\":\"A1\"}"));
		assertEquals(List.of("Laya.JSNativeBridge.callBackOnPayment('{\"orderId\":\"A1\",\"paid\":false}')"), logs("ConchJNI"));
	}

	@Test
	public void eventReachesTheChannelAndBugly() {
		startWithSdk();
		// One event lands in both the channel log and Bugly's user data under its name.
		JSBridge.onEventObject("level", "{\"n\":3}");
		assertEquals(List.of("level {\"n\":3}"), logs("ChannelSdk"));
		assertEquals("{\"n\":3}", CrashReport.getUserData(activity, "level"));
	}

	@Test
	public void backKeyAndCloseGameAskBeforeClosing() {
		start();
		// Both the back key and closeGame ask first: no keeps the app, yes finishes it.
		activity.onBackPressed();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		JSBridge.closeGame();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	// a local server that answers every path with the status and body given ($body: the request's body)
	private String serve(int status, String body) throws Exception {
		// Port 0 lets the system pick a free port, read back for the URL; the /game path is
		// answered by the root context like any other.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String received = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			byte[] answer = body.replace("$body", received).getBytes("UTF-8");
			// The length is given in bytes, so multi-byte UTF-8 answers are sized right.
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/game";
	}

	private static List<String> awaitJs(int count) throws InterruptedException {
		// Answers arrive on a request thread and are posted to the main looper, so the loop sleeps
		// and idles, up to 200 × 25 ms = 5 s, until enough lines are logged.
		for (int i = 0; i < 200 && logs("ConchJNI").size() < count; i++) {
			Thread.sleep(25);
			idle(0);
		}
		return logs("ConchJNI");
	}

	@Test
	public void getHandsTheJsonAnswerToTheNamedCallback() throws Exception {
		start();
		String url = serve(200, "{\"score\":[1,2]}");
		JSBridge.httpDoGet(url, "ok", "err");
		// A JSON answer is handed over as a literal and plain text as a quoted string; the named
		// callback first gets 'succeed' and the URL.
		assertEquals(List.of("ok('succeed','" + url + "',{\"score\":[1,2]})"), awaitJs(1));
		server.stop(0);
		url = serve(200, "Hello, world");
		JSBridge.httpDoGet(url, "ok", "err");
		assertEquals("ok('succeed','" + url + "',\"Hello, world\")", awaitJs(2).get(1));
	}

	@Test
	public void postSendsTheParamsFormEncoded() throws Exception {
		start();
		String url = serve(200, "{\"got\":\"$body\"}");
		// The map becomes one form-encoded pair with the space as +; text that isn't JSON still
		// posts, with an empty body, and empty callback names fall back to the default doPost
		// handler.
		JSBridge.httpDoPost(url, "{\"name\":\"山海 1\"}", "", "");
		JSBridge.httpDoPost(url, "not json", "", "");
		// The two request threads may finish in either order, so only membership is checked.
		List<String> js = awaitJs(2);
		assertTrue(js.contains("Laya.GameMain.doPost('succeed','" + url + "',{\"got\":\"name=%E5%B1%B1%E6%B5%B7+1\"})"));
		assertTrue(js.contains("Laya.GameMain.doPost('succeed','" + url + "',{\"got\":\"\"})"));
	}

	@Test
	public void failedRequestsReachTheErrorCallback() throws Exception {
		start();
		String missing = serve(404, "missing");
		// A 404 yields 'error' with an empty body; with an empty error name the default doGet
		// handler is called even though a success name was given.
		JSBridge.httpDoGet(missing, "ok", "");
		assertEquals(List.of("Laya.GameMain.doGet('error','" + missing + "','')"), awaitJs(1));
		server.stop(0);
		// With the server stopped the connection is refused, which also reaches the named error
		// callback.
		JSBridge.httpDoPost(missing, "{}", "ok", "err");
		assertEquals("err('error','" + missing + "','')", awaitJs(2).get(1));
	}

	@Test
	public void deviceInfoComesFromTheDevice() {
		start();
		String uuid = JSBridge.getUUID();
		// A random UUID string has 36 characters and must not change between calls.
		assertEquals(36, uuid.length());
		assertEquals(uuid, JSBridge.getUUID());
		assertEquals("1", JSBridge.getVersionCode());
		assertEquals("1.0", JSBridge.getVersionName());
		assertEquals("official", JSBridge.getFlavor());
		// The remaining values are what the Robolectric device reports.
		assertEquals("en-US", JSBridge.getSystemLanguage());
		assertTrue(JSBridge.getDeviceResolution().matches("[1-9]\\d*\\*[1-9]\\d*"));
		assertEquals("35", JSBridge.getSystemSdkVersion());
		assertEquals("robolectric", JSBridge.getMODEL());
		assertEquals("", JSBridge.getOAID());
	}

	@Test
	public void screenCallsReadTheWindowAndGiveNothingOnAnEmulator() {
		start();
		// 24 is the status bar height of the default Robolectric device; a generic fingerprint
		// marks an emulator, after which every screen call gives 0 or false.
		assertEquals(24, JSBridge.getStatusBarHeight());
		assertFalse(JSBridge.isNotchScreen());
		assertEquals(0, JSBridge.getNotchHeight() + JSBridge.getNotchWidth());
		ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:15");
		assertEquals(0, JSBridge.getStatusBarHeight());
		assertFalse(JSBridge.isNotchScreen());
		assertEquals(0, JSBridge.getNotchHeight() + JSBridge.getNotchWidth());
	}

	@Test
	public void openWebviewShowsTheUrlInWebActivity() {
		start();
		// openWebview starts WebActivity with the URL; once built, that activity registers itself
		// in JSBridge, and its WebView, the content's first child, has loaded the URL.
		JSBridge.openWebview("https://example.com/notice.html");
		idle(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(web, JSBridge.mWebActivity);
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://example.com/notice.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void phoneBrowserInstalledAppsAndClipboard() {
		start();
		// The browser link goes out as an ACTION_VIEW intent; the app's own package counts as
		// installed and an unknown one doesn't.
		JSBridge.openPhoneWebview("https://example.com/");
		JSBridge.CopyTextToClipboard("邀请码 42");
		idle(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("邀请码 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(JSBridge.isAppInstalled("com.zykj.shanhai"));
		assertFalse(JSBridge.isAppInstalled("com.example.absent"));
	}

	@Test
	public void restartAppStartsMainActivityAgainAndEndsTheProcess() {
		start();
		// Turns System.exit into an exception so the JVM survives; every other permission check
		// passes, so the manager can be removed again in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			JSBridge.restartApp();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// Before exiting, restartApp has started MainActivity afresh.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void logGoesToTheAndroidLog() {
		start();
		JSBridge.log("hello");
		// JSBridge.log puts a zykj-and-dashes prefix before the message.
		assertEquals(List.of("zykj---------------hello"), logs("zykj"));
	}
}
