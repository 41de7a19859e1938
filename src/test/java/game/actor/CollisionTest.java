package game.actor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The one utility class: rolls, rect geometry and the short-array streams of the saves. */
public class CollisionTest {

	@Test
	public void randomStaysInItsRangesAndReachesBothEnds() {
		boolean[] seen = new boolean[4];
		boolean low = false, high = false;
		for (int i = 0; i < 2000; i++) {
			int n = Collision.random(4);
			assertTrue(n >= 0 && n < 4);
			seen[n] = true;
			int r = Collision.random(5, 7);
			assertTrue(r >= 5 && r <= 7);
			low |= r == 5;
			high |= r == 7;
		}
		assertTrue(seen[0] && seen[3] && low && high);
		assertEquals(0, Collision.random(0));
		assertEquals(3, Collision.random(3, 3));
	}

	@Test
	public void rollsHonourTheirOdds() {
		for (int i = 0; i < 500; i++) {
			assertFalse(Collision.roll(0));
			assertTrue(Collision.roll(100));
			assertFalse(Collision.roll(0, 10));
			assertTrue(Collision.roll(10, 10));
		}
		// an already rolled value against cumulative thresholds 50, 80, 100
		assertTrue(Collision.rollHit(50, 49));
		assertFalse(Collision.rollHit(50, 50));
		assertTrue(Collision.rollHit(80, 50));
	}

	@Test
	public void rectsOverlapTouchAndMove() {
		short[] a = {0, 0, 10, 10};
		assertTrue(Collision.intersects(a, new short[] {10, 10, 20, 20}));
		assertFalse(Collision.intersects(a, new short[] {11, 0, 20, 10}));
		assertFalse(Collision.intersects(a, null));
		assertTrue(Collision.contains(10, 0, a));
		assertFalse(Collision.contains(5, 11, a));
		Collision.translate(a, 5, -5);
		assertArrayEquals(new short[] {5, -5, 15, 5}, a);
	}

	@Test
	public void integerGeometry() {
		assertEquals(12, Collision.sqrt(144));
		assertEquals(12, Collision.sqrt(168));
		assertEquals(0, Collision.sqrt(-4));
		assertEquals(0, Collision.angle(10, 0));
		assertEquals(64, Collision.angle(0, 10));
		assertEquals(128, Collision.angle(-10, 0));
		assertEquals(0, Collision.polarX(100, 64));
		assertEquals(100, Collision.polarY(100, 64));
	}

	@Test
	public void shortArraysRoundTripAndNullIsAnEmptyCount() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		Collision.writeArray(new short[] {3, -1, 700}, out);
		Collision.writeArray(null, out);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertArrayEquals(new short[] {3, -1, 700}, Collision.readArray(in));
		assertNull(Collision.readArray(in));
		assertEquals(-1, in.read());
	}
}
