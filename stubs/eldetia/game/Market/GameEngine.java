// Stand-in for the game engine: it keeps the options it is given, logs its lifecycle and shows a plain view in place of the game.
package eldetia.game.Market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import eldetia.game.IMarket.IPlugin;
import eldetia.game.IMarket.IPluginRuntimeProxy;

import java.util.TreeMap;

public class GameEngine implements IPlugin
{
    private static final String TAG = "GameEngine";
    private final Context context;
    private final TreeMap<String, String> options = new TreeMap<String, String>();
    private IPluginRuntimeProxy proxy;
    private View view;

    public GameEngine(Context context)
    {
        this.context = context;
    }

    public final void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy)
    {
        this.proxy = proxy;
    }

    public final void game_plugin_set_option(String key, String value)
    {
        options.put(key, value);
    }

    public final void game_plugin_init(int threadMode)
    {
        view = new View(context);
        view.setBackgroundColor(Color.BLACK);
        Log.i(TAG, "init " + options);
    }

    public final View game_plugin_get_view()
    {
        return view;
    }

    public final void game_plugin_onPause()
    {
        Log.i(TAG, "onPause");
    }

    public final void game_plugin_onResume()
    {
        Log.i(TAG, "onResume");
    }

    public final void game_plugin_onStop()
    {
        Log.i(TAG, "onStop");
    }

    public final void game_plugin_onDestory()
    {
        Log.i(TAG, "onDestory");
    }
}
