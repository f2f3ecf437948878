/*
 * Runnable that makes the target's TextureView, stores it back in the target and adds it to the
 * target's layout at the top-left corner; it touches views, so it runs on the UI thread.
 */
package eldetia.game.browser.video;

import android.view.TextureView;
import android.widget.AbsoluteLayout;

final class SurfaceCreateTask implements Runnable
{
    private final VideoTextureTarget target;
    private final TextureView.SurfaceTextureListener listener;

    SurfaceCreateTask(VideoTextureTarget target, TextureView.SurfaceTextureListener listener)
    {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        target.textureView = new TextureView(target.context);
        // Set before the view joins the layout, so the listener is in place when the surface first
        // becomes available.
        target.textureView.setSurfaceTextureListener(listener);
        target.layout.addView(target.textureView, new AbsoluteLayout.LayoutParams(target.width, target.height, 0, 0));
    }
}
