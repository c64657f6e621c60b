/*
 * Starts MainActivity once through Host, draws one more frame, and prints the showing tip, or
 * null, and the sorted face folder.
 */
package djc.dev.facemorph;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		System.out.println(Host.tip());
		String[] files = Host.dir().list();
		// File.list gives no fixed order, hence the sort.
		Arrays.sort(files);
		System.out.println(Arrays.toString(files));
	}
}
