/*
 * Builds a flat grid mesh in the XY plane, centred on the origin, with (segsW+1)*(segsH+1)
 * vertices and one quad per cell. It keeps the colour buffer so setColor can recolour the whole
 * grid.
 */
package min3d.objectPrimitives;

import min3d.Shared;
import min3d.Utils;
import min3d.core.Color4BufferList;
import min3d.core.Object3dContainer;
import min3d.vos.Color4;

public class Rectangle extends Object3dContainer
{
	private Color4BufferList color;
	/**
	 * @param width Width in world units.
	 * @param height Height in world units.
	 * @param segsW The number of horizontal quad segments.
	 * @param segsH The number of vertical quad segments.
	 */
	public Rectangle( float width, float height, int segsW, int segsH, Shared shared ) {
		// The default colour is opaque red.
		this( width, height, segsW, segsH, new Color4(255, 0,0,255), shared  );
	}
	
	public Rectangle( float width, float height, int segsW, int segsH, Color4 color, Shared shared ) {
		super( segsW*4*segsH, segsW*2*segsH, shared );
		
		// Cell size; for example width 4 and segsW 2 give w=2, so x runs from -2 to 2.
		float w = width / segsW;
		float h = height / segsH;
		float width5 = width / 2f;
		float height5 = height / 2f;
		
		// Vertices
		for ( int i=0 ; i<=segsH ; i++ ) {
			for ( int ii=0 ; ii<=segsW ; ii++ ) {
				// u goes from 0 to 1 left to right, while v goes from 1 at the bottom row to 0 at
				// the top row.
				vertices().addVertex(
					   ii*w - width5, i*h - height5, 0,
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
 
                            // For segsW 2, cols is 3; cell i=1, ii=1 gives row 4, a 3, b 1, c 0,
                            // so the quad is 0, 1, 4, 3.
                            row = i*cols + ii;
                            int a = row - 1;
                            int b = row - cols;
                            int c = b - 1;
                            Utils.addQuad( this, c, b, row, a );
			}
		}
		// This buffer is kept so setColor can write every vertex colour.
		this.color = vertices().colors();
		
	}
        public void setColor( int colorR, int colorG, int colorB, int colorA ) {
                  int   i=0;;
                  for ( i=0 ; i< color.size(); i++ ){
                      color.set( i, (short)colorR, (short)colorG, (short)colorB, (short)colorA );
                  }            
        }
}
