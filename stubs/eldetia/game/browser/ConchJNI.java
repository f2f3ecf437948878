// Stand-in for the game engine's native bridge: the engine would run the script in the game's JS; this one logs it.
package eldetia.game.browser;

import android.util.Log;

public class ConchJNI
{
    public static void RunJS(String script)
    {
        Log.i("ConchJNI", script);
    }
}
