// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import android.graphics.Bitmap;

import java.util.HashSet;

/**
 * Keeps the ids of the textures that objects can name. The bitmap is recycled by the caller right
 * after it is added, so nothing that needs it is kept.
 */
public class TextureManager {
	private final HashSet<String> _ids = new HashSet<String>();

	/**
	 * Only the id is recorded and the bitmap and mipmap flag are ignored, while min3d uploads the
	 * bitmap as a GL texture.
	 */
	public void addTextureId(Bitmap b, String id, boolean generateMipMap) {
		_ids.add(id);
	}

	public boolean contains(String id) {
		return _ids.contains(id);
	}

	public void deleteTexture(String id) {
		_ids.remove(id);
	}

	void reset() {
		_ids.clear();
	}
}
