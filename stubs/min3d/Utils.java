// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import min3d.core.Object3dContainer;

public class Utils {

	public static Bitmap makeBitmapFromResourceId(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * Adds the quad a, b, c, d as the two triangles a, b, c and a, c, d.
	 */
	public static void addQuad(Object3dContainer o, int a, int b, int c, int d) {
		o.faces().add(a, b, c);
		o.faces().add(a, c, d);
	}
}
