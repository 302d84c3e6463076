/*
 * Owns one shared Slick Input: init creates it only on the first call, and pollInput needs init to
 * have run.
 */
package client;

import org.apache.log4j.Logger;
import org.newdawn.slick.Input;

public class InputManager {

	public static Logger logger = Logger.getLogger(InputManager.class);
	public static Input input;

	public static void init(int windowWidth) {
		if (input == null) {
			input = new Input(windowWidth);
			Input.disableControllers();
		}
	}

	public static void pollInput() {
		input.poll(DisplayManager.windowWidth, DisplayManager.windowHeight);
	}



}
