package client;

import static org.junit.Assert.fail;

import bears.Button;
import bears.Desktop;
import bears.Panel;
import bears.StringWriter;

import client.states.PlayState;

import eternity.GameState;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.prefs.Preferences;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

import server.clock.Clock;

import shared.FrontendSprite;
import shared.Map;

/**
 * Starts the game once per JVM as a player does, through IslandsMain.main, and quits its title
 * screen. The loader's closing log line is turned into an exception, so the start stops short of
 * Display.destroy and System.exit and the window stays for the other tests. The build points
 * Java Preferences at target/prefs, so no test touches the player's.
 */
public class GameFixture {
	public static final List<String> loaderLog = new ArrayList<String>();
	/** The colours drawn when loading began: the window's centre, and 210 px left of it. */
	public static int splashCentre, splashBeside;
	private static boolean started = false;
	private static Robot robot;

	static class LoaderEnded extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	public static synchronized void start() throws Throwable {
		if (started)
			return;
		started = true;
		if (System.getProperty("java.util.prefs.userRoot") == null)
			fail("run the tests with the build's java.util.prefs.userRoot, away from the player's preferences");
		Preferences.userNodeForPackage(IslandsMain.class).clear();
		Logger.getLogger(Loader.class).addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent e) {
				loaderLog.add(e.getRenderedMessage());
				if ("Cleaning up...".equals(e.getRenderedMessage())) {
					splashCentre = screenPixel(DisplayManager.windowWidth / 2, DisplayManager.windowHeight / 2);
					splashBeside = screenPixel(DisplayManager.windowWidth / 2 - 210, DisplayManager.windowHeight / 2);
				}
				if ("Ending normally from loader".equals(e.getRenderedMessage()))
					throw new LoaderEnded();
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		endWhenRunning(() -> Loader.titleScreen);
		try {
			IslandsMain.main(new String[0]);
			fail("the loader did not end");
		} catch (LoaderEnded e) {
		}
		robot = new Robot();
	}

	public static int screenPixel(int x, int y) {
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, DisplayManager.windowHeight - 1 - y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		return (b.get(0) & 255) << 16 | (b.get(1) & 255) << 8 | (b.get(2) & 255);
	}

	/**
	 * From another thread, ends the state that which() names once it has run a few ticks.
	 */
	public static void endWhenRunning(Supplier<GameState> which) {
		Thread t = new Thread(() -> {
			while (true) {
				GameState s = which.get();
				if (s != null && s.ticks > 3) {
					s.endState();
					return;
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * A fresh play screen on an empty world, as the title screen's Play makes it.
	 */
	public static PlayState newPlayState() throws Throwable {
		start();
		Map.sprites.clear();
		Map.agents.clear();
		Clock.getInstance().pulseListeners.clear();
		Plot.plotPoints.clear();
		Plot.createdMans = Plot.createdTent = Float.MAX_VALUE;
		FrontendSprite.dockPair = null;
		return new PlayState();
	}

	/**
	 * Holds the key (java.awt.event.KeyEvent code) down in the window while run runs.
	 */
	public static void whileKeyDown(int awtKey, int lwjglKey, Runnable run) {
		robot.mouseMove(Display.getX() + 500, Display.getY() + 300);
		robot.keyPress(awtKey);
		waitForKey(lwjglKey, true);
		try {
			run.run();
		} finally {
			robot.keyRelease(awtKey);
			waitForKey(lwjglKey, false);
		}
	}

	private static void waitForKey(int lwjglKey, boolean down) {
		for (int i = 0; i < 200 && Keyboard.isKeyDown(lwjglKey) != down; i++) {
			robot.delay(5);
			Display.processMessages();
		}
		if (Keyboard.isKeyDown(lwjglKey) != down)
			fail("key " + lwjglKey + " never went " + (down ? "down" : "up"));
	}

	public static String text(StringWriter w) throws Exception {
		return (String) field(StringWriter.class, "msg").get(w);
	}

	/**
	 * Every panel the desktop finds under the pointer, moving it over the window on an 8 px raster,
	 * with the first point found on each.
	 */
	public static LinkedHashMap<Panel, Point> panels(Desktop d) {
		LinkedHashMap<Panel, Point> found = new LinkedHashMap<Panel, Point>();
		for (int y = 0; y < DisplayManager.windowHeight; y += 8)
			for (int x = 0; x < DisplayManager.windowWidth; x += 8) {
				d.mouseMoved(x, y, x, y);
				for (Panel p : d.hoverFocus.values())
					if (p != null && !found.containsKey(p))
						found.put(p, new Point(x, y));
			}
		return found;
	}

	/**
	 * Clicks the button with this label as the mouse would.
	 */
	public static void clickButton(Desktop d, String label) {
		for (java.util.Map.Entry<Panel, Point> e : panels(d).entrySet())
			if (e.getKey() instanceof Button && ((Button) e.getKey()).s.equals(label)) {
				click(d, e.getValue());
				return;
			}
		fail("no button " + label);
	}

	public static void click(Desktop d, Point p) {
		d.mousePressed(0, p.x, p.y);
		d.mouseReleased(0, p.x, p.y);
		d.mouseClicked(0, p.x, p.y, 1);
	}

	public static Desktop screen(GameState s) throws Exception {
		return (Desktop) field(GameState.class, "mainUIPanel").get(s);
	}

	public static Desktop hud(PlayState s) throws Exception {
		return (Desktop) field(PlayState.class, "mainUIPanel").get(s);
	}

	public static BuildGrid buildGrid(PlayState s) throws Exception {
		return (BuildGrid) field(PlayState.class, "buildGrid").get(s);
	}

	public static Map map(PlayState s) throws Exception {
		return (Map) field(PlayState.class, "map").get(s);
	}

	/**
	 * A click of the left button in the window, polled by the game's input as frames poll it: the
	 * frame runs between the press and the release.
	 */
	public static void clickInWindow(Runnable frame) {
		robot.mouseMove(Display.getX() + 500, Display.getY() + 300);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		waitForButton(true);
		InputManager.pollInput();
		frame.run();
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitForButton(false);
		InputManager.pollInput();
	}

	private static void waitForButton(boolean down) {
		for (int i = 0; i < 200 && Mouse.isButtonDown(0) != down; i++) {
			robot.delay(5);
			Display.processMessages();
		}
	}

	private static java.lang.reflect.Field field(Class<?> c, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
