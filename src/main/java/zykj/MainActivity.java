/*
 * Hosts the game and its SDK. onCreate drops any instance that is not the task root, goes
 * fullscreen, publishes itself to JSBridge, starts the SDK and checks connectivity. When online,
 * the engine is built two seconds later and its view is added hidden; a showGame event reveals it
 * and turns on SDK pause and resume forwarding. When offline, a dialog offers wireless settings,
 * and returning from there repeats the check. Lifecycle callbacks go to SDKManager and the engine
 * plugin; login, logout and payment requests from JSBridge arrive as main-thread EventBus events.
 */
package zykj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zykj.shanhai.R;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.Market.GameEngine;
import eldetia.game.config.config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zykj.common.EventCore;
import zykj.common.GameConfig;
import zykj.common.SDKManager;
import zykj.utils.AppUtils;

public class MainActivity extends Activity {
	/**
	 * Shared by settingNetwork and onActivityResult, so returning from the settings screen retries
	 * checkNetwork.
	 */
	public static final int AR_CHECK_UPDATE = 999;
	private RelativeLayout contentView;

	private IPlugin mPlugin = null;
	private IPluginRuntimeProxy mProxy = null;

	private View gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens before the task-root check, so the early-finish path relies on
		// onDestroy to unregister.
		EventBus.getDefault().register(this);

		super.onCreate(savedInstanceState);

		// An instance that is not the first activity of its task closes immediately, so a repeat
		// launch does not start a second engine.
		if (!this.isTaskRoot()) {
			finish();
			return;
		}

		// Window features must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏

		AppUtils.setupWindowStyle(getWindow());
		AppUtils.hideSystemUI(getWindow());

		setContentView(R.layout.activity_main);
		contentView = findViewById(R.id.content);

		// Assigned before SDKManager.onCreate and before any engine exists, so JSBridge calls made
		// from then on find the activity.
		JSBridge.mMainActivity = this;

		// 初始化
		SDKManager.onCreate(this);
		checkNetwork(this);
	}

	@Override
	protected void onStart() {
		SDKManager.onStart(this); // 启动
		super.onStart();
	}

	@Override
	protected void onRestart() {
		SDKManager.onRestart(this); // 重启
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (this.mPlugin != null) {
			this.mPlugin.game_plugin_onStop();
		}
		SDKManager.onStop(this); // 停止
		super.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		SDKManager.onNewIntent(this, intent);

		super.onNewIntent(intent);
	}

	/**
	 * False until the showGame event; it keeps SDK pause and resume from being forwarded while the
	 * game view is hidden.
	 */
	boolean isGameStarted = false;

	@Override
	protected void onPause() {
		if (this.mPlugin != null) {
			this.mPlugin.game_plugin_onPause();
			// SDK pause is forwarded only when the engine exists and the game has been shown.
			if (isGameStarted) {
				SDKManager.onPause(this); // 暂停
			}
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		if (this.mPlugin != null) {
			this.mPlugin.game_plugin_onResume();
			if (isGameStarted) {
				SDKManager.onResume(this); // 恢复
			}
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		SDKManager.onActivityResult(requestCode, resultCode, data);

		// After the settings screen closes, connectivity is checked again; if still offline, the
		// dialog reappears.
		if (requestCode == AR_CHECK_UPDATE)
			checkNetwork(this);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SDKManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults); // 权限
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			AppUtils.hideSystemUI(getWindow());
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKManager.onConfigurationChanged(newConfig); // 配置改变
	}

	@Override
	protected void onDestroy() {
		SDKManager.onDestroy(this); // 销毁
		EventBus.getDefault().unregister(this);
		// The plugin is destroyed after the SDK teardown and EventBus unregistration, and the
		// field is cleared so later lifecycle calls skip it.
		if (this.mPlugin != null) {
			this.mPlugin.game_plugin_onDestory();
			this.mPlugin = null;
		}

		if(this.mProxy != null){
			this.mProxy = null;
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The default finish is never performed; leaving the game is delegated entirely to
		// SDKManager.exitApp.
		SDKManager.exitApp(this);
	}

	/**
	 * The runtime proxy and options must be set before game_plugin_init. The container is hidden
	 * after the view is added and stays hidden until onEvent(showGame).
	 */
	public void initEngine() {
		this.mProxy = new RuntimeProxy(this);
		this.mPlugin = new GameEngine(this);
		this.mPlugin.game_plugin_set_runtime_proxy(this.mProxy);
		this.mPlugin.game_plugin_set_option("localize", "false");
		this.mPlugin.game_plugin_set_option("gameUrl", GameConfig.BASE_URL);

		this.mPlugin.game_plugin_init(3);
		this.gameView = this.mPlugin.game_plugin_get_view();
		this.contentView.addView(this.gameView);
		this.contentView.setVisibility(View.INVISIBLE);
	}

	// 检测网络
	public boolean isOpenNetwork(Context context) {
		// When the config disables the check, the device is always treated as online.
		if(!config.GetInstance().m_bCheckNetwork) return true;

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {      //如果存在网络管理器，获取其状态
			// Below API 23 any connected network counts. From API 23 the active network must have
			// a Wi-Fi, cellular or Ethernet transport, and anything else counts as offline.
			if (Build.VERSION.SDK_INT < 23) {
				NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
				return (netInfo != null) && netInfo.isConnected();
			} else {
				Network network = connectivity.getActiveNetwork();
				if (network != null) {
					//NetworkCapabilities 此类可用于描述网络的能力。且包括解读 所连接网络的信息。
					NetworkCapabilities nc = connectivity.getNetworkCapabilities(network);
					if (nc != null) {
						//也可以是其他的，意味着通过这个网络你可以连接到因特网。
						return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
								|| nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
								|| nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
					}
				}
			}
		}
		return false;
	}

	// 开启网络对话框
	public void settingNetwork(final Context context, final int requestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("连接失败，请检查网络或与开发商联系").setMessage("是否对网络进行设置?");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				try {
					// Devices above API level 10 open the generic wireless settings action; older
					// ones name the settings component directly. A failure to launch is only
					// logged.
					if (Integer.valueOf(Build.VERSION.SDK).intValue() > 10)
						intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					else {
						intent = new Intent();
						intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"));
						intent.setAction(Intent.ACTION_VIEW);
					}
					((Activity) context).startActivityForResult(intent, requestCode);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				((Activity) context).finish();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void checkNetwork(Context context) {
		if (isOpenNetwork(context)) {
			// The Handler is created on the main thread, so initEngine runs there after 2000 ms.
			// The guard skips engine creation if the user left during the delay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!isFinishing() && !isDestroyed()) initEngine();
				}
			}, 2000);
		} else {
			settingNetwork(context, AR_CHECK_UPDATE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * MAIN thread mode keeps the visibility change on the UI thread even when the event is posted
	 * from the engine's thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCore.showGame event) {
		contentView.setVisibility(View.VISIBLE);
		isGameStarted = true;
	}

	//用户登录
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCore.onLogin event)
	{
		SDKManager.onLogin(this);
	}

	//用户登出
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCore.onLogout event)
	{
		SDKManager.logout(this);
	}

	//支付
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventCore.onPayment event)
	{
		// mInfo carries the JSONObject that script passed to JSBridge.onPayment.
		SDKManager.onPayment(this, event.mInfo);
	}
}
