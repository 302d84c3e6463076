/*
 * Checks Mans agents cast with the Mans miracle and advanced through PlayState.update, as in the
 * game, by reading the static Map.agents, Map.sprites and resource counts. The tests cover food
 * gathered beside the farm and trees chopped nearest first beside the lumbermill. They also cover
 * dragging a mans to a new place, where it finds new work, and a bear catching a mans, which
 * removes its agent and its sprite.
 */
package server.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import client.GameFixture;
import client.Miracle;
import client.states.PlayState;

import org.junit.Test;

import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

/**
 * Mans are cast with the Mans miracle and the world runs through PlayState.update, as in the game.
 */
public class MansTest {

	private static AgentIF castMans(PlayState s, int worldX, int worldY) {
		s.activateMiracle(Miracle.castMans);
		// World to screen adds the offset, the inverse of the subtraction PlayState applies to
		// mouse positions.
		s.mousePressed(0, worldX + s.offX, worldY + s.offY);
		s.mouseReleased(0, worldX + s.offX, worldY + s.offY);
		// The new agent is the last one in Map.agents.
		return Map.agents.getLast();
	}

	private static void run(PlayState s, int updates) {
		for (int i = 0; i < updates; i++)
			s.update();
	}

	@Test
	public void aMansBesideTheFarmGathersFood() throws Throwable {
		PlayState s = GameFixture.newPlayState();
		AgentIF mans = castMans(s, -40, 100);
		assertEquals(FrontendSprite.MANS, mans.sprite.typeID);
		assertTrue(Map.sprites.contains(mans.sprite));
		assertEquals(mans, mans.sprite.agent);

		// Four work cycles plus 30 spare updates give 4 food and leave wood unchanged.
		run(s, 4 * Mans.WORK_TICKS + 30);
		assertEquals(4, s.getResourceUnused(Resource.FOOD));
		assertEquals(10, s.getResourceUnused(Resource.WOOD));
	}

	@Test
	public void aMansBesideTheLumbermillChopsTheNearestTreesOneByOne() throws Throwable {
		PlayState s = GameFixture.newPlayState();
		// All trees are removed so that only the two placed here can be chopped; near at x 0 is
		// closer to the mans at x 0.
		Map.sprites.removeIf(f -> f.typeID == FrontendSprite.TREE);
		FrontendSprite near = FrontendSprite.createTree(0, -40);
		FrontendSprite far = FrontendSprite.createTree(30, -40);
		Map.sprites.add(near);
		Map.sprites.add(far);
		castMans(s, 0, -100);

		run(s, 100);
		assertFalse(Map.sprites.contains(near));
		assertTrue(Map.sprites.contains(far));
		// calledFor is set on the far tree once the near one is gone. Wood reaches 11, then 12,
		// and stays at 12 with no trees left.
		assertTrue(far.calledFor);
		assertEquals(11, s.getResourceUnused(Resource.WOOD));
		run(s, 220);
		assertFalse(Map.sprites.contains(far));
		assertEquals(12, s.getResourceUnused(Resource.WOOD));
		run(s, 60);
		assertEquals(12, s.getResourceUnused(Resource.WOOD));
	}

	@Test
	public void draggingAMansOnItsIslandDropsItsTaskAndItFindsWorkWhereItIsPut() throws Throwable {
		PlayState s = GameFixture.newPlayState();
		Map.sprites.removeIf(f -> f.typeID == FrontendSprite.TREE);
		FrontendSprite tree = FrontendSprite.createTree(20, -40);
		Map.sprites.add(tree);
		AgentIF mans = castMans(s, -40, 100);
		run(s, Mans.WORK_TICKS + 20);
		assertEquals(1, s.getResourceUnused(Resource.FOOD));

		// Adding 32 aims inside the sprite box from its corner, and adding the offset turns that
		// into screen coordinates.
		int x = mans.sprite.b.x + 32 + s.offX, y = mans.sprite.b.y + 32 + s.offY;
		s.mousePressed(0, x, y);
		assertEquals(mans.sprite, PlayState.draggedAgent);
		s.mouseDragged(x, y, 40 + s.offX, -100 + s.offY);
		s.update();
		s.mouseReleased(0, 40 + s.offX, -100 + s.offY);
		assertNull(PlayState.draggedAgent);
		// The drop at world 40, -100 puts the box corner at 8, -132, which is 32 less on each
		// axis.
		assertEquals(8, mans.sprite.b.x);
		assertEquals(-132, mans.sprite.b.y);

		// At the new place food stays at 1, wood rises to 11 and the tree is chopped.
		run(s, 3 * Mans.WORK_TICKS);
		assertEquals(1, s.getResourceUnused(Resource.FOOD));
		assertEquals(11, s.getResourceUnused(Resource.WOOD));
		assertFalse(Map.sprites.contains(tree));
	}

	@Test
	public void aBearCatchesAMansThatComesNearAndItIsRemoved() throws Throwable {
		PlayState s = GameFixture.newPlayState();
		// A bear sprite must lie within 130 pixels of this mans; the second mans, far away, is the
		// control.
		AgentIF mans = castMans(s, -800, -160);
		FrontendSprite bear = null;
		for (FrontendSprite f : Map.sprites)
			if (f.typeID == FrontendSprite.BEARS && f.b.distanceSquaredFrom(mans.sprite.b) < 130 * 130)
				bear = f;
		assertNotNull(bear);
		AgentIF farAway = castMans(s, 200, 200);

		run(s, 60);
		assertTrue(mans.isDead);
		assertFalse(Map.agents.contains(mans));
		assertFalse(Map.sprites.contains(mans.sprite));
		// The caught mans's sprite ends at the bear's x.
		assertEquals(mans.sprite.b.x, bear.b.x);
		assertTrue(Map.agents.contains(farAway));
	}
}
