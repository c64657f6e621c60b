/*
 * Robolectric tests of CamActivity. They use a camera shadow whose takePicture hands back a blank
 * 300 by 400 JPEG and whose open can be made to throw. Before each test, two cameras are
 * registered: id 0 faces back and id 1 faces front. One test follows a capture from MainActivity's
 * new button, through the saved photo and the result code, back to the slot it fills. The other
 * test drives the lifecycle, the torch button, the switch button and the case where the camera
 * can't be opened.
 */
package djc.dev.facemorph;

import static djc.dev.facemorph.Host.dir;
import static djc.dev.facemorph.Host.field;
import static djc.dev.facemorph.Host.frame;
import static djc.dev.facemorph.Host.tap;
import static djc.dev.facemorph.MainActivityTest.main;
import static djc.dev.facemorph.MainActivityTest.tickNoShow;
import static djc.dev.facemorph.Host.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CamActivityTest.JpegCamera.class)
public class CamActivityTest {

	/** The device: a camera whose shot hands JPEG bytes to the picture callback. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * When true, open throws as a camera held elsewhere would. The field is static, so
		 * twoCameras resets it before every test to keep one test's setting out of the next.
		 */
		static boolean busy;

		@Implementation
		protected static Camera open(int id) {
			if (busy) throw new RuntimeException("camera in use");
			return ShadowCamera.open(id);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The capture test expects a 256 by 256 file, so that size comes from CamActivity's
			// handling of this 300 by 400 shot.
			Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	@Before
	public void twoCameras() {
		JpegCamera.busy = false;
		for (int i = 0; i < 2; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Facing 0 is Camera.CameraInfo.CAMERA_FACING_BACK and facing 1 is
			// CAMERA_FACING_FRONT, so id 0 is the back camera and id 1 the front one.
			info.facing = i;
			ShadowCamera.addCameraInfo(i, info);
		}
	}

	static CamActivity cam(int counter, int cam) {
		return Host.start(CamActivity.class, new Intent().putExtra("FaceCounter", counter).putExtra("Cam", cam)).get();
	}

	@Test
	public void captureSavesSquareJpegReturns100AndMainSetsItsPoints() {
		MainActivity a = main();
		// Taps slot 1 at y 0.23, then the new button at x -0.1175. Only samples 0000 and 0001
		// exist, so the face counter is 2 and the photo becomes 0002.jpg.
		tap(a, 0, 0.23f);
		tap(a, -0.1175f, 0);
		CamActivity c = Host.next(a, CamActivity.class).get();
		assertEquals(c.getString(R.string.CamTip), tip());
		// Ticking the box here is why cam(2, 0) at the end shows a different tip.
		tickNoShow();
		CameraPreview preview = (CameraPreview) ((FrameLayout) c.findViewById(R.id.camera_preview)).getChildAt(0);
		// The surface callback is driven by hand here, so the preview starts before it is checked.
		preview.surfaceCreated(preview.getHolder());
		Camera camera = field(c, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// 90 is (450 - 0) % 360 from CameraPreview with the display at rotation 0.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		c.findViewById(R.id.button_capture).performClick();
		Bitmap photo = BitmapFactory.decodeFile(new File(dir(), "0002.jpg").getPath());
		assertEquals(256, photo.getWidth());
		assertEquals(256, photo.getHeight());
		assertEquals(100, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		Host.giveBack(a, c);
		frame(a);
		assertTrue((Boolean) field(a, "newEdit"));
		// The slot keeps the photo's path without its .jpg ending.
		assertEquals(new File(dir(), "0002").getPath(), field(a, "Face1OnLoad"));
		cam(2, 0);
		assertNotEquals(c.getString(R.string.CamTip), tip());
	}

	@Test
	public void lightSwitchesTorchAndIconAndSwitchReturnsMinusCamPlus100() {
		Intent in = new Intent().putExtra("FaceCounter", 2).putExtra("Cam", 1);
		ActivityController<CamActivity> ctl = Host.start(CamActivity.class, in);
		// A full pause, stop, restart, start and resume cycle must leave an open, unreleased
		// camera in mCamera.
		CamActivity c = ctl.pause().stop().restart().start().resume().get();
		Camera camera = field(c, "mCamera");
		assertFalse(shadowOf(camera).isReleased());
		CameraPreview preview = (CameraPreview) ((FrameLayout) c.findViewById(R.id.camera_preview)).getChildAt(0);
		preview.surfaceCreated(preview.getHolder());
		assertTrue(shadowOf(camera).isPreviewing());
		ImageView light = c.findViewById(R.id.button_light);
		light.performClick();
		assertEquals(Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertSame(c.getDrawable(R.drawable.lamp_on).getConstantState(), light.getDrawable().getConstantState());
		light.performClick();
		assertEquals(Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertSame(c.getDrawable(R.drawable.lamp_off).getConstantState(), light.getDrawable().getConstantState());
		c.findViewById(R.id.button_muh).performClick();
		// The result is -(100 + Cam), so -101 for camera 1. MainActivityTest shows that -101 makes
		// main reopen camera 0.
		assertEquals(-101, shadowOf(c).getResultCode());
		assertTrue(c.isFinishing());
		ctl = Host.start(CamActivity.class, in).pause();
		// The camera is set busy while the activity is paused, so the open in resume throws and
		// the activity finishes instead of showing a preview.
		JpegCamera.busy = true;
		assertTrue(ctl.resume().get().isFinishing());
		// With the camera still busy, create alone is enough to make the activity finish.
		assertTrue(Robolectric.buildActivity(CamActivity.class, in).create().get().isFinishing());
	}
}
