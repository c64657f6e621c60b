/*
 * Holds the Android Context, Renderer and TextureManager for shared access, each through an
 * overloaded pair of methods: the no-argument form returns the field and the one-argument form
 * replaces it. Each field stays null until it is set.
 */
package min3d;

import android.content.Context;

import min3d.core.Renderer;
import min3d.core.TextureManager;

public class Shared {
	
	public Context context() 					{ return _context; }
	public void context(Context context) 		{ _context = context; }
	
	public Renderer renderer() 					{ return _renderer; }
	public void renderer(Renderer renderer) 	{ _renderer = renderer; }
	
	public TextureManager textureManager() 					{ return _textureManager; }
	public void textureManager(TextureManager textureManager) 	{ _textureManager = textureManager; }

	private Context _context;
	private Renderer _renderer;
	private TextureManager _textureManager;
}
