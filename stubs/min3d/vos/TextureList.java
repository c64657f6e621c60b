// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.vos;

import java.util.ArrayList;

/**
 * The texture ids an object is drawn with, in order.
 */
public class TextureList extends ArrayList<String> {

	public void addById(String id) {
		add(id);
	}

	public void removeAll() {
		clear();
	}
}
