/*
 * Tests building on the play screen. Resources dropped on 32-pixel cells form a pattern, and
 * Return either turns a known pattern into its building, charging for it, or clears the cells when
 * the pattern is unknown or cannot be paid. Each test starts from GameFixture.newPlayState on an
 * empty world. It drops resources by calling pickupResource and then mouseReleased at a screen
 * point shifted by the view offset, and it reads the build grid through the fixture.
 */
package client;

import static client.GameFixture.buildGrid;
import static client.GameFixture.newPlayState;
import static client.GameFixture.panels;
import static client.GameFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bears.Panel;
import bears.StringWriter;

import client.states.PlayState;

import java.awt.event.KeyEvent;

import org.junit.Test;
import org.lwjgl.input.Keyboard;

import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

/**
 * Resources are dropped from the pointer and Return is pressed in the window, as a player does.
 */
public class BuildGridTest {
	/**
	 * The world point that cell 0, 0 is dropped at.
	 */
	private int baseX, baseY;

	/** Drops r at the cell col, row from the base point, in world pixels. */
	private void drop(PlayState s, Resource r, int col, int row) {
		s.pickupResource(r);
		// Adding offX and offY turns the world point into the screen point where the release is
		// made.
		s.mouseReleased(0, baseX + col * 32 + s.offX, baseY + row * 32 + s.offY);
	}

	private static void enter(PlayState s) {
		s.update();
		GameFixture.whileKeyDown(KeyEvent.VK_ENTER, Keyboard.KEY_RETURN, () -> s.input());
		s.update();
	}

	private void at(int x, int y) {
		baseX = x;
		baseY = y;
	}

	private static int built() {
		// Each build adds its sprite last, so the last sprite is the building just made.
		return Map.sprites.getLast().typeID;
	}

	private static void assertUnused(PlayState s, int food, int wood, int stone) {
		assertEquals(food, s.getResourceUnused(Resource.FOOD));
		assertEquals(wood, s.getResourceUnused(Resource.WOOD));
		assertEquals(stone, s.getResourceUnused(Resource.STONE));
	}

	@Test
	public void eachPatternBecomesItsBuildingAtThePivotAndCostsItsPrice() throws Throwable {
		PlayState s = newPlayState();
		s.SetResource(Resource.WOOD, 40);
		s.SetResource(Resource.FOOD, 10);
		s.SetResource(Resource.STONE, 40);

		at(400, 600);
		drop(s, Resource.WOOD, 0, 0);
		s.update();
		// A dropped wood is held back while its cell waits: unused wood falls from 40 to 39.
		assertUnused(s, 10, 39, 40);
		assertTrue(buildGrid(s).isActive());
		boolean prompt = false;
		for (Panel p : panels(buildGrid(s).d).keySet())
			prompt |= p instanceof StringWriter && text((StringWriter) p).equals("[return] to build");
		assertTrue(prompt);
		enter(s);
		assertEquals(FrontendSprite.FARM, built());
		// The farm's box sits 32 px left of the drop point and 48 px above it, at 368, 552.
		assertEquals(400 - 32, Map.sprites.getLast().b.x);
		assertEquals(600 + 16 - 64, Map.sprites.getLast().b.y);
		assertFalse(buildGrid(s).isActive());
		assertUnused(s, 10, 39, 40);

		at(600, 600);
		drop(s, Resource.FOOD, 0, 0);
		enter(s);
		assertEquals(FrontendSprite.TENT, built());
		// The tent records the elapsed time from before the second update in enter, one 1/60 s
		// tick earlier.
		assertEquals(s.elapsedTime - 1 / 60f, Plot.createdTent, 1e-4);
		assertUnused(s, 9, 39, 40);

		at(800, 600);
		drop(s, Resource.WOOD, 0, 0);
		drop(s, Resource.WOOD, 1, 0);
		enter(s);
		assertEquals(FrontendSprite.DOCK, built());
		// Two wood side by side make a dock, and unused wood goes from 39 to 37.
		assertUnused(s, 9, 37, 40);

		at(1000, 600);
		for (int i = 0; i < 4; i++)
			drop(s, Resource.STONE, i % 2, i / 2);
		enter(s);
		assertEquals(FrontendSprite.BARRACKS, built());
		assertUnused(s, 9, 37, 36);

		at(1200, 600);
		for (int i = 0; i < 4; i++)
			drop(s, Resource.WOOD, i % 2, i / 2);
		enter(s);
		assertEquals(FrontendSprite.LUMBERMILL, built());
		assertUnused(s, 9, 33, 36);

		at(1400, 600);
		drop(s, Resource.FOOD, 0, 0);
		// Row 1 lies one cell below the pivot: food left and right, wood between them.
		drop(s, Resource.FOOD, -1, 1);
		drop(s, Resource.WOOD, 0, 1);
		drop(s, Resource.FOOD, 1, 1);
		enter(s);
		assertEquals(FrontendSprite.HUT, built());
		assertUnused(s, 6, 32, 36);

		at(1600, 600);
		drop(s, Resource.WOOD, 0, 0);
		drop(s, Resource.WOOD, 1, 0);
		drop(s, Resource.STONE, 0, 1);
		drop(s, Resource.STONE, 1, 1);
		enter(s);
		assertEquals(FrontendSprite.JEWELER, built());
		// Two wood over two stone make a jeweler: wood 32 to 30, stone 36 to 34.
		assertUnused(s, 6, 30, 34);

		at(1800, 600);
		for (int i = 0; i < 6; i++)
			drop(s, Resource.WOOD, i % 2, i / 2);
		enter(s);
		assertEquals(FrontendSprite.MINE, built());
		assertUnused(s, 6, 24, 34);

		at(2000, 600);
		for (int i = 0; i < 9; i++)
			drop(s, Resource.STONE, i % 3, i / 3);
		enter(s);
		assertEquals(FrontendSprite.TEMPLE, built());
		// A 3 by 3 of stone makes a temple: stone 34 to 25.
		assertUnused(s, 6, 24, 25);
	}

