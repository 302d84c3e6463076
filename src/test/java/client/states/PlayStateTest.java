/*
 * Drives a PlayState built by GameFixture.newPlayState through its input handlers, update and
 * draw. It then inspects the static Map.sprites and Map.agents lists, the resource counts and the
 * rendered frame. Helpers find HUD panels by type and by index in panel-map iteration order. press
 * and clickOn hand each mouse event to the state first and then to the HUD. The world test reads
 * GL pixels back and compares them with each map cell's colour. The remaining tests cover arrow
 * scrolling, resource drag and drop, miracles, dock pairing, the options gear and digit keys.
 */
package client.states;

import static client.GameFixture.clickButton;
import static client.GameFixture.endWhenRunning;
import static client.GameFixture.hud;
import static client.GameFixture.newPlayState;
import static client.GameFixture.panels;
import static client.GameFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bears.Desktop;
import bears.Panel;

import client.GameFixture;
import client.Loader;
import client.MiraclePanel;
import client.kunligo.ResourceImagePanel;

import eternity.GameState;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

import server.game.AgentIF;

import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

public class PlayStateTest {

	/**
	 * Map.sprites is static, so the count includes every sprite that newPlayState placed.
	 */
	private static int count(int typeID) {
		int n = 0;
		for (FrontendSprite f : Map.sprites)
			if (f.typeID == typeID)
				n++;
		return n;
	}

	/**
	 * index picks the n-th match in the panel map's iteration order; it throws
	 * IndexOutOfBoundsException when there are fewer matches.
	 */
	private static Point find(Desktop hud, Class<?> type, int index) {
		List<Point> found = new ArrayList<Point>();
		for (java.util.Map.Entry<Panel, Point> e : panels(hud).entrySet())
			if (type.isInstance(e.getKey()))
				found.add(e.getValue());
		return found.get(index);
	}

	/** One mouse press and release as Input hands them on: the state first, then its HUD. */
	private static void press(PlayState s, Desktop hud, Point p) {
		s.mousePressed(0, p.x, p.y);
		hud.mousePressed(0, p.x, p.y);
	}

	private static void clickOn(PlayState s, Desktop hud, Point p) {
		press(s, hud, p);
		// Completes the press with a single click and then a release, each passed to the state
		// before the HUD.
		s.mouseClicked(0, p.x, p.y, 1);
		hud.mouseClicked(0, p.x, p.y, 1);
		s.mouseReleased(0, p.x, p.y);
		hud.mouseReleased(0, p.x, p.y);
	}

	private static int[] pixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		// GL rows count up from the bottom, so screen y 0 reads row windowHeight - 1. Masking with
		// 255 turns the signed bytes into 0–255, and alpha is dropped.
		GL11.glReadPixels(x, client.DisplayManager.windowHeight - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		return new int[] { b.get(0) & 255, b.get(1) & 255, b.get(2) & 255 };
	}

	@Test
	public void theWorldHasItsIslandsBuildingsAndBearsDrawnChunkByChunkWithWaterAround() throws Throwable {
		PlayState s = newPlayState();
		assertEquals(15 + 13, count(FrontendSprite.TREE));
		assertEquals(13, count(FrontendSprite.ROCK));
		assertEquals(4, count(FrontendSprite.BEARS));
		assertEquals(1, count(FrontendSprite.LUMBERMILL));
		assertEquals(1, count(FrontendSprite.FARM));
		for (FrontendSprite f : Map.sprites)
			if (f.typeID == FrontendSprite.ROCK)
				assertEquals(144, f.imgSource.x);

		s.activateMiracle(client.Miracle.castMans);
		s.mousePressed(0, 300, 300);
		s.draw();
		s.draw();
		// Mans come last; every other sprite stands in the order of its bottom edge.
		assertEquals(FrontendSprite.MANS, Map.sprites.getLast().typeID);
		// The loop stops before the last index because the mans sprite at the end is outside the
		// bottom-edge order.
		for (int i = 1; i < Map.sprites.size() - 1; i++)
			assertTrue(Map.sprites.get(i - 1).b.y + Map.sprites.get(i - 1).b.height
					<= Map.sprites.get(i).b.y + Map.sprites.get(i).b.height);

		// Each map cell shows its own gradient colour and noise, so a chunk drawn in the wrong place
		// or upside down shows other colours.
		Map map = GameFixture.map(s);
		int land = 0, water = 0;
		for (int y = 100; y < 600; y += 37)
			for (int x = 10; x < 1000; x += 41) {
				// Screen to world subtracts the scroll offset; the sample x 10 with offX 50 is
				// world x -40.
				int wx = x - s.offX, wy = y - s.offY;
				boolean covered = false;
				for (FrontendSprite f : Map.sprites)
					covered |= f.b.growOutward(4, 4).intersects(new shared.BBox(wx, wy));
				if (covered)
					continue;
				int[] c = pixel(x, y);
				// floorDiv by 4 gives the map cell and rounds negatives down, so world x -1 is
				// cell -1, not 0.
				org.newdawn.slick.Color e = map.getColorAt(Math.floorDiv(wx, 4), Math.floorDiv(wy, 4));
				// Each channel is allowed to differ by up to 2.
				assertEquals(e.getRed(), c[0], 2);
				assertEquals(e.getGreen(), c[1], 2);
				assertEquals(e.getBlue(), c[2], 2);
				if (map.getIslandID(wx, wy) == -1)
					water++;
				else
					land++;
			}
		// Requires the sampling grid to hit both land and water.
		assertTrue(land > 5 && water > 5);
	}

