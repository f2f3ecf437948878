/*
 * Runnable that detaches the target's TextureView from its layout and releases the target's
 * Surface; the surface stays null until one was made, hence the check.
 */
package eldetia.game.browser.video;

final class SurfaceDisposeTask implements Runnable
{
    private final VideoTextureTarget target;

    SurfaceDisposeTask(VideoTextureTarget target)
    {
        this.target = target;
    }

    @Override
    public final void run()
    {
        target.layout.removeView(target.textureView);
        if (target.surface != null)
        {
            target.surface.release();
        }
    }
}
