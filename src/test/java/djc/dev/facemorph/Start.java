package djc.dev.facemorph;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start under Robolectric, the host: MainActivity on a GL surface drawn through min3d's
 * Renderer, then what the screen shows and the face files. Run by the README; asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		MainActivity a = Host.start(MainActivity.class, null).get();
		Host.frame(a);
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println(((TextView) tip.findViewById(android.R.id.message)).getText());
		String[] files = Host.dir().list();
		Arrays.sort(files);
		System.out.println(Arrays.toString(files));
	}
}
