/*
 * Starts the client by configuring debug logging, loading preferences, opening the display and
 * handing over to the splash screen, in that order.
 */
package client;

import client.states.SplashScreen;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import shared.Util;

public class IslandsMain{
	public static Logger logger = Logger.getLogger(IslandsMain.class);

	public static void main(String[] args) throws Throwable {
		Util.configureLogging(Level.DEBUG, false);
		Config.loadPrefs();
		Loader.loadDisplay();
		SplashScreen.drawAndLoad();
	}
}
