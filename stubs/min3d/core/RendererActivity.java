// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import min3d.Shared;

/**
 * An activity that draws a Scene on a GLSurfaceView. It sets no content view; subclasses put
 * _glSurfaceView into their own layout. initScene and updateScene run on the GL thread,
 * onInitScene and onUpdateScene on the UI thread after them.
 */
public class RendererActivity extends Activity {
	protected GLSurfaceView _glSurfaceView;
	public Shared shared;
	public Scene scene;
	public Renderer r;

	/** The last touch on the GL view, in its pixels, and its MotionEvent action. */
	public int touchX, touchY, Touchevent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared = new Shared();
		shared.context(getApplicationContext());
		shared.textureManager(new TextureManager());
		scene = new Scene();
		r = new Renderer(this);
		shared.renderer(r);
		_glSurfaceView = new GLSurfaceView(this);
		_glSurfaceView.setRenderer(r);
		_glSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				touchX = (int) e.getX();
				touchY = (int) e.getY();
				Touchevent = e.getAction();
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		_glSurfaceView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_glSurfaceView.onPause();
	}

	public GLSurfaceView glSurfaceView() {
		return _glSurfaceView;
	}

	public void initScene() {
	}

	public void onInitScene() {
	}

	public void updateScene() {
	}

	public void onUpdateScene() {
	}
}
