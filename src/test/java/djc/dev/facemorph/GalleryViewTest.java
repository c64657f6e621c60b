/*
 * Tests of GalleryView. They cover which faces it lists and in what order, the hiding of the edit
 * and delete buttons by position, the load tip that shows only until its box is ticked, and
 * deleting after the confirm dialog. The delete test goes on through MainActivity's handling of
 * the result, which clears slot 2 and opens the gallery again.
 */
package djc.dev.facemorph;

import static djc.dev.facemorph.Host.copy;
import static djc.dev.facemorph.Host.dir;
import static djc.dev.facemorph.Host.field;
import static djc.dev.facemorph.Host.tap;
import static djc.dev.facemorph.MainActivityTest.main;
import static djc.dev.facemorph.MainActivityTest.tickNoShow;
import static djc.dev.facemorph.Host.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

	static GalleryView gallery(String selFace) {
		return Host.start(GalleryView.class, new Intent().putExtra("selFace", selFace)).get();
	}

	static void select(GalleryView g, int position) {
		((Gallery) g.findViewById(R.id.Gallery01)).setSelection(position);
		// Runs the selection callback posted to the main looper, so the button visibility is
		// updated before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsFacesButOtherSlotsHidesEditAndDeleteOnLastTwoAndShowsLoadTipOnce() throws Exception {
		main();
		copy("0000.jpg", "0002.jpg");
		copy("0000.jpg", "0003.jpg");
		// 0001.jpg is the face in the other slot, so it is left out of the list.
		GalleryView g = gallery("0001.jpg");
		assertEquals(g.getString(R.string.LoadTip), tip());
		tickNoShow();
		ArrayList<File> listed = field(g, "picFiles");
		// The list is newest number first, and 0001 is missing because it is the excluded face.
		assertEquals("[0003.jpg, 0002.jpg, 0000.jpg]", listed.stream().map(File::getName).toList().toString());
		View edit = g.findViewById(R.id.edit), del = g.findViewById(R.id.del);
		select(g, 0);
		assertTrue(edit.getVisibility() == View.VISIBLE && del.getVisibility() == View.VISIBLE);
		select(g, 1);
		// With three entries, positions 1 and 2 are the last two, so both buttons hide there.
		assertTrue(edit.getVisibility() == View.INVISIBLE && del.getVisibility() == View.INVISIBLE);
		select(g, 2);
		assertEquals(View.INVISIBLE, del.getVisibility());
		// The tip was ticked off above, so a second gallery shows no load tip.
		gallery("0001.jpg");
		assertNotEquals(g.getString(R.string.LoadTip), tip());
	}

	@Test
	public void deleteAfterYesRemovesFaceAndMainClearsSlotAndReopensGallery() throws Exception {
		MainActivity a = main();
		copy("0000.jpg", "0002.jpg");
		copy("0000.pnt", "0002.pnt");
		// Taps slot 2 at y -0.19, then the load button at x 0.1175.
		tap(a, 0, -0.19f);
		tap(a, 0.1175f, 0);
		GalleryView g = Host.next(a, GalleryView.class).get();
		select(g, 0);
		g.findViewById(R.id.del).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(g.getString(R.string.delete), shadowOf(d).getMessage());
		// No keeps both the file and the gallery open.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertTrue(new File(dir(), "0002.jpg").exists() && !g.isFinishing());
		g.findViewById(R.id.del).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(new File(dir(), "0002.jpg").exists() || new File(dir(), "0002.pnt").exists());
		// -77777 reports a deletion. Main then sets slot 2 back to new_face and starts the gallery
		// again with nothing excluded.
		assertEquals(-77777, shadowOf(g).getResultCode());
		assertTrue(g.isFinishing());
		Host.giveBack(a, g);
		assertEquals("new_face", field(a, "Face2OnLoad"));
		Intent again = shadowOf(a).getNextStartedActivity();
		assertEquals(GalleryView.class.getName(), again.getComponent().getClassName());
		assertEquals("new_face.jpg", again.getStringExtra("selFace"));
	}
}
