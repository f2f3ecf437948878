/*
 * Two manual runs that print to standard output instead of asserting: one boots MainActivity,
 * waits out the engine start and shows the game; the other takes a VideoTextureTarget through
 * creation, a simulated surface, one capture and disposal.
 */
package zykj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.zykj.shanhai.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import eldetia.game.browser.video.VideoTextureTarget;

// Runs the app under Robolectric as a phone would (README: how); its name keeps it out of the test suite.
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Before
	public void printLog() {
		// Sends every Android log call to standard output as it happens.
		ShadowLog.stream = System.out;
	}

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Two seconds, the delay before the engine is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		JSBridge.showGame();
		System.out.println("game shown: " + (activity.findViewById(R.id.content).getVisibility() == View.VISIBLE));
	}

	// plays the engine's video player on a render target
	@Test
	public void video() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AbsoluteLayout layout = new AbsoluteLayout(activity);
		activity.setContentView(layout);
		VideoTextureTarget target = new VideoTextureTarget(activity, layout);
		target.addListener(() -> System.out.println("onRenderTargetCreated, surface " + target.getSurface()));
		// Creation is posted, so the looper idles before the view is read back.
		shadowOf(Looper.getMainLooper()).idle();
		TextureView view = (TextureView) layout.getChildAt(0);
		System.out.println("added " + view + " " + view.getWidth() + "x" + view.getHeight());
		// the system's part: the view's surface becomes available
		view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
		// Set before capturing, as the capture follows the target's size.
		target.setWidth(640);
		target.setHeight(360);
		Bitmap frame = target.captureBitmap();
		System.out.println("captured " + frame.getWidth() + "x" + frame.getHeight());
		target.dispose();
		// Dispose is posted too; after idling the layout should be empty and the surface invalid.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("after dispose: views in layout " + layout.getChildCount() + ", surface valid " + target.getSurface().isValid());
	}
}
