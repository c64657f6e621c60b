// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import min3d.vos.Color4;

/**
 * Room for a fixed number of r, g, b, a entries; size() counts what was added.
 */
public class Color4BufferList {
	private final short[] _b;
	private int _size;

	public Color4BufferList(int maxElements) {
		_b = new short[maxElements * 4];
	}

	public void add(short r, short g, short b, short a) {
		set(_size++, r, g, b, a);
	}

	public void set(int i, short r, short g, short b, short a) {
		_b[i * 4] = r;
		_b[i * 4 + 1] = g;
		_b[i * 4 + 2] = b;
		_b[i * 4 + 3] = a;
	}

	public Color4 getAsColor4(int i) {
		return new Color4(_b[i * 4], _b[i * 4 + 1], _b[i * 4 + 2], _b[i * 4 + 3]);
	}

	public int size() {
		return _size;
	}

	public void clear() {
		_size = 0;
	}
}
