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
    Bitmap bitmap;
    int width, height;
    Context context;
    TextureView textureView;
    Surface surface;
    AbsoluteLayout layout;
    private boolean frameReady;
    private ArrayList listeners = new ArrayList();
    private SurfaceTexture surfaceTexture = null;

    public VideoTextureTarget(Context context, AbsoluteLayout absoluteLayout)
    {
        this.context = context;
        layout = absoluteLayout;
        frameReady = false;
        WindowManager wm = (WindowManager) context.getSystemService("window");
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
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
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture2, int i, int i2)
    {
        frameReady = true;
        surfaceTexture = surfaceTexture2;
        surface = new Surface(surfaceTexture2);
        for (int i3 = 0; i3 < listeners.size(); i3++)
            ((RenderTargetListener) listeners.get(i3)).onRenderTargetCreated();

    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture2)
    {
        return false;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture2, int i, int i2)
    {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture2)
    {
        frameReady = true;
    }

    @Override
    public final void setHeight(int i)
    {
        if (height != i)
        {
            bitmap = Bitmap.createBitmap(width, i > 0 ? i : height, Bitmap.Config.ARGB_8888);
            height = i > 0 ? i : height;
        }
    }

    @Override
    public final void setMode(int i)
    {
    }

    @Override
    public final void setTargetFps(int i)
    {
    }

    @Override
    public final void setWidth(int i)
    {
        if(width != i)
        {
            bitmap = Bitmap.createBitmap(i > 0 ? i : width, height, Bitmap.Config.ARGB_8888);
            width = i > 0 ? i : width;
        }
    }
}
