// Stand-in for the game engine's runtime proxy type, through which the engine reaches the host app; nothing here calls it.
package eldetia.game.IMarket;

public interface IPluginRuntimeProxy
{
}
