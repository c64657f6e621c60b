// Stands in for the min3d engine: a small replacement written from this app's callers.
package min3d.vos;

public class Color4 {
	public short r, g, b, a;

	public Color4(int r, int g, int b, int a) {
		this.r = (short) r;
		this.g = (short) g;
		this.b = (short) b;
		this.a = (short) a;
	}
}
