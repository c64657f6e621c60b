// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

/**
 * An object's vertices: positions, uvs, normals and colors side by side.
 */
public class Vertices {
	private final Number3dBufferList _points, _normals;
	private final UvBufferList _uvs;
	private final Color4BufferList _colors;

	public Vertices(int maxElements) {
		_points = new Number3dBufferList(maxElements);
		_uvs = new UvBufferList(maxElements);
		_normals = new Number3dBufferList(maxElements);
		_colors = new Color4BufferList(maxElements);
	}

	public void addVertex(float x, float y, float z, float u, float v, float nx, float ny, float nz,
			short r, short g, short b, short a) {
		_points.add(x, y, z);
		_uvs.add(u, v);
		_normals.add(nx, ny, nz);
		_colors.add(r, g, b, a);
	}

	public Number3dBufferList points() {
		return _points;
	}

	public UvBufferList uvs() {
		return _uvs;
	}

	public Color4BufferList colors() {
		return _colors;
	}

	public void clearAll() {
		_points.clear();
		_uvs.clear();
		_normals.clear();
		_colors.clear();
	}
}
