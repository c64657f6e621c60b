// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

/**
 * Room for a fixed number of u, v entries.
 */
public class UvBufferList {
	private final float[] _b;
	private int _size;

	public UvBufferList(int maxElements) {
		_b = new float[maxElements * 2];
	}

	public void add(float u, float v) {
		set(_size++, u, v);
	}

	public void set(int i, float u, float v) {
		_b[i * 2] = u;
		_b[i * 2 + 1] = v;
	}

	public void clear() {
		_size = 0;
	}
}
