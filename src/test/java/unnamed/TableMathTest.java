/*
 * Checks BitMath's fixed-point helpers, Vec2.normalize and Geometry's pocket and cushion tests
 * against values worked out by hand. Numbers are 16.16 fixed point with U as 1.0. Angles for sin
 * run 256 units to a full turn, so 64 is a quarter turn and 128 a half.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The fixed-point maths and table geometry that the ball physics rests on. */
public class TableMathTest {
	private static final int U = 65536;

	@Test
	public void sqrtAndSinAtKnownValues() {
		assertEquals(2 * U, BitMath.sqrt(4 * U));
		// sqrt(2) × 65536 ≈ 92681.9, truncated to 92681; a negative input gives 0.
		assertEquals(92681, BitMath.sqrt(2 * U));
		assertEquals(0, BitMath.sqrt(-U));
		assertEquals(0, BitMath.sin(0));
		assertEquals(U, BitMath.sin(64 * U));
		assertEquals(0, BitMath.sin(128 * U));
		assertEquals(-U, BitMath.sin(192 * U));
		// sin 32 is sin 45°, and 0.70711 × 65536 ≈ 46341, allowed to be off by 1; adding 256 is a
		// full turn and changes nothing.
		assertEquals(46341, BitMath.sin(32 * U), 1);
		assertEquals(-46341, BitMath.sin(-32 * U), 1);
		assertEquals(-46341, BitMath.sin(224 * U + 256 * U), 1);
		// launchShot's direction 32.0 is (-sin, cos): up the table and to the left
		assertEquals(46341, BitMath.sin(32 * U + 64 * U), 1);
		assertEquals(-46341, BitMath.sin(160 * U + 64 * U), 1);
		// 0.886 × 65536 = 58064.9, which rounds to 58065.
		assertEquals(58065, BitMath.parseFixed("0.886"));
		assertEquals(-3 * U / 2, BitMath.parseFixed("-1.5"));
	}

	@Test
	public void bitsPickTheBallsToScore() {
		// 0x90 has bits 4 and 7 set. nextBit searches upward from after the given index and
		// prevBit searches downward, with -1 starting either search; both give -1 when no bit is
		// left. 0x3fffff has 22 ones.
		assertEquals(4, BitMath.nextBit(0x90, -1));
		assertEquals(7, BitMath.nextBit(0x90, 4));
		assertEquals(-1, BitMath.nextBit(0x90, 7));
		assertEquals(7, BitMath.prevBit(0x90, -1));
		assertEquals(4, BitMath.prevBit(0x90, 7));
		assertEquals(22, BitMath.bitCount(0x3fffff));
	}

	@Test
	public void normalizeZeroVector() {
		int[] v = {0, 0};
		// A zero vector stays zero and has length 0. (3, -4) has length 5 and becomes 0.6 × 65536
		// = 39321 and -0.8 × 65536 = -52428, both truncated.
		assertEquals(0, Vec2.normalize(v, v));
		assertArrayEquals(new int[] {0, 0}, v);
		v = new int[] {3 * U, -4 * U};
		assertEquals(5 * U, Vec2.normalize(v, v));
		assertArrayEquals(new int[] {39321, -52428}, v);
	}

	@Test
	public void ballAtPocketMouthEdge() {
		// the right middle pocket at the table's edge; its mouth on the cushion line ends where the pocket's circle crosses it
		int[] p = Geometry.pockets[3];
		int cushion = 2219980;
		// edge is sqrt(p[2]² - (p[0] - cushion)²), treating p[2] as the radius of the pocket's
		// circle around x p[0].
		int edge = (int) Math.sqrt((double) p[2] * p[2] - (double) (p[0] - cushion) * (p[0] - cushion));
		int[] pos = new int[2], normal = new int[2];
		// A move across the cushion line at y = edge stays in the mouth and ends where it aimed,
		// so slideAlong returns false. One unit further out, the ball hits the cushion, stops at x
		// = cushion and gets normal (-1, 0).
		assertFalse("into the pocket", Geometry.slideAlong(pos, normal, new int[] {cushion - U, edge}, new int[] {cushion + U, edge}));
		assertArrayEquals(new int[] {cushion + U, edge}, pos);
		assertTrue("onto the cushion", Geometry.slideAlong(pos, normal, new int[] {cushion - U, edge + 1}, new int[] {cushion + U, edge + 1}));
		assertArrayEquals(new int[] {cushion, edge + 1}, pos);
		assertArrayEquals(new int[] {-U, 0}, normal);
		assertEquals(3, Geometry.nearestPocket(pos));
	}
}
