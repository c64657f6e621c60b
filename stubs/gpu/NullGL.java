// Stands in for the GPU, a device: a GL10 whose calls do nothing. glReadPixels leaves the buffer
// as it was given.
package gpu;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class NullGL {

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						// glGenTextures writes no texture names here, unlike real GL.
						return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}
}
