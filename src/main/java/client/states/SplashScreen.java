/*
 * Shows a splash screen and loads the game: drawAndLoad paints the logo centred on white and
 * flushes it with Display.update. It then runs Loader.loadGame, so the logo stays up during
 * loading.
 */
package client.states;

import client.DisplayManager;
import client.Loader;

import eternity.TickLimitedState;

import org.apache.log4j.Logger;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.Color;
import org.newdawn.slick.Image;

public class SplashScreen extends TickLimitedState {
	
	public static Logger logger = Logger.getLogger(SplashScreen.class);

	  
	  
	  
	  public static Image splashLogo;
		
	  
	  public SplashScreen(){
		  super(1.0/60);
		  
		  
		
	  }
	  
	  
	  public static void drawAndLoad(){
		  
		  splashLogo = Loader.getImage("graphics/splash.png");
		  
		  DisplayManager.g().setBackground(Color.white);
		  DisplayManager.g().clear();	
		
			// Centres the logo: an 800-wide window and a 200-wide logo give xoff 300.
			int xoff = (DisplayManager.windowWidth - splashLogo.getWidth()) / 2, yoff = (DisplayManager.windowHeight - splashLogo.getHeight()) / 2;
			
			splashLogo.draw(xoff,  yoff);

			Display.update();
			
			Loader.loadGame();
			
	  }
	
	  
	  
}
