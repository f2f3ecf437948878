/*
 * Exposes the contents of a TextureView to a frame consumer as a render target. The constructor
 * sizes a reusable ARGB bitmap to the display and posts surface setup to the UI thread. When the
 * view's SurfaceTexture becomes available, it is wrapped in a Surface that producers draw into,
 * and registered listeners are told the target exists. Every new frame sets frameReady, and
 * captureBitmap copies the view into the shared bitmap and clears the flag, so consumers poll
 * isFrameReady before each capture.
 */
package eldetia.game.browser.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;

public final class VideoTextureTarget implements TextureView.SurfaceTextureListener, RenderTarget
{
    /**
     * The one destination for every capture. setWidth and setHeight replace it, so a reference
     * taken before a resize keeps pointing at the old-sized bitmap.
     */
    Bitmap bitmap;
    int width, height;
    Context context;
    TextureView textureView;
    Surface surface;
    AbsoluteLayout layout;
    /**
     * Set by the surface callbacks and cleared only by captureBitmap, so one update permits one
     * fresh capture.
     */
    private boolean frameReady;
    private ArrayList<RenderTargetListener> listeners = new ArrayList<RenderTargetListener>();
    private SurfaceTexture surfaceTexture = null;

    public VideoTextureTarget(Context context, AbsoluteLayout absoluteLayout)
    {
        this.context = context;
        layout = absoluteLayout;
        frameReady = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // The bitmap costs four bytes per pixel, so a 1080x2340 display allocates about 10 MB
        // here.
        bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        ((Activity)this.context).runOnUiThread(new SurfaceCreateTask(this, this));
    }

    @Override
    public final void addListener(RenderTargetListener renderTargetListener)
    {
        listeners.add(renderTargetListener);
    }

    @Override
    public final Bitmap captureBitmap()
    {
        frameReady = false;
        // getBitmap(Bitmap) scales the current view content to this bitmap's size, which follows
        // the latest setWidth and setHeight values.
        textureView.getBitmap(bitmap);
        return bitmap;
    }

    @Override
    public final void dispose()
    {
        android.util.Log.i("LayaVideo", "[Debug][Video] dispose");
        ((Activity)context).runOnUiThread(new SurfaceDisposeTask(this));
    }

    @Override
    public final Surface getSurface()
    {
        return surface;
    }

    @Override
    public final boolean isFrameReady()
    {
        return frameReady;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture texture, int textureWidth, int textureHeight)
    {
        frameReady = true;
        surfaceTexture = texture;
        // The surface is assigned before listeners are notified, so getSurface is non-null inside
        // onRenderTargetCreated.
        surface = new Surface(texture);
        for (int i = 0; i < listeners.size(); i++)
            listeners.get(i).onRenderTargetCreated();

    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture)
    {
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int textureWidth, int textureHeight)
    {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture texture)
    {
        frameReady = true;
    }

    @Override
    public final void setHeight(int newHeight)
    {
        if (height != newHeight)
        {
            // A non-positive height keeps the old value but still allocates a new bitmap. For
            // example, setHeight(0) with height 1920 recreates a bitmap of the same size.
            bitmap = Bitmap.createBitmap(width, newHeight > 0 ? newHeight : height, Bitmap.Config.ARGB_8888);
            height = newHeight > 0 ? newHeight : height;
        }
    }

    @Override
    public final void setMode(int mode)
    {
    }

    @Override
    public final void setTargetFps(int fps)
    {
    }

    @Override
    public final void setWidth(int newWidth)
    {
        if(width != newWidth)
        {
            bitmap = Bitmap.createBitmap(newWidth > 0 ? newWidth : width, height, Bitmap.Config.ARGB_8888);
            width = newWidth > 0 ? newWidth : width;
        }
    }
}
