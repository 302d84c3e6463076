package eternity;

import bears.Desktop;

import client.InputManager;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.Music;
import org.newdawn.slick.util.InputAdapter;

/**
 * A screen of the game. States run stacked: the one on top takes the input and is drawn, and the
 * one below waits, detached from the input, until it returns. Between enterState and exitState the
 * state hears the Slick key and mouse events before its panels do.
 */
public abstract class GameState extends InputAdapter {
	protected Logger logger = Logger.getLogger(getClass());

	private static GameState running;
	private static boolean closing = false;

	/** Updates since the state began. */
	public long ticks = 0;
	/** Game seconds since the state began. */
	public float elapsedTime = 0;
	/** Milliseconds of game time that one update stands for. */
	public int deltaTime = 0;

	protected Desktop mainUIPanel;
	private boolean ended = false;

	/**
	 * Runs state on top of the running one until it ends or the window is closed, then returns.
	 * Closing the window ends every running state.
	 */
	public static void runStatesInStack(GameState state) {
		GameState below = running;
		if (below != null)
			below.exitState();
		running = state;
		state.enterState();
		while (!state.ended && !closing) {
			if (Display.isCloseRequested())
				closing = true;
			else
				state.frame();
		}
		state.exitState();
		running = below;
		if (below != null)
			below.enterState();
	}

	protected void frame() {
		InputManager.pollInput();
		input();
		update();
		draw();
		Display.update();
		Music.poll(deltaTime);
	}

	protected void makePage() {
	}

	public void enterState() {
		InputManager.input.addListener(this);
		if (mainUIPanel != null)
			InputManager.input.addMouseListener(mainUIPanel);
	}

	public void exitState() {
		InputManager.input.removeListener(this);
		if (mainUIPanel != null)
			InputManager.input.removeMouseListener(mainUIPanel);
	}

	public void endState() {
		ended = true;
	}

	public void input() {
	}

	public void update() {
		ticks++;
	}

	public void draw() {
	}
}
