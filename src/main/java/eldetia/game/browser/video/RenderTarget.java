/*
 * Declares a drawing target that supplies a Surface, takes a size, mode and frame rate, captures
 * Bitmaps and notifies listeners once created.
 */
package eldetia.game.browser.video;

import android.graphics.Bitmap;
import android.view.Surface;

public interface RenderTarget
{
    void addListener(RenderTargetListener renderTargetListener);

    Bitmap captureBitmap();

    void dispose();

    Surface getSurface();

    boolean isFrameReady();

    void setHeight(int height);

    void setMode(int mode);

    void setTargetFps(int fps);

    void setWidth(int width);
}
