/*
 * Holds client settings as static fields and keeps the sound settings in sync with a Java
 * Preferences node. loadPrefs must run before get or save, since both use the stored node.
 * loadDefaults clears the node so that every key reloads at its default.
 */
package client;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class Config {
	
	public final static int VERSION = 3056;
	public static Logger logger = Logger.getLogger(Config.class);
	
	public static boolean introMusicOn = true;
	public static boolean allSoundOn = false;
	public static float musicVolume = 0.0f;
	public static float soundVolume = 0.0f;
	
	public static boolean edgeScrolling = true;
	

	private static Preferences prefs;
	
	
	
	public static void loadPrefs(Preferences p) {
		prefs = p;
		// The loaded defaults differ from the field initialisers, so allSoundOn ends true unless
		// it was stored as false; a stored non-numeric volume makes parseFloat throw.
		allSoundOn = Boolean.parseBoolean(get("allSoundOn", "true"));
		introMusicOn = Boolean.parseBoolean(get("introMusicOn", "true"));
		musicVolume = Float.parseFloat(get("musicVolume", "0.5"));
		soundVolume = Float.parseFloat(get("soundVolume", "1.0"));
	}
	
	public static void loadPrefs() {
		Preferences p = Preferences.userNodeForPackage(IslandsMain.class);
		logger.info("Loading preferences!");
		loadPrefs(p);
	}

	

	public static String get(String key, String def) {
		String value = prefs.get(key, def);
		if (value == null) {
			value = def;
		}
		logger.info("Preference " + key + " is " + value);
		return value;
	}

	/**
	 * Only the four sound keys persist; edgeScrolling, host and port keep their in-code values.
	 */
	public static void save() {
		prefs.put("allSoundOn", String.valueOf(allSoundOn));
		prefs.put("introMusicOn", String.valueOf(introMusicOn));
		prefs.put("musicVolume", String.valueOf(musicVolume));
		prefs.put("soundVolume", String.valueOf(soundVolume));
	}

	public static void loadDefaults() {
		Preferences p = Preferences.userNodeForPackage(IslandsMain.class);
		try {
			p.clear();
		} catch (BackingStoreException e) {
			logger.fatal("Unable to clear preferences: ", e);
		}
		logger.info("Loading preferences!");
		loadPrefs(p);
	}

	public static String host = "localhost";
	public static int port = 4006;
}
