/*
 * Unit tests on shared types that need no window. Noise2D.main output is captured by swapping
 * System.out and checked for shape, range and repeatability. BBox is checked for intersection and
 * sign-keeping scaling, and a generated Map for island lookup by world position. A Packet is
 * checked for surviving Java serialization.
 */
package shared;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import client.logic.IslandPart;
import client.logic.MapChunk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SharedTest {

	private static String noiseTable() {
		PrintStream out = System.out;
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		// Restored in finally so that a throwing main does not leave System.out redirected for
		// later tests.
		System.setOut(new PrintStream(table));
		try {
			Noise2D.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return table.toString();
	}

	@Test
	public void noiseMainPrintsTheSame200By200TableOfThreeOctavesEachRun() {
		String table = noiseTable();
		String[] rows = table.split("\n");
		assertEquals(200, rows.length);
		double min = 0, max = 0;
		for (String row : rows) {
			String[] cells = row.split("\t");
			assertEquals(200, cells.length);
			for (String c : cells) {
				min = Math.min(min, Double.parseDouble(c));
				max = Math.max(max, Double.parseDouble(c));
			}
		}
		// The first cell of the table is exactly 0.0.
		assertEquals(0.0, Double.parseDouble(rows[0].split("\t")[0]), 0);
		assertTrue(min < -0.1 && max > 0.1 && min > -1.5 && max < 1.5);
		// Two runs print identical tables, so the output does not vary between runs.
		assertEquals(table, noiseTable());
	}

	@Test
	public void boxesIntersectOnlyWhereTheyOverlap() {
		BBox box = new BBox(0, 0, 10, 10);
		assertTrue(box.intersects(new BBox(9, 9, 5, 5)));
		assertTrue(box.intersects(new BBox(3, 3)));
		assertTrue(box.intersects(new BBox(-5, -5, 20, 20)));
		// Boxes that only touch at x 10 or y 10 do not intersect. A two-argument BBox is a point,
		// and a zero-width box intersects nothing.
		assertFalse(box.intersects(new BBox(10, 0, 5, 5)));
		assertFalse(box.intersects(new BBox(0, 10, 5, 5)));
		assertFalse(box.intersects(new BBox(-1, -1)));
		assertFalse(box.intersects(new BBox(5, 5, 0, 3)));
	}

	@Test
	public void pointsScaleToALengthKeepingTheirSign() {
		// The point -3, 4 has length 5; scaled to length 10 it becomes -6, 8. The zero point stays
		// 0, 0.
		BBox scaled = new BBox(-3, 4).normalizeWithSignTimes(10);
		assertEquals(-6, scaled.x);
		assertEquals(8, scaled.y);
		scaled = new BBox(0, 0).normalizeWithSignTimes(10);
		assertEquals(0, scaled.x);
		assertEquals(0, scaled.y);
	}

	@Test
	public void anIslandIsFoundByItsPartsAndWaterIsMinusOne() {
		Map map = new Map();
		map.generate();
		assertEquals(3, map.islandParts.size());
		for (int cluster = 0; cluster < 3; cluster++) {
			IslandPart part = map.islandParts.get(cluster).getFirst();
			// Part coordinates are map cells; multiplying by pixelSize gives world coordinates,
			// and each cluster's index is its island ID.
			float x = (float) part.x * MapChunk.pixelSize, y = (float) part.y * MapChunk.pixelSize;
			assertEquals(cluster, map.getIslandID(x, y));
			assertTrue(map.isOnLand(x, y));
		}
		assertEquals(-1, map.getIslandID(4000, 4000));
		assertFalse(map.isOnLand(-4000, 0));
	}

	@Test
	public void aPacketCarriesItsCommandAndDataThroughSerialization() throws Exception {
		Packet sent = new Packet("build", new Object[] { Resource.WOOD, new BBox(1, 2, 3, 4).toString() });
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(sent);
		Packet got = (Packet) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("build", got.getCommand());
		assertArrayEquals(sent.getData(), got.getData());
		assertEquals("<Packet: build>", got.toString());
		// A single null cast to Object gives a data array of length 1.
		assertEquals(1, new Packet("x", (Object) null).getData().length);
	}
}
