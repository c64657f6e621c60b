// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import min3d.Shared;
import min3d.vos.Number3d;
import min3d.vos.TextureList;

/**
 * An object of the scene: its vertices and faces, the texture ids it is drawn with, where it
 * stands and how it is drawn.
 */
public class Object3dContainer {
	private final Vertices _vertices;
	private final FacesBufferList _faces;
	private final TextureList _textures = new TextureList();
	private final Number3d _position = new Number3d(), _rotation = new Number3d(), _scale = new Number3d(1, 1, 1);
	private boolean _isVisible = true, _doubleSidedEnabled, _lightingEnabled = true, _is2D;

	/** Scale and offset of the texture's v coordinate. */
	public float texturScaleV = 1f, texturOffsetV = 0f;

	/**
	 * These flags are only stored here, while min3d's renderer reads them to decide whether and
	 * how each object is drawn.
	 */
	public Object3dContainer(int maxVertices, int maxFaces, Shared shared) {
		_vertices = new Vertices(maxVertices);
		_faces = new FacesBufferList(maxFaces);
	}

	public Vertices vertices() {
		return _vertices;
	}

	public FacesBufferList faces() {
		return _faces;
	}

	public TextureList textures() {
		return _textures;
	}

	public Number3d position() {
		return _position;
	}

	public Number3d rotation() {
		return _rotation;
	}

	public Number3d scale() {
		return _scale;
	}

	public boolean isVisible() {
		return _isVisible;
	}

	public void isVisible(boolean b) {
		_isVisible = b;
	}

	public void doubleSidedEnabled(boolean b) {
		_doubleSidedEnabled = b;
	}

	public void lightingEnabled(boolean b) {
		_lightingEnabled = b;
	}

	public void is2D(boolean b) {
		_is2D = b;
	}
}