	@Test
	public void enterOnNoPatternOrOneThatCannotBePaidBuildsNothingAndClearsTheCells() throws Throwable {
		PlayState s = newPlayState();
		s.SetResource(Resource.STONE, 1);
		int sprites = Map.sprites.size();
		at(400, 600);
		drop(s, Resource.WOOD, 0, 0);
		drop(s, Resource.STONE, 1, 0);
		// A new play screen starts with 10 wood and the test sets 1 stone, so the two drops leave
		// 9 wood and 0 stone unused.
		assertUnused(s, 0, 9, 0);
		enter(s);
		assertEquals(sprites, Map.sprites.size());
		// Clearing the cells returns what they held back, so the counts go back to 10 and 1.
		assertUnused(s, 0, 10, 1);
		assertTrue(buildGrid(s).cells.isEmpty());

		// A mine costs 6 wood beyond the 6 its cells hold back; 10 wood is not enough.
		for (int i = 0; i < 6; i++)
			drop(s, Resource.WOOD, i % 2, i / 2);
		// Six drops hold back 6 of the 10 wood, leaving 4.
		assertUnused(s, 0, 4, 1);
		enter(s);
		assertEquals(sprites, Map.sprites.size());
		assertUnused(s, 0, 10, 1);
		assertTrue(buildGrid(s).cells.isEmpty());
	}

	@Test
	public void cellsSnapToWholeStepsFromTheFirstAtMostFourAwayOnceEachAndNeverOnABuilding() throws Throwable {
		PlayState s = newPlayState();
		BuildGrid grid = buildGrid(s);
		at(400, 600);
		drop(s, Resource.WOOD, 0, 0);
		s.pickupResource(Resource.WOOD);
		// The offset 50, −20 rounds to 2 and −1 steps of 32 from the first cell at 384, 584, so
		// the cell lands at 448, 552.
		s.mouseReleased(0, 400 + 50 + s.offX, 600 - 20 + s.offY);
		assertEquals(2, grid.cells.size());
		assertEquals(384 + 64, grid.cells.getLast().x);
		assertEquals(584 - 32, grid.cells.getLast().y);

		// Cell 2, −1 is already taken, and 5, 0 and 0, −5 are five steps out; all three are
		// refused, while 4, −4 is accepted.
		drop(s, Resource.WOOD, 2, -1);
		drop(s, Resource.WOOD, 5, 0);
		drop(s, Resource.WOOD, 0, -5);
		assertEquals(2, grid.cells.size());
		drop(s, Resource.WOOD, 4, -4);
		assertEquals(3, grid.cells.size());
		// Refused drops hold nothing back: 3 cells leave 7 of the 10 wood.
		assertUnused(s, 0, 7, 0);

		at(0, -32);
		drop(s, Resource.WOOD, 0, 0);
		// This drop is refused too: still 3 cells and 7 wood.
		assertEquals(3, grid.cells.size());
		assertUnused(s, 0, 7, 0);
	}
}
