/*
 * Drives one VideoTextureTarget through its whole life under Robolectric: the view is added by
 * work posted to the main looper, a hand-made surface callback fires the listener once and yields
 * a valid surface, captures follow the set size, and dispose, also posted, removes the view and
 * invalidates the surface.
 */
package eldetia.game.browser.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTextureTargetTest
{
    @Test
    public void surfaceIsCreatedCapturedResizedAndDisposed()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        activity.setContentView(layout);
        // An array so the anonymous listener can count calls.
        final int[] created = {0};
        VideoTextureTarget target = new VideoTextureTarget(activity, layout);
        target.addListener(new RenderTargetListener()
        {
            @Override
            public void onRenderTargetCreated()
            {
                created[0]++;
            }
        });
        // Creation is posted to the main looper, so the layout stays empty until it runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        // the renderer's part: the view's surface becomes available
        target.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 32);
        assertEquals(1, created[0]);
        assertTrue(target.getSurface().isValid());
        target.setWidth(64);
        target.setHeight(32);
        Bitmap bitmap = target.captureBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(32, bitmap.getHeight());
        // A zero height leaves the capture at the earlier 32.
        target.setHeight(0);
        target.setWidth(48);
        assertEquals(32, target.captureBitmap().getHeight());
        target.dispose();
        // Dispose is posted as well, so the looper must run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.getChildCount());
        // getSurface still returns the released surface, which now reports invalid.
        assertFalse(target.getSurface().isValid());
    }
}
