package client;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.PixelFormat;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.opengl.InternalTextureLoader;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.opengl.renderer.SGL;

public class DisplayManager {
	public static Logger logger = Logger.getLogger(DisplayManager.class);
	public static int windowWidth;
	public static int windowHeight;

	/** The display mode we're trying to set */
	protected static DisplayMode targetDisplayMode;
	/** The OpenGL graphics abstraction */
	public static SGL GL = Renderer.get();
	public static Graphics graphics;
	
	public static boolean smallMode = false;

	/**
	 * On desktops at most 800 pixels high the window shrinks to 688, so it fits below that height.
	 */
	public static void init() throws SlickException {
		int x = 1024;
		int y = 768;
		smallMode = false;
		if(Display.getDesktopDisplayMode().getHeight() <= 800){
			smallMode = true;
			x = 1024;
			y = 688;
		}
		
		createDisplay(x, y);
	}

	private static void createDisplay(int x, int y) throws SlickException {
		// Presets the mode before the context exists. A failure is only logged because
		// setDisplayModeAndReinit applies the mode again afterwards.
		try {
			Display.setDisplayMode(new DisplayMode(x,y));
			Display.setFullscreen(false);
		} catch (LWJGLException e) {
			logger.warn("Presetup didn't work: ", e);
		}

		logger.info("Starting display...");
		Display.setTitle("Leader of Mans");
		logger.info("LWJGL Version: " + Sys.getVersion());
		logger.info("TargetDisplayMode: " + targetDisplayMode);
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				// LWJGL takes alpha, depth and stencil bits here: 0 alpha, 8 depth, 0 stencil.
				PixelFormat format = new PixelFormat(0, 8, 0);
				try {
					Display.create(format);
				} catch (LWJGLException e) {
					logger.warn("Unable to create display: ", e);
					// Without a context nothing can render, so this rethrows and includes the
					// LWJGL version.
					throw new RuntimeException(
							"We were unable to create an openGl context:\n"
									+ "LWJGL Version: " + Sys.getVersion() + "\n"
									+ "Exception: " + e.toString());
				}
				return null;
			}
		});

		logger.info("Setting display mode...");
		// windowWidth and windowHeight are still 0 on the first call, so setDisplayMode never
		// skips it.
		setDisplayModeAndReinit(x, y);
	}

	/**
	 * Set a windowed display mode with the given size and recreate graphics and input
	 * 
	 * @param x
	 *            The width of the window
	 * @param y
	 *            The height of the window
	 * @throws SlickException
	 *             Thrown if there is a failure
	 */
	public static void setDisplayModeAndReinit(int x, int y) throws SlickException {
		// The mode must be set first, because Graphics and InputManager.init read the size it
		// stores.
		setDisplayMode(x, y, false);
		graphics = new Graphics(x, y);

		Display.setVSyncEnabled(true);
		logger.info("Initializing input manager...");
		InputManager.init(DisplayManager.windowWidth);
		logger.info("Initializing liggle wiggle...");
	}
	/**
	 * Set the display mode with the given parameters
	 * 
	 * @param width
	 *            The width of the window
	 * @param height
	 *            The height of the window
	 * @param fullscreen
	 *            True if we'd like fullscreen mode
	 * @throws SlickException
	 *             Thrown if there is a failure
	 */
	private static void setDisplayMode(int width, int height, boolean fullscreen)
			throws SlickException {

		// return if requested DisplayMode is already set
		if ((DisplayManager.windowWidth == width)
				&& (DisplayManager.windowHeight == height)
				&& (isFullscreen() == fullscreen)) {
			return;
		}

		try {
			targetDisplayMode = null;

			// A later mode of the exact size replaces the chosen one only if its frequency is not
			// lower and its bits per pixel are strictly higher.
			if (fullscreen) {
				DisplayMode[] modes = Display.getAvailableDisplayModes();
				int freq = 0;

				for (int i = 0; i < modes.length; i++) {
					DisplayMode current = modes[i];

					if ((current.getWidth() == width)
							&& (current.getHeight() == height)) {
						if ((targetDisplayMode == null)
								|| (current.getFrequency() >= freq)) {
							if ((targetDisplayMode == null)
									|| (current.getBitsPerPixel() > targetDisplayMode
											.getBitsPerPixel())) {
								targetDisplayMode = current;
								freq = targetDisplayMode.getFrequency();
							}
						}
					}
				}
			} else {
				targetDisplayMode = new DisplayMode(width, height);
			}

			if (targetDisplayMode == null) {
				throw new SlickException("Failed to find value mode: " + width
						+ "x" + height + " fs=" + fullscreen);
			}

			DisplayManager.windowWidth = width;
			DisplayManager.windowHeight = height;
			
			Display.setDisplayMode(targetDisplayMode);
			Display.setFullscreen(fullscreen);

			// GL setup needs a live context; before Display.create only the LWJGL mode is
			// recorded.
			if (Display.isCreated()) {
				logger.info("Starting display " + windowWidth + "x" + windowHeight);					
				GL.initDisplay(DisplayManager.windowWidth, DisplayManager.windowHeight);
				GL.enterOrtho(DisplayManager.windowWidth, DisplayManager.windowHeight);
			}

			// 16-bit modes switch the texture loader to matching 16-bit textures.
			if (targetDisplayMode.getBitsPerPixel() == 16) {
				InternalTextureLoader.get().set16BitMode();
			}
			
		} catch (LWJGLException e) {
			throw new SlickException("Unable to setup mode " + width + "x"
					+ height + " fullscreen=" + fullscreen, e);
		}
	}

	public static boolean isFullscreen() {
		return Display.isFullscreen();
	}
	public static Graphics g(){
		return graphics;
	}


}
