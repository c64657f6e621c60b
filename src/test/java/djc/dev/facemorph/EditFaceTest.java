/*
 * Tests of EditFace. The first reaches it from the gallery's edit button, moves and places points
 * 2 through 14, and checks the rewritten .pnt file and the done toast. The second starts it
 * directly, steps back with the back button, and leaves early, which must toast a cancel and leave
 * the file untouched.
 */
package djc.dev.facemorph;

import static djc.dev.facemorph.Host.copy;
import static djc.dev.facemorph.Host.dir;
import static djc.dev.facemorph.Host.tap;
import static djc.dev.facemorph.Host.touch;
import static djc.dev.facemorph.MainActivityTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditFaceTest {

	@Test
	public void editFromGallerySavesPlacedPointsToPhotosPntAndToastsDone() throws Exception {
		main();
		copy("0000.jpg", "0002.jpg");
		copy("0000.pnt", "0002.pnt");
		copy("0000.jpg", "0003.jpg");
		GalleryView g = GalleryViewTest.gallery("new_face.jpg");
		GalleryViewTest.select(g, 1);
		g.findViewById(R.id.edit).performClick();
		ActivityController<EditFace> c = Host.next(g, EditFace.class);
		assertEquals(new File(dir(), "0002.jpg").getPath(), c.get().getIntent().getStringExtra("myPath"));
		for (int i = 2; i <= 14; i++) {
			// The move puts point i at a scene spot. The tap on the next button at (0.21, -0.45)
			// then fixes it and advances to the next point.
			touch(c.get(), 0.2f - 0.02f * i, 0.02f * i - 0.15f, MotionEvent.ACTION_MOVE);
			tap(c.get(), 0.21f, -0.45f);
		}
		assertTrue(c.get().isFinishing());
		List<String> lines = Files.readAllLines(new File(dir(), "0002.pnt").toPath());
		assertEquals(18, lines.size());
		assertEquals("1.000000#0.000000", lines.get(1));
		for (int i = 2; i <= 14; i++) {
			String[] xy = lines.get(i).split("#");
			// Scene to file: x / 0.543 + 0.5, and y is flipped as 0.5 - y / 0.7. For i = 2, the
			// scene x 0.16 is stored as about 0.795.
			assertEquals((0.2f - 0.02f * i) / 0.543f + 0.5f, Float.parseFloat(xy[0]), 0.01f);
			assertEquals(0.5f - (0.02f * i - 0.15f) / 0.7f, Float.parseFloat(xy[1]), 0.01f);
		}
		c.destroy();
		assertEquals("Erfolgreich bearbeitet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backButtonStepsBackAndLeavingEarlyToastsCancelledAndKeepsPoints() throws Exception {
		main();
		byte[] before = Files.readAllBytes(new File(dir(), "0001.pnt").toPath());
		ActivityController<EditFace> c = Host.start(EditFace.class,
				new Intent().putExtra("myPath", new File(dir(), "0001.jpg").getPath()));
		tap(c.get(), 0.21f, -0.45f);
		// Editing starts at point 2, so one next tap gives 3.
		assertEquals(3, c.get().FacePointPos);
		tap(c.get(), -0.21f, -0.45f);
		tap(c.get(), -0.21f, -0.45f);
		// The back button at (-0.21, -0.45) goes from 3 to 2, and a second tap leaves it at 2.
		assertEquals(2, c.get().FacePointPos);
		// Destroying before the last point is placed counts as a cancel.
		c.pause().stop().destroy();
		assertEquals("Bearbeiten abgebrochen", ShadowToast.getTextOfLatestToast());
		assertEquals(new String(before), new String(Files.readAllBytes(new File(dir(), "0001.pnt").toPath())));
	}
}
