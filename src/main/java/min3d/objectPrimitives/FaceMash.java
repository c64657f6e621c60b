/*
 * Collects 2D points and turns them into a flat mesh at z=0 with a fixed triangle layout, then
 * lets callers move or morph those vertices. Callers add points with addPoint, in the order that
 * matches the hard-coded vertex indices, and then call build. build creates the vertices and faces
 * and stores the position and colour buffers. It also records a separate snapshot of the built
 * positions, pointsNorm. setMorfProcress blends from that snapshot toward a target. serPointPos
 * moves one vertex and also updates the snapshot.
 */
package min3d.objectPrimitives;

import java.util.ArrayList;

import min3d.Shared;
import min3d.core.Color4BufferList;
import min3d.core.Number3dBufferList;
import min3d.core.Object3dContainer;

public class FaceMash  extends Object3dContainer
{
    public Number3dBufferList points;
    /**
     * Start positions for morphing, copied at build time and changed only by serPointPos or clear.
     */
    public Number3dBufferList pointsNorm;
    public Color4BufferList color;
/**
 * Raw (x, y) pairs from addPoint; a pair's list position becomes its vertex index in build.
 */
private ArrayList<float[]> Points =new ArrayList<float[]>();  

    public FaceMash( Shared shared ) {
        super( 20, 30, shared );
       
    }

public void addPoint(float x,float y)
{    

    float[] pointf={x,y};
    Points.add (pointf);
}	
	public void build()
	{vertices().clearAll();
        faces().clear();
        int i;
        for ( i=0 ; i< Points.size(); i++ ){
            
            // Each point becomes a vertex at z=0 with its texture coordinate set to the same x and
            // y, a +z normal and opaque white colour.
            vertices().addVertex( Points.get(i)[0], Points.get(i)[1], 0, Points.get(i)[0], Points.get(i)[1], 0, 0, 1, (short)255, (short)255, (short)255, (short)255 );
			
		}
        // Fixed list of 28 triangles using vertex indices 0 to 16, so at least 17 points must be
        // added before build.
        faces().add( (short) (0), (short) (1), (short) (2) );
        faces().add( (short) (0), (short) (2), (short) (3) );
        faces().add( (short) (0), (short) (3), (short) (7) );
        faces().add( (short) (0), (short) (7), (short) (15) );
        
        faces().add( (short) (1), (short) (16), (short) (9) );
        faces().add( (short) (1), (short) (9), (short) (4) );
        faces().add( (short) (1), (short) (4), (short) (2) );
        
        faces().add( (short) (2), (short) (4), (short) (6) );
        faces().add( (short) (2), (short) (6), (short) (5) );
        faces().add( (short) (2), (short) (5), (short) (3) );
        
        faces().add( (short) (3), (short) (5), (short) (7) );
        faces().add( (short) (4), (short) (9), (short) (6) );
        faces().add( (short) (8), (short) (5), (short) (6) ); 
        faces().add( (short) (8), (short) (6), (short) (9) );
        faces().add( (short) (8), (short) (9), (short) (11) );
        faces().add( (short) (8), (short) (11), (short) (10) );
        faces().add( (short) (8), (short) (10), (short) (7) );
        faces().add( (short) (8), (short) (7), (short) (5) );
        
        
                
        faces().add( (short) (14), (short) (12), (short) (10) );
        faces().add( (short) (14), (short) (10), (short) (11) );
        faces().add( (short) (14), (short) (11), (short) (13) );
        faces().add( (short) (14), (short) (13), (short) (16) );
        faces().add( (short) (14), (short) (16), (short) (15) );
        faces().add( (short) (14), (short) (15), (short) (12) );
        
        faces().add( (short) (15), (short) (7), (short) (12) );
        faces().add( (short) (16), (short) (13), (short) (9) );
        faces().add( (short) (7), (short) (10), (short) (12) );
        faces().add( (short) (9), (short) (13), (short) (11) );
        
        points=	vertices().points();  
        color=vertices().colors();
        // The positions are copied into their own buffer so morphing always interpolates from
        // fixed start values while points is overwritten.
        pointsNorm=new Number3dBufferList(points.size());
        for ( i=0 ; i< points.size(); i++ ){
            pointsNorm.set(i, points.getAsNumber3d(i));
        }
	}
	/**
	 * Moves one vertex to (x, y, 0) and sets its texture coordinate to (x, y). It also updates the
	 * morph snapshot, so later morphs start from the new spot.
	 */
	public void serPointPos(float x,float y,int  index)
	{
             vertices().points().set(index, x,y,0);
            points.set(index, x,y,0);
            pointsNorm.set(index, x,y,0);
            vertices().uvs().set(index, x,y);          
	}
        /**
         * Empties the collected input and the position, snapshot and colour buffers; build must
         * run again before the other methods have data to act on.
         */
        public void clear()
        {Points.clear();
        pointsNorm.clear();
        points.clear();
        color.clear();
        }
        
         /**
          * Gives every vertex the same RGBA colour; each int is cast to short.
          */
         public void setColor( int colorR, int colorG, int colorB, int colorA ) {
                  int   i=0;;
                  for ( i=0 ; i< color.size(); i++ ){
                      color.set( i, (short)colorR, (short)colorG, (short)colorB, (short)colorA );
                  }            
        }
         /**
          * Blends each vertex linearly from its snapshot toward target, for example lastX 10, newX
          * 20 and progress 0.25 give 12.5. Progress 0 gives the snapshot and 1 gives target. z is
          * always set to 0.
          */
         public void setMorfProcress(Number3dBufferList  target,float morfProcress)
             {int      i=0;
     	    for ( i=0 ; i< points.size(); i++ ){
                float lastX,lastY,newX,newY;
                lastX=pointsNorm.getPropertyX(i);
                lastY=pointsNorm.getPropertyY(i);
                newX=target.getPropertyX(i);
                newY=target.getPropertyY(i);
                points.set(i, lastX+(newX-lastX)*  morfProcress, lastY+(newY-lastY)*   morfProcress, 0 );
            }
             }
         /**
          * Copies target's x and y into points without touching the snapshot, so a later
          * setMorfProcress still starts from the snapshot positions.
          */
         public void setPoints(Number3dBufferList  target)
         {
         int i=0;
              for ( i=0 ; i< points.size(); i++ ){
            points.set(i, target.getPropertyX(i),target.getPropertyY(i),0 );
        }}
          
          
}
