/*
 * Helpers every test shares for playing Android's part. start runs the full Robolectric setup and,
 * for a GL activity, reports the surface, its size and a first frame through NullGL. next and
 * giveBack are used as a pair: next peeks at the activity another one launched and starts it, and
 * giveBack later takes that same intent off the queue with the result. touch converts scene
 * coordinates into view pixels.
 */
package djc.dev.facemorph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.microedition.khronos.opengles.GL10;

import gpu.NullGL;
import min3d.core.RendererActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part: Android's start of an activity, the GL thread's surface and frame
 * callbacks with the GL stand-in, taps on the GL view, and results handed back.
 */
class Host {
	/**
	 * A single shared GL10 whose calls all do nothing.
	 */
	static final GL10 GL = NullGL.create();
	static File dir() {
		// The face folder; MainActivity copies its samples here on its first start.
		return new File(Environment.getExternalStorageDirectory(), "FaceWarp");
	}

	static <T extends Activity> ActivityController<T> start(Class<T> c, Intent in) {
		ActivityController<T> ctl = Robolectric.buildActivity(c, in).setup();
		if (ctl.get() instanceof RendererActivity) {
			RendererActivity a = (RendererActivity) ctl.get();
			// The surface is created, then sized to the view, then drawn once, so whatever the
			// first draw sets up already exists before a test taps.
			a.r.onSurfaceCreated(GL, null);
			a.r.onSurfaceChanged(GL, a.glSurfaceView().getWidth(), a.glSurfaceView().getHeight());
			frame(a);
		}
		return ctl;
	}

	/** One frame, at least 20 ms after the last (the screens time their animations with System.nanoTime), then what it posted to the UI thread. */
	static void frame(RendererActivity a) {
		try {
			// The sleep makes System.nanoTime advance between frames.
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		a.r.onDrawFrame(GL);
		// Runs whatever the frame posted to the UI thread before the test looks at the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void frames(RendererActivity a, int n) {
		for (int i = 0; i < n; i++) frame(a);
	}

	/** Touches the GL view at scene point x, y with the given action, then draws a frame. */
	static void touch(RendererActivity a, float x, float y, int action) {
		int w = a.glSurfaceView().getWidth(), h = a.glSurfaceView().getHeight();
		// Scene x spans the width divided by the height, centred on 0, and scene y spans 1 with up
		// positive. On a 320 by 470 view, x 0.1175 and y 0 land at px ≈ (0.1726 + 0.5) × 320 ≈ 215
		// and py 235.
		float px = (x / ((float) w / h) + 0.5f) * w, py = (0.5f - y) * h;
		a.glSurfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, px, py, 0));
		frame(a);
	}

	static void tap(RendererActivity a, float x, float y) {
		touch(a, x, y, MotionEvent.ACTION_DOWN);
		touch(a, x, y, MotionEvent.ACTION_UP);
	}

	/** The activity that a started last, started as Android would. */
	static <T extends Activity> ActivityController<T> next(Activity a, Class<T> c) {
		// Only peeks, so the intent stays queued for giveBack to take.
		Intent in = shadowOf(a).peekNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		return start(c, in);
	}

	/** Hands the result of the activity that a started back to a, as Android does. */
	static void giveBack(Activity a, Activity started) {
		// Passes no result data, only the code.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), shadowOf(started).getResultCode(), null);
	}

	/** The message of the dialog showing now, or null. */
	static String tip() {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Returns null once the latest dialog has been dismissed.
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	static <T> T field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	static void copy(String from, String to) throws IOException {
		Files.copy(new File(dir(), from).toPath(), new File(dir(), to).toPath());
	}
}