	@Test
	public void arrowKeysScrollEasingInAndTheSpeedEasesOutAfter() throws Throwable {
		PlayState s = newPlayState();
		int x0 = s.offX, y0 = s.offY;
		List<Integer> steps = new ArrayList<Integer>();
		// The right arrow is held across 40 input calls; each step is how far offX dropped in that
		// call.
		GameFixture.whileKeyDown(KeyEvent.VK_RIGHT, Keyboard.KEY_RIGHT, () -> {
			for (int i = 0; i < 40; i++) {
				int before = s.offX;
				s.input();
				steps.add(before - s.offX);
			}
		});
		// Later steps are larger than earlier ones, which shows easing in; after 40 calls the
		// speed has still not reached SPEED.
		assertTrue(steps.get(39) > steps.get(5) && steps.get(5) >= steps.get(0));
		assertTrue(s.currentSpeed < PlayState.SPEED);
		GameFixture.whileKeyDown(KeyEvent.VK_UP, Keyboard.KEY_UP, () -> s.input());
		assertTrue(s.offY > y0);
		float speed = s.currentSpeed;
		int x1 = s.offX;
		// With no key held, one input call lowers currentSpeed without reaching 0 and leaves offX
		// unchanged.
		s.input();
		assertTrue(s.currentSpeed < speed && s.currentSpeed > 0);
		assertEquals(x1, s.offX);
		assertTrue(s.offX < x0);
	}

	@Test
	public void resourcesArePickedFromTheBarAndDroppedByDragOrByClickThenClick() throws Throwable {
		PlayState s = newPlayState();
		Desktop hud = hud(s);
		assertEquals(0, s.getResourceUnused(Resource.FOOD));
		assertEquals(10, s.getResourceUnused(Resource.WOOD));
		assertEquals(0, s.getResourceUnused(Resource.STONE));
		assertEquals(0, s.getResourceUnused(Resource.GEMS));
		// The second ResourceImagePanel; the counts below show it is wood.
		Point wood = find(hud, ResourceImagePanel.class, 1);

		press(s, hud, wood);
		// Dragging from the bar and releasing over the world drops one unit, so unused wood goes
		// from 10 to 9.
		s.mouseDragged(wood.x, wood.y, 700, 200);
		s.mouseReleased(0, 700, 200);
		hud.mouseReleased(0, 700, 200);
		assertEquals(9, s.getResourceUnused(Resource.WOOD));

		// A click on the bar only picks up, so wood stays at 9. Moving to the world and clicking
		// there drops the unit, giving 8.
		clickOn(s, hud, wood);
		assertEquals(9, s.getResourceUnused(Resource.WOOD));
		s.mouseMoved(wood.x, wood.y, 732, 200);
		clickOn(s, hud, new Point(732, 200));
		assertEquals(8, s.getResourceUnused(Resource.WOOD));

		// None left unreserved: nothing is picked up, so nothing is dropped.
		Point gems = find(hud, ResourceImagePanel.class, 3);
		// Unused gems are 0, so the drag picks nothing up, usedResources stays 0 and wood is
		// untouched.
		press(s, hud, gems);
		s.mouseDragged(gems.x, gems.y, 764, 200);
		s.mouseReleased(0, 764, 200);
		assertEquals(0, s.getResourceUnused(Resource.GEMS));
		assertEquals(0, (int) s.usedResources.get(Resource.GEMS));
		assertEquals(8, s.getResourceUnused(Resource.WOOD));
	}

