package min3d.objectPrimitives;

import min3d.Shared;
import min3d.Utils;
import min3d.core.Object3dContainer;
import min3d.vos.Color4;

/**
 * Same grid as Rectangle, but y runs from 0 to height, so the bottom edge sits on the origin while
 * x stays centred.
 */
public class Rectangle2 extends Object3dContainer
{
	/**
	 * @param width Width in world units.
	 * @param height Height in world units.
	 * @param segsW The number of horizontal quad segments.
	 * @param segsH The number of vertical quad segments.
	 */
	public Rectangle2( float width, float height, int segsW, int segsH, Shared shared ) {
		this( width, height, segsW, segsH, new Color4(255, 0,0,255), shared  );
	}
	
	public Rectangle2( float width, float height, int segsW, int segsH, Color4 color, Shared shared ) {
		super( segsW*4*segsH, segsW*2*segsH, shared );
		
		// segsW and segsH must be at least 1, since zero would divide by zero in the spacing and
		// UV math.
		float w = width / segsW;
		float h = height / segsH;
		float width5 = width / 2f;
		
		// Vertices
		for ( int i=0 ; i<=segsH ; i++ ) {
			for ( int ii=0 ; ii<=segsW ; ii++ ) {
				vertices().addVertex(
					   ii*w - width5, i*h , 0,
						(float)ii/segsW, 1-(float)i/segsH,
						0, 0, 1,// temp normal
						color.r, color.g, color.b, color.a
						);
			}
		}
		// Faces
		int cols = segsW+1;
		int row;
		for ( int i=1 ; i<=segsH ; i++ ) {
			for ( int ii=1 ; ii<=segsW ; ii++ ) {
 
                            // Same corner indexing as Rectangle: each cell's quad is below-left,
                            // below, this vertex, left.
                            row = i*cols + ii;
                            int a = row - 1;
                            int b = row - cols;
                            int c = b - 1;
                            Utils.addQuad( this, c, b, row, a );
			}
		}
		
		
	}
}
