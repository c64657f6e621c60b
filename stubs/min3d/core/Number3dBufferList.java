// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import min3d.vos.Number3d;

/**
 * Room for a fixed number of x, y, z entries. size() counts what was added; set() writes any
 * index within the room.
 */
public class Number3dBufferList {
	private final float[] _b;
	private int _size;

	public Number3dBufferList(int maxElements) {
		_b = new float[maxElements * 3];
	}

	public void add(float x, float y, float z) {
		set(_size++, x, y, z);
	}

	public void set(int i, float x, float y, float z) {
		_b[i * 3] = x;
		_b[i * 3 + 1] = y;
		_b[i * 3 + 2] = z;
	}

	public void set(int i, Number3d n) {
		set(i, n.x, n.y, n.z);
	}

	public float getPropertyX(int i) {
		return _b[i * 3];
	}

	public float getPropertyY(int i) {
		return _b[i * 3 + 1];
	}

	public Number3d getAsNumber3d(int i) {
		return new Number3d(_b[i * 3], _b[i * 3 + 1], _b[i * 3 + 2]);
	}

	public int size() {
		return _size;
	}

	public void clear() {
		_size = 0;
	}
}
