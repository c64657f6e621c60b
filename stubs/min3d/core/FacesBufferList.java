// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

/**
 * Room for a fixed number of triangles, each three vertex indices.
 */
public class FacesBufferList {
	private final short[] _b;
	private int _size;

	public FacesBufferList(int maxElements) {
		_b = new short[maxElements * 3];
	}

	public void add(int a, int b, int c) {
		_b[_size * 3] = (short) a;
		_b[_size * 3 + 1] = (short) b;
		_b[_size * 3 + 2] = (short) c;
		_size++;
	}

	public int size() {
		return _size;
	}

	public void clear() {
		_size = 0;
	}
}
