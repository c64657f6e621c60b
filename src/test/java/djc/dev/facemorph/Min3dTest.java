/*
 * Plain JUnit tests of the min3d primitives this app uses, with no Android runner. They check the
 * vertex and triangle counts and corner positions of Rectangle and Rectangle2, and they take
 * FaceMash through build, point moves, morphing toward another mesh, recolouring, clearing and
 * rebuilding.
 */
package djc.dev.facemorph;

import static org.junit.Assert.assertEquals;

import min3d.objectPrimitives.FaceMash;
import min3d.objectPrimitives.Rectangle;
import min3d.objectPrimitives.Rectangle2;
import min3d.vos.Color4;
import org.junit.Test;

public class Min3dTest {

	@Test
	public void rectangleIsCentredGridWithFlippedV() {
		// A 2 by 1 rectangle in 2 by 1 segments has (2 + 1) × (1 + 1) = 6 vertices and 2 quads,
		// which make 4 triangles.
		Rectangle r = new Rectangle(2, 1, 2, 1, new Color4(1, 2, 3, 4), null);
		assertEquals(6, r.vertices().points().size());
		assertEquals(4, r.faces().size());
		assertEquals(-1f, r.vertices().points().getPropertyX(0), 0f);
		assertEquals(-0.5f, r.vertices().points().getPropertyY(0), 0f);
		assertEquals(1f, r.vertices().points().getPropertyX(5), 0f);
		assertEquals(0.5f, r.vertices().points().getPropertyY(5), 0f);
		r.setColor(9, 9, 9, 200);
		assertEquals(200, r.vertices().colors().getAsColor4(5).a);
	}

	@Test
	public void rectangle2StandsOnOrigin() {
		Rectangle2 r = new Rectangle2(2, 1, 1, 2, null);
		assertEquals(6, r.vertices().points().size());
		assertEquals(4, r.faces().size());
		assertEquals(0f, r.vertices().points().getPropertyY(0), 0f);
		assertEquals(1f, r.vertices().points().getPropertyY(5), 0f);
		assertEquals(255, r.vertices().colors().getAsColor4(0).r);
	}

	static FaceMash mash(float dx) {
		FaceMash m = new FaceMash(null);
		// Point i sits at (i + dx, 2i), so target's x values are m's plus 4.
		for (int i = 0; i < 17; i++) m.addPoint(i + dx, 2 * i);
		m.build();
		return m;
	}

	@Test
	public void faceMashBuildsMovesMorphsRecoloursAndClears() {
		FaceMash m = mash(0), target = mash(4);
		assertEquals(17, m.points.size());
		// Seventeen points build 28 triangles.
		assertEquals(28, m.faces().size());
		// Moves point 3 to (2, 6) in both points and pointsNorm.
		m.serPointPos(2f, 6f, 3);
		assertEquals(2f, m.pointsNorm.getPropertyX(3), 0f);
		m.setMorfProcress(target.points, 0.25f);
		// The morph goes from pointsNorm toward the target. Point 3 runs from 2 to 7 (3 + 4), and
		// point 5 from 5 to 9, so at 0.5 it is 7.
		assertEquals(2f + (7f - 2f) * 0.25f, m.points.getPropertyX(3), 1e-6f);
		assertEquals(5f + 4f * 0.25f, m.points.getPropertyX(5), 1e-6f);
		m.setMorfProcress(target.points, 0.5f);
		assertEquals(7f, m.points.getPropertyX(5), 1e-6f);
		target.setPoints(m.points);
		assertEquals(7f, target.points.getPropertyX(5), 1e-6f);
		// setPoints changed points only, so pointsNorm still holds 5 + 4 = 9.
		assertEquals(9f, target.pointsNorm.getPropertyX(5), 0f);
		m.setColor(255, 255, 255, 77);
		assertEquals(77, m.color.getAsColor4(16).a);
		m.clear();
		assertEquals(0, m.points.size());
		assertEquals(0, m.color.size());
		// After clear, the same mesh can be refilled and rebuilt.
		for (int i = 0; i < 17; i++) m.addPoint(i, i);
		m.build();
		assertEquals(28, m.faces().size());
	}
}
