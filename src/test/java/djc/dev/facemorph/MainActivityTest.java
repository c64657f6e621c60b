/*
 * Robolectric tests of MainActivity, the two-slot face screen. They cover the first start, how the
 * face counter is derived, the slot popup, loading a face and creating a new one, point setting
 * and stepping back from it, camera result codes, the morph player, sharing, and what is kept on
 * destroy. Its static helpers are shared with the other tests: main starts a screen, prefs reads
 * the saved state, tickNoShow turns off the showing tip, and newFace makes slot 1 or 2 a fresh
 * camera face. Prefs and the face folder carry over from one main() to the next within a test.
 */
package djc.dev.facemorph;

import static djc.dev.facemorph.Host.dir;
import static djc.dev.facemorph.Host.field;
import static djc.dev.facemorph.Host.frame;
import static djc.dev.facemorph.Host.frames;
import static djc.dev.facemorph.Host.tap;
import static djc.dev.facemorph.Host.tip;
import static djc.dev.facemorph.Host.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.Gallery;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import min3d.core.Object3dContainer;
import min3d.objectPrimitives.FaceMash;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The view's width over its height. By Host.touch, scene x runs from -AR/2 to AR/2.
	 */
	static final float AR = 320f / 470f;

	static MainActivity main() {
		return Host.start(MainActivity.class, null).get();
	}

	static SharedPreferences prefs() {
		// The same preferences file MainActivity saves into, in private mode 0.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
	}

	static void tickNoShow() {
		// Ticks the showing tip's don't-show box, then closes the tip.
		ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).performClick();
		ShadowDialog.getLatestDialog().dismiss();
	}

	static boolean visible(MainActivity a, String name) {
		return ((Object3dContainer) field(a, name)).isVisible();
	}

	/** Slot 1 (or 2), then new, then the camera's photo as NNNN.jpg and its result 100. */
	static void newFace(MainActivity a, float slotY, int counter) throws Exception {
		// slotY 0.23 picks slot 1 and -0.19 slot 2. The tap at x -0.1175 is the new button.
		tap(a, 0, slotY);
		tap(a, -0.1175f, 0);
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(counter, cam.getIntExtra("FaceCounter", -1));
		// Puts a photo under the expected number, as the camera would have saved it.
		Host.copy("0001.jpg", String.format("%04d.jpg", counter));
		// 100 is the code for a photo taken.
		shadowOf(a).receiveResult(cam, 100, null);
		frame(a);
	}

	@Test
	public void firstStartCopiesSamplesShowsWelcomeTipAndKeepsItsBox() throws Exception {
		MainActivity a = main();
		byte[] raw = a.getResources().openRawResource(R.raw.s0001).readAllBytes();
		// Both samples are copied byte for byte from the app's resources.
		assertArrayEquals(raw, Files.readAllBytes(new File(dir(), "0001.pnt").toPath()));
		assertArrayEquals(a.getResources().openRawResource(R.drawable.s0000).readAllBytes(),
				Files.readAllBytes(new File(dir(), "0000.jpg").toPath()));
		assertTrue(visible(a, "face1Farme") && visible(a, "face2Text"));
		assertEquals(a.getString(R.string.welcome), tip());
		tickNoShow();
		assertFalse(prefs().getBoolean("shDialog", true));
		main();
		assertNull(tip());
	}

	@Test
	public void faceCounterComesFromNewestFileNameOrElseFromPreferences() throws Exception {
		main();
		Host.copy("0001.jpg", "0007.jpg");
		// With 0007.jpg present, the counter is 7 + 1.
		assertEquals(8, (int) field(main(), "FaceCounter"));
		prefs().edit().putInt("FaceCounter", 5).commit();
		new File(dir(), "notes.txt").createNewFile();
		// With notes.txt in the folder, whose name holds no number, the counter is the stored 5
		// and not 8.
		assertEquals(5, (int) field(main(), "FaceCounter"));
	}

	@Test
	public void tapOnSlotOpensPopupThatFadesInAndBackCloses() {
		MainActivity a = main();
		tap(a, 0, -0.19f);
		assertTrue(visible(a, "new_load"));
		assertTrue((Boolean) field(a, "selFace"));
		// Twenty frames at 20 ms or more each are long enough for the popup to grow to full scale.
		frames(a, 20);
		assertEquals(1f, ((Object3dContainer) field(a, "new_load")).scale().x, 0.001f);
		a.onBackPressed();
		frames(a, 20);
		assertFalse(visible(a, "new_load"));
		// With the popup open, back only closes it.
		assertFalse(a.isFinishing());
	}

	@Test
	public void loadShowsPickedFaceInSlotWithItsPoints() {
		MainActivity a = main();
		tap(a, 0, 0.23f);
		tap(a, 0.1175f, 0);
		GalleryView g = Host.next(a, GalleryView.class).get();
		assertEquals("new_face.jpg", g.getIntent().getStringExtra("selFace"));
		((Gallery) g.findViewById(R.id.Gallery01)).performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(g).getResultCode());
		Host.giveBack(a, g);
		frame(a);
		assertEquals(List.of("loadedFace"), ((Object3dContainer) field(a, "face1Photo")).textures());
		assertEquals(new File(dir(), "0001").getPath(), prefs().getString("Face1OnLoad", null));
		FaceMash f = field(a, "face1");
		// These are point 4 as read from sample 0001.pnt.
		assertEquals(0.7f, f.points.getPropertyX(4), 1e-6f);
		assertEquals(0.24f, f.points.getPropertyY(4), 1e-6f);
	}

	@Test
	public void newFacePointsAreSetSavedReadBackAndCounterAdvances() throws Exception {
		MainActivity a = main();
		newFace(a, 0.23f, 2);
		assertEquals(a.getString(R.string.SetTip), tip());
		tickNoShow();
		assertTrue(visible(a, "Cross") && !visible(a, "face1Farme"));
		for (int i = 2; i <= 14; i++) {
			// Presses at point i's spot, then taps next at (0.21, -0.45), for points 2 through 14.
			touch(a, 0.01f * i - 0.1f, 0.3f - 0.04f * i, MotionEvent.ACTION_DOWN);
			tap(a, 0.21f, -0.45f);
		}
		assertTrue(visible(a, "face1Farme") && !visible(a, "Cross"));
		// Saving the last point moves the stored counter from 2 to 3.
		assertEquals(3, prefs().getInt("FaceCounter", 0));
		List<String> lines = Files.readAllLines(new File(dir(), "0002.pnt").toPath());
		assertEquals(18, lines.size());
		assertEquals("0.000000#1.000000", lines.get(15));
		for (int i = 2; i <= 14; i++) {
			String[] xy = lines.get(i).split("#");
			assertEquals((0.01f * i - 0.1f) / 0.543f + 0.5f, Float.parseFloat(xy[0]), 0.01f);
			assertEquals(0.5f - (0.3f - 0.04f * i) / 0.7f, Float.parseFloat(xy[1]), 0.01f);
		}
		// A new screen reads slot 1 back from Face1OnLoad, so its points come from the saved file.
		FaceMash read = field(main(), "face1");
		assertEquals(Float.parseFloat(lines.get(9).split("#")[1]), read.points.getPropertyY(9), 1e-6f);
		assertEquals(3, (int) field(main(), "FaceCounter"));
		newFace(a, 0.23f, 3);
		// SetTip was ticked off, so the second new face shows a different tip.
		assertNotEquals(a.getString(R.string.SetTip), tip());
	}

	@Test
	public void backInPointSettingStepsBackThenCancelsAndClearsSlot() throws Exception {
		// Slot 2 is filled beforehand, so the hidden play button below shows that cancelling
		// emptied slot 1.
		prefs().edit().putString("Face2OnLoad", new File(dir(), "0001").getPath()).commit();
		MainActivity a = main();
		newFace(a, 0.23f, 2);
		tap(a, 0.21f, -0.45f);
		assertEquals(3, (int) field(a, "FacePointPos"));
		a.onBackPressed();
		assertEquals(2, (int) field(a, "FacePointPos"));
		assertTrue(new File(dir(), "0002.jpg").exists());
		// Back at point 2 cancels. It deletes the photo, sets slot 1 back to new_face and leaves
		// the counter at 2.
		a.onBackPressed();
		frame(a);
		assertFalse(new File(dir(), "0002.jpg").exists());
		assertEquals(List.of("new_face"), ((Object3dContainer) field(a, "face1Photo")).textures());
		assertEquals("new_face", prefs().getString("Face1OnLoad", null));
		assertFalse(((Button2D) field(a, "playButton")).button.isVisible());
		assertEquals(2, prefs().getInt("FaceCounter", 2));
		assertFalse(a.isFinishing());
	}

	@Test
	public void cameraResultsReopenOtherCameraOrStartPointSetting() {
		MainActivity a = main();
		tap(a, 0, 0.23f);
		tap(a, -0.1175f, 0);
		Intent cam = shadowOf(a).getNextStartedActivity();
		// -101 reopens the camera with Cam 0 and -100 with Cam 1, that is -(100 + Cam) leads to
		// the other camera, and FaceCounter stays 2.
		shadowOf(a).receiveResult(cam, -101, null);
		cam = shadowOf(a).getNextStartedActivity();
		assertEquals(0, cam.getIntExtra("Cam", -1));
		shadowOf(a).receiveResult(cam, -100, null);
		cam = shadowOf(a).getNextStartedActivity();
		assertEquals(1, cam.getIntExtra("Cam", -1));
		assertEquals(2, cam.getIntExtra("FaceCounter", -1));
		// Code 0 starts nothing and leaves newEdit false.
		shadowOf(a).receiveResult(cam, 0, null);
		frame(a);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse((Boolean) field(a, "newEdit"));
	}

	/** Both slots filled from the kept names, as after an earlier run, then play. */
	static MainActivity player() {
		main();
		// Set after the first start, once the samples exist, so the second start loads both slots
		// and shows play.
		prefs().edit().putString("Face1OnLoad", new File(dir(), "0000").getPath())
				.putString("Face2OnLoad", new File(dir(), "0001").getPath()).commit();
		MainActivity a = main();
		assertTrue(((Button2D) field(a, "playButton")).button.isVisible());
		// The play button sits at the same spot as next, (0.21, -0.45).
		tap(a, 0.21f, -0.45f);
		assertTrue((Boolean) field(a, "player_bool"));
		return a;
	}

	@Test
	public void sliderMorphsFace1TowardsFace2AndFadesFace2InThenBackLeavesInOrder() {
		MainActivity a = player();
		FaceMash f1 = field(a, "face1"), f2 = field(a, "face2");
		assertEquals(0, f2.color.getAsColor4(0).a);
		// x = 0.25 AR sits three quarters across the scene, so p is 0.75. Face 1's point 2 x
		// becomes 0.48 + 0.04 × 0.75 = 0.51, and face 2's alpha about 191.
		touch(a, 0.25f * AR, -0.37f, MotionEvent.ACTION_MOVE);
		float p = 0.75f;
		assertEquals(0.48f + (0.52f - 0.48f) * p, f1.points.getPropertyX(2), 0.005f);
		assertEquals(0.2f + (0.22f - 0.2f) * p, f1.points.getPropertyY(2), 0.005f);
		assertEquals(255 * p, f2.color.getAsColor4(5).a, 2);
		// Face 2 takes face 1's morphed points.
		assertEquals(f1.points.getPropertyX(8), f2.points.getPropertyX(8), 0f);
		// Taps the button beside the slider. texturOffsetV 0.5 is its switched icon, and the
		// frames that follow run the morph on their own.
		tap(a, AR / 2.2f - 0.0625f, -0.4525f);
		assertEquals(0.5f, ((Object3dContainer) field(a, "player")).texturOffsetV, 0f);
		frames(a, 5);
		// Each frame advances playSin, and the morph follows q = 0.5 sin(playSin) + 0.5.
		float playSin = field(a, "playSin"), q = 0.5f * (float) Math.sin(playSin) + 0.5f;
		assertTrue(playSin > 0.2f);
		assertEquals(0.48f + (0.52f - 0.48f) * q, f1.points.getPropertyX(2), 0.0001f);
		assertEquals((int) (255 * q), f2.color.getAsColor4(5).a);
		// Back unwinds in layers: the first leaves the player, then back closes the popup, and
		// only the third back finishes the activity.
		a.onBackPressed();
		assertFalse((Boolean) field(a, "player_bool") || visible(a, "PlayFrame") || f1.isVisible());
		tap(a, 0, 0.23f);
		frames(a, 20);
		a.onBackPressed();
		frames(a, 20);
		assertFalse(visible(a, "new_load") || a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareSavesFrameUnderPicturesAndOpensChooser() throws Exception {
		MainActivity a = player();
		File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
		pictures.mkdirs();
		// The share button sits mirrored to the left of play.
		tap(a, 0.0625f - AR / 2.2f, -0.4525f);
		Intent chooser = null;
		// The chooser doesn't arrive at once, so this polls every 20 ms for up to about 2 s.
		for (int i = 0; i < 100 && chooser == null; i++) {
			Thread.sleep(20);
			chooser = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(pictures, shot.getParentFile());
		// The saved frame is as wide as the 320-pixel view.
		assertEquals(320, BitmapFactory.decodeFile(shot.getPath()).getWidth());
	}

	@Test
	public void leavingEmptiesBothSlotsAndKeepsCounter() {
		prefs().edit().putInt("FaceCounter", 4).putString("Face1OnLoad", new File(dir(), "0000").getPath())
				.putString("Face2OnLoad", new File(dir(), "0001").getPath()).commit();
		// Destroying resets both slots to new_face but keeps FaceCounter.
		Host.start(MainActivity.class, null).destroy();
		assertEquals("new_face", prefs().getString("Face1OnLoad", null));
		assertEquals("new_face", prefs().getString("Face2OnLoad", null));
		assertEquals(4, prefs().getInt("FaceCounter", 0));
	}
}