	@Test
	public void eachMiracleIsActivatedByItsIconAndCastByTheNextClickOnTheWorld() throws Throwable {
		PlayState s = newPlayState();
		Desktop hud = hud(s);
		Point world = new Point(700, 500);
		int agents = Map.agents.size(), trees = count(FrontendSprite.TREE), rocks = count(FrontendSprite.ROCK);
		int sprites = Map.sprites.size();

		// A miracle icon sets activeMiracle; the next click on the world casts it and clears it.
		clickOn(s, hud, find(hud, MiraclePanel.class, 0));
		assertNotNull(s.activeMiracle);
		clickOn(s, hud, world);
		assertNull(s.activeMiracle);
		assertEquals(agents + 1, Map.agents.size());
		// The mans miracle adds one agent and one particle burst.
		assertEquals(1, s.particles.size());

		clickOn(s, hud, find(hud, MiraclePanel.class, 1));
		clickOn(s, hud, new Point(600, 500));
		assertEquals(trees + 1, count(FrontendSprite.TREE));
		FrontendSprite tree = Map.sprites.getLast();
		s.update();
		// A new tree starts below scale 0.1 after one update and reaches 1.0 after the 200 updates
		// below.
		assertTrue(tree.scale < 0.1f);

		clickOn(s, hud, find(hud, MiraclePanel.class, 2));
		clickOn(s, hud, new Point(800, 600));
		assertEquals(rocks + 1, count(FrontendSprite.ROCK));

		clickOn(s, hud, find(hud, MiraclePanel.class, 3));
		clickOn(s, hud, new Point(800, 300));
		// The fourth miracle brings the particle list to 4.
		assertEquals(4, s.particles.size());

		clickOn(s, hud, find(hud, MiraclePanel.class, 4));
		assertNotNull(s.activeMiracle);
		clickOn(s, hud, new Point(850, 300));
		assertNull(s.activeMiracle);
		// The fifth miracle adds three sprites and no particles.
		assertEquals(sprites + 3, Map.sprites.size());
		assertEquals(4, s.particles.size());

		for (int i = 0; i < 200; i++)
			s.update();
		assertEquals(1.0f, tree.scale, 0);
		// The casting bursts have emptied and are dropped; the fire burns on.
		assertEquals(1, s.particles.size());
		assertTrue(s.particles.getFirst().getParticleCount() > 0);
	}

	@Test
	public void theFirstDockAsksForAPartnerAndTheNextIsPairedWithIt() throws Throwable {
		PlayState s = newPlayState();
		// Wood is set to 20; two docks leave 16, so each dock costs 2.
		s.SetResource(Resource.WOOD, 20);
		s.build(FrontendSprite.DOCK, 50, 50);
		FrontendSprite first = Map.sprites.getLast();
		// The first dock waits in the static dockPair and asks for a partner through the talking
		// panel.
		assertSame(first, FrontendSprite.dockPair);
		assertTrue(s.talkingPanel.active);
		assertEquals("Please create a dock on another island for a destination.",
				text(s.talkingWriter).replace('\n', ' '));
		s.build(FrontendSprite.DOCK, -200, -20);
		FrontendSprite second = Map.sprites.getLast();
		// The second dock links both ways and clears dockPair.
		assertSame(first, second.pair);
		assertSame(second, first.pair);
		assertNull(FrontendSprite.dockPair);
		assertEquals(16, s.getResourceUnused(Resource.WOOD));
	}

	@Test
	public void theGearRunsTheOptionsOverTheGameWhichCarriesOnAfterBack() throws Throwable {
		newPlayState();
		GameState before = Loader.titleScreen;
		PlayState game = new PlayState() {
			@Override
			public void update() {
				super.update();
				try {
					if (ticks == 2)
						clickButton(hud(this), "");
					if (ticks == 3)
						endState();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		endWhenRunning(() -> Loader.titleScreen == before ? null : Loader.titleScreen);
		GameState.runStatesInStack(game);
		assertTrue(Loader.titleScreen instanceof OptionState);
		assertTrue(Loader.titleScreen.ticks > 3);
		assertEquals(3, game.ticks);
	}

	@Test
	public void digitKeysSetTheBuildingNumber() throws Throwable {
		PlayState s = newPlayState();
		s.keyPressed(Keyboard.KEY_3, '3');
		assertEquals(3, s.build);
		// A non-digit key leaves build as it was.
		s.keyPressed(Keyboard.KEY_A, 'a');
		assertEquals(3, s.build);
	}
}
