/*
 * Boots the client. loadGame configures logging, starts sound and intro music, loads fonts and
 * cuts named images out of the sprite sheet into public static fields. It then hands control to
 * the game state stack and exits the process when that returns. Fonts and images go through lazy
 * caches keyed by name, so repeated requests get the same loaded instance. Music is driven by
 * playMusic, setMusic and toggleMusic, which share the current Music object m and the remembered
 * song name.
 */
package client;

import client.states.PlayState;
import client.states.TitleScreen;

import eternity.GameState;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.lwjgl.Sys;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Music;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.SpriteSheet;
import org.newdawn.slick.openal.SoundStore;
import org.newdawn.slick.util.Log;
import org.newdawn.slick.util.ResourceLoader;

import shared.Logging;
import shared.Util;

public class Loader {
	/**
	 * When true, loadGame skips the intro music and the title screen and starts straight in
	 * PlayState, and Plot.init queues no story events.
	 */
	public static boolean debugMode = false;
	public static Logger logger = Logger.getLogger(Loader.class);
	
	public static GameState titleScreen;

	public static Music m;
	/**
	 * Remembered song name. playMusic sets it even when sound is off, so setMusic(true) can start
	 * it later. Its initial value lets music be switched on before any song was requested.
	 */
	private static String currentSong = "birthOfPeople";
	
	public static Image renderImage;
	public static Graphics renderGraphics;
	/**
	 * Width and height in pixels of the square off-screen renderImage created in loadGame.
	 */
	public static int renderImgSize = 256;

	public static boolean failed = false, testing = false;

	public static final String gameName = "Leader of Mans";

	public static AngelCodeFont  haloFontHuge;
	public static AngelCodeFont  verdanaFont;
	public static AngelCodeFont  verdanaFontShadowed;
	public static AngelCodeFont  haloFont23Black;
	public static AngelCodeFont  westaFont;
	public static AngelCodeFont  westa16Font;
	public static AngelCodeFont  westaBlackFont;
	public static AngelCodeFont  westaBlack16Font;
	
	/**
	 * Caches keyed by font base name and by image path. An entry is added only after a successful
	 * load, so each resource is read from disk once.
	 */
	private static HashMap<String, AngelCodeFont> fonts = new HashMap<String, AngelCodeFont>();
	private static HashMap<String, Image> images = new HashMap<String, Image>();
	public static SpriteSheet spriteSheet;
	public static Image man;
	public static Image wood;
	public static Image stone;
	public static Image gems;
	public static Image food;
	public static Image texturedBox;
	public static Image darkBox;
	public static Image cellImage;
	public static Image crosshairsImage;
	
	public static Image draggedAgent1;
	public static Image draggedAgent2;
	public static Image worshiperLady;
	public static Image worshiperGuy;
	public static Image worshiperBoth;
	
	public static Image spellMans;
	public static Image spellFire;
	public static Image spellLightning;
	public static Image spellHill;
	public static Image spellTree;
	
	public static AngelCodeFont getFont(String fontName)
	{
		// A font name maps to a pair of files, for example "westa" loads graphics/westa.png and
		// graphics/westa.fnt.
		if (!fonts.containsKey(fontName)) {
			try {
				AngelCodeFont f = Loader.makeFont("graphics/" + fontName + ".png", "graphics/"
						+ fontName + ".fnt");
				fonts.put(fontName, f);
				logger.debug("Loaded font " + fontName);
			} catch (SlickException e) {
				Logging.fatal("Could not load font by name " + fontName +
						". Check for .png and .fnt files.: "
						+ e.toString());
			}
		}
		// If loading failed and Logging.fatal returns, no entry exists and this yields null.
		return fonts.get(fontName);
	}
	
	public static Image getImage(String name) {
		if (!images.containsKey(name)) {
			try {
				// Nearest-neighbour filtering keeps pixel-art edges hard when the image is scaled.
				images.put(name, new Image(name, false, Image.FILTER_NEAREST));
				logger.debug("Loaded image " + name);
			} catch (SlickException e) {
				Logging.fatal("Could not load image by name " + name + ". "
						+ e.toString());
			}
		}
		return images.get(name);
	}

	public static InputStream loadResource(String fileName) {
		return ResourceLoader.getResourceAsStream(fileName);
	}

