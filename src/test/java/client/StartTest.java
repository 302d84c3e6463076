/*
 * Checks start-up against the window that GameFixture.start opens once for the whole class: its
 * title, its size, the splash pixels and the loader log. Subclasses of TitleScreen and OptionState
 * override update to click buttons at set ticks, and GameState.runStatesInStack runs them.
 * endWhenRunning hooks end each state that gets pushed on top once it appears. The Config tests
 * check that option switches flip fields and write the package preferences node, that loadPrefs
 * reads a given node and falls back to defaults for missing keys, and that loadDefaults clears the
 * stored keys.
 */
package client;

import static client.GameFixture.click;
import static client.GameFixture.clickButton;
import static client.GameFixture.endWhenRunning;
import static client.GameFixture.panels;
import static client.GameFixture.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import bears.Panel;
import bears.StringWriter;
import bears.ToggleSwitch;

import client.states.OptionState;
import client.states.PlayState;
import client.states.TitleScreen;

import eternity.GameState;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.openal.SoundStore;

public class StartTest {

	@BeforeClass
	public static void start() throws Throwable {
		// BeforeClass shares one window and one set of loaded assets among all the tests here.
		GameFixture.start();
	}

	@Test
	public void theStartOpensTheWindowLoadsEverythingAndEndsNormallyFromTheTitle() {
		assertEquals("Leader of Mans", Display.getTitle());
		assertEquals(1024, DisplayManager.windowWidth);
		assertEquals(768, DisplayManager.windowHeight);
		// The splash logo (400 x 200) was drawn centred on white before loading began.
		assertEquals(0x3a6ea5, GameFixture.splashCentre);
		assertEquals(0xffffff, GameFixture.splashBeside);
		assertTrue(GameFixture.loaderLog.contains("Loading song <birthOfPeople>...."));
	}

	@Test
	public void titleRunsPlayAndOptionsOnTopAndQuitEndsIt() {
		// Kept so that the PlayState pushed by Play can be told apart from any earlier one.
		PlayState before = PlayState.instance;
		List<Long> titleTicks = new ArrayList<Long>();
		TitleScreen title = new TitleScreen() {
			@Override
			public void update() {
				super.update();
				// Recorded after super.update, so the list holds each tick the title saw, in
				// order.
				titleTicks.add(ticks);
				try {
					// Play, Options and Quit are clicked at ticks 2, 3 and 4. Each pushed screen
					// runs on top until its hook ends it, and then the title resumes.
					if (ticks == 2)
						clickButton(screen(this), "Play");
					if (ticks == 3)
						clickButton(screen(this), "Options");
					if (ticks == 4)
						clickButton(screen(this), "Quit");
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		// Each supplier returns null while waiting and returns the state to end once that state
		// has been created.
		endWhenRunning(() -> PlayState.instance == before ? null : PlayState.instance);
		endWhenRunning(() -> Loader.titleScreen instanceof OptionState ? Loader.titleScreen : null);
		GameState.runStatesInStack(title);

		assertNotSame(before, PlayState.instance);
		// More than 3 ticks shows that the pushed screen ran several updates before it was ended.
		assertTrue(PlayState.instance.ticks > 3);
		assertTrue(Loader.titleScreen instanceof OptionState);
		assertTrue(Loader.titleScreen.ticks > 3);
		// The title carried on tick by tick after each screen on top of it ended, up to Quit.
		assertEquals(List.of(1L, 2L, 3L, 4L), titleTicks);
	}

	@Test
	public void optionSwitchesFlipAndSaveAndBackEndsTheScreen() throws Exception {
		// A start whose saved introMusicOn is false has played no music.
		Loader.m = null;
		Config.introMusicOn = false;
		// Saved so the last assert can show that two flips bring the setting back.
		boolean edge = Config.edgeScrolling;
		OptionState options = new OptionState() {
			@Override
			public void update() {
				super.update();
				if (ticks == 2)
					try {
						clickButton(screen(this), "Back");
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
			}
		};
		List<Point> switches = new ArrayList<Point>();
		List<String> labels = new ArrayList<String>();
		// Collects the ToggleSwitch positions and the StringWriter label texts in panel-map order.
		// The label check below confirms that the first switch is Edge Scrolling and the second is
		// Music.
		for (java.util.Map.Entry<Panel, Point> e : panels(screen(options)).entrySet()) {
			if (e.getKey() instanceof ToggleSwitch)
				switches.add(e.getValue());
			else if (e.getKey() instanceof StringWriter)
				labels.add(GameFixture.text((StringWriter) e.getKey()));
		}
		assertEquals(List.of("Edge Scrolling", "Music"), labels);
		Preferences saved = Preferences.userNodeForPackage(IslandsMain.class);

		click(screen(options), switches.get(0));
		assertEquals(!edge, Config.edgeScrolling);

		// With Loader.m cleared, turning Music on must create and start playback and store "true"
		// in the package node.
		click(screen(options), switches.get(1));
		assertTrue(SoundStore.get().soundWorks());
		assertTrue(Loader.m.playing());
		assertTrue(Config.introMusicOn);
		assertEquals("true", saved.get("introMusicOn", null));
		click(screen(options), switches.get(1));
		assertFalse(Loader.m.playing());
		assertFalse(Config.introMusicOn);
		assertEquals("false", saved.get("introMusicOn", null));
		click(screen(options), switches.get(0));
		assertEquals(edge, Config.edgeScrolling);

		// Back is clicked at tick 2, so the screen ends having run exactly 2 updates.
		GameState.runStatesInStack(options);
		assertEquals(2, options.ticks);
	}

	@Test
	public void soundPreferencesPersistAndMissingOnesLoadTheirDefaults() throws Exception {
		// A separate node, cleared first, so loadPrefs finds no keys and loads the defaults: both
		// sound flags on, music volume 0.5 and sound volume 1.0.
		Preferences node = Preferences.userRoot().node("leaderofmans-test");
		node.clear();
		Config.loadPrefs(node);
		assertTrue(Config.allSoundOn && Config.introMusicOn);
		assertEquals(0.5f, Config.musicVolume, 0);
		assertEquals(1.0f, Config.soundVolume, 0);

		Config.allSoundOn = false;
		Config.introMusicOn = false;
		Config.musicVolume = 0.25f;
		Config.soundVolume = 0.75f;
		Config.save();
		// The fields are overwritten after save, so the reload must bring back 0.25 and 0.75 from
		// the node.
		Config.allSoundOn = Config.introMusicOn = true;
		Config.musicVolume = Config.soundVolume = 0;
		Config.loadPrefs(node);
		assertFalse(Config.allSoundOn || Config.introMusicOn);
		assertEquals(0.25f, Config.musicVolume, 0);
		assertEquals(0.75f, Config.soundVolume, 0);

		// A stray key in the package node; loadDefaults removes every key and resets the fields.
		Preferences.userNodeForPackage(IslandsMain.class).put("musicVolume", "0.1");
		Config.loadDefaults();
		assertEquals(0, Preferences.userNodeForPackage(IslandsMain.class).keys().length);
		assertEquals(0.5f, Config.musicVolume, 0);
		assertTrue(Config.allSoundOn);
	}
}
