// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.core;

import java.util.ArrayList;

/**
 * The objects drawn, in the order they were added.
 */
public class Scene {
	private final ArrayList<Object3dContainer> _children = new ArrayList<Object3dContainer>();

	public void addChild(Object3dContainer o) {
		_children.add(o);
	}

	void reset() {
		_children.clear();
	}
}