	public static void loadGame() {
		Util.configureLogging(Level.DEBUG, false);

		logger.info("Cleaning up...");
		System.gc();

		startSoundSystem();
		// Music starts before fonts and images load, so it plays during loading; debug runs stay
		// silent here.
		if (Config.introMusicOn && !debugMode){
			playMusic("birthOfPeople");
		}

		// load fonts
		haloFontHuge = getFont("halo");
		haloFont23Black = getFont("halo23");
		verdanaFont = getFont("VerdanaAscii");
		verdanaFontShadowed= getFont("VerdanaAsciiShadowed");
		westaFont = getFont("westa");
		westa16Font = getFont("westa16");
		westaBlackFont = getFont("westaBlack");
		westaBlack16Font = getFont("westaBlack16");
		
		// getSubImage takes pixel coordinates on the whole sheet, not cell indices. man at (128,
		// 16) is the 16x16 cell in column 8, row 1, while wood at (192, 112) spans the 2x2 cells
		// starting at column 12, row 7.
		spriteSheet = new SpriteSheet(getImage("graphics/art.png"), 16, 16);
		man = spriteSheet.copy().getSubImage(128, 16, 16, 16);
		wood = spriteSheet.copy().getSubImage(192, 112, 32, 32);
		stone = spriteSheet.copy().getSubImage(224, 112, 32, 32);
		food = spriteSheet.copy().getSubImage(192, 80, 32, 32);
		gems = spriteSheet.copy().getSubImage(192, 48, 32, 32);
		
		cellImage = spriteSheet.copy().getSubImage(96, 48, 32, 32);

		crosshairsImage = spriteSheet.copy().getSubImage(96, 80, 32, 32);
		
		draggedAgent1 = spriteSheet.copy().getSubImage(176, 16, 16, 16);
		draggedAgent2 = spriteSheet.copy().getSubImage(176, 32, 16, 16);

		worshiperLady = spriteSheet.copy().getSubImage(128, 112, 16, 32);
		worshiperGuy = spriteSheet.copy().getSubImage(144, 112, 16, 32);
		// This 32x32 region covers worshiperLady at x 128 and worshiperGuy at x 144 side by side.
		worshiperBoth = spriteSheet.copy().getSubImage(128, 112, 32, 32);
		
		spellMans = spriteSheet.copy().getSubImage(0, 144, 16, 16);
		spellFire = spriteSheet.copy().getSubImage(0, 160, 16, 16);
		spellLightning = spriteSheet.copy().getSubImage(0, 176, 16, 16);
		spellTree = spriteSheet.copy().getSubImage(16, 144, 16, 16);
		spellHill = spriteSheet.copy().getSubImage(16, 160, 16, 16);
		
		texturedBox = getImage("graphics/texturedBox.png");
		darkBox = getImage("graphics/darkBox.png");

		// A fixed seed makes Util.random yield the same sequence on every run.
		Util.random = new Random(5);

		// Holding a key produces repeated key events instead of a single one.
		Keyboard.enableRepeatEvents(true);

		try {
			// On failure only an error is logged, leaving renderImage and renderGraphics null.
			renderImage = new Image(renderImgSize, renderImgSize);
			renderGraphics = renderImage.getGraphics();
		} catch (SlickException e) {
			Log.error("creating local image or graphics context failed: "
					+ e.getMessage());
		}

		// Once runStatesInStack returns, the display is destroyed and the JVM exits, so loadGame
		// never returns to its caller.
		if(debugMode) //skip title
			GameState.runStatesInStack(new PlayState());
		else
			GameState.runStatesInStack(new TitleScreen());

		logger.info("Ending normally from loader");
		Display.destroy();
		System.exit(0);
	}

	public static AngelCodeFont makeFont(String img, String metrics)
			throws SlickException {
		// Builds a font from a glyph image and an AngelCode metrics file, with the same nearest
		// filtering as getImage. Unlike getFont it caches nothing and throws on failure.
		Image i = new Image(img, false, Image.FILTER_NEAREST);
		return new AngelCodeFont(metrics, i, true);
	}

	private static void startSoundSystem() {
		try {
			// Sound is initialised only when Config.allSoundOn is set. Any Throwable is logged and
			// swallowed, so the game carries on without sound.
			if (Config.allSoundOn)
				SoundStore.get().init();
		} catch (Throwable t) {
			logger.fatal("Very bad problem starting sound system: ", t);
		}
	}

	/**
	 * The names null, "null" and "None" only stop the current track and leave currentSong
	 * unchanged. Any other name becomes currentSong. With sound on, an empty name stops the music,
	 * while a real name is loaded from music/<name>.ogg, set to Config.musicVolume and looped.
	 */
	public static void playMusic(String songName) {
		if(songName == null || "null".equals(songName) || "None".equals(songName)){
			if(m != null)
				m.stop();
		}
		else{
			currentSong = songName;
			if (!Config.allSoundOn)
				return;
			if(currentSong == null|| currentSong.equals("")){
				if(m != null)
					m.stop();
				return;
			}
			try {
				if (Config.allSoundOn) {
					logger.info("Loading song <" + currentSong + ">....");
					// Each successful load replaces m, so later stop and playing calls act on the
					// newest track.
					m = new Music("music/" + currentSong + ".ogg", true);
					m.setVolume(Config.musicVolume);
					logger.info("Music loaded, playing....");
					m.loop();
				}
			} catch (SlickException e) {
				// If the constructor threw, the assignment never ran and m keeps its previous
				// value.
				logger.error("Problem with music.", e);
			} catch (Throwable t) {
				logger.error("Worse problem with music: ", t);
			}
		}
	}

	public static void loadDisplay() throws SlickException {
		IslandsMain.logger.info("lwjgl version: " + Sys.getVersion());
		// The nokeyboard value is read from the system property of that name.
		IslandsMain.logger.debug("No keyboard = "
				+ Boolean.getBoolean("org.lwjgl.opengl.Display.nokeyboard"));

		DisplayManager.init();
	}

	/**
	 * true reloads currentSong from the start through playMusic rather than resuming; false only
	 * stops m.
	 */
	public static void setMusic(boolean b) {
		if (b) {
			playMusic(currentSong);
		} else {
			if(m != null)
				m.stop();
		}
	}
	
	/**
	 * Starts the music when none plays, the intro song if no other was played. introMusicOn is then
	 * set to the resulting playing state.
	 */
	public static void toggleMusic(){
		setMusic(m == null || !m.playing());
		Config.introMusicOn = m != null && m.playing();
	}

}
