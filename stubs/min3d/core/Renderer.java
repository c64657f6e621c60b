// Stands in for min3d's renderer, which is not rebuilt: it runs the scene's callbacks on the GL
// thread and draws nothing.
package min3d.core;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer {
	private final RendererActivity _activity;
	private final Handler _handler = new Handler(Looper.getMainLooper());
	private GL10 _gl;

	public Renderer(RendererActivity activity) {
		_activity = activity;
	}

	/** The GL the surface and frame callbacks were given. */
	public GL10 gl() {
		return _gl;
	}

	/** A new surface starts an empty scene and texture manager; initScene fills them again. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		_gl = gl;
		_activity.scene.reset();
		_activity.shared.textureManager().reset();
		_activity.initScene();
		_handler.post(new Runnable() {
			public void run() {
				_activity.onInitScene();
			}
		});
	}

	/**
	 * Only the GL is kept and w and h are ignored; min3d's renderer also sets the viewport and
	 * projection for the new size here.
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		_gl = gl;
	}

	public void onDrawFrame(GL10 gl) {
		_gl = gl;
		_activity.updateScene();
		_handler.post(new Runnable() {
			public void run() {
				_activity.onUpdateScene();
			}
		});
	}
}
