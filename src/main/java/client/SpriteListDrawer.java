package client;

import java.util.Collections;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.newdawn.slick.Graphics;

import shared.BBox;
import shared.FrontendSprite;
import shared.Map;
import shared.Util;

public class SpriteListDrawer {
	public static Logger logger = Logger.getLogger(SpriteListDrawer.class);

	
	public void draw(long ticks, Graphics g, BBox screenBounds) {
		// This sorts the shared Map.sprites list in place, so its order changes for every other
		// user.
		LinkedList<FrontendSprite> spriteList = Map.sprites;
		
		//before we draw this frame, we sort by correct BBox.Y order
		Collections.sort(spriteList, new SpriteRepYOrderSorter());
		// Applied after the y sort: the stable sort yields non-mans by bottom edge, then mans by
		// bottom edge, so mans draw on top.
		Collections.sort(spriteList, new SpriteImportanceSorter());
		
		//draw all extras, so they don't lap the sprites
		for(FrontendSprite sprite : spriteList){
			// Called in both loops, so each sprite is moved toward its box twice per frame.
			updateDrawPosition(sprite);
			if(sprite.b.intersects(screenBounds))
				sprite.drawExtras(g);
		}
		
		//then draw in a batch, for optimization sake
		
		Loader.spriteSheet.startUse();
		for(FrontendSprite sprite : spriteList){
			updateDrawPosition(sprite);
			if(sprite.b.intersects(screenBounds))
				sprite.drawFromBound(Loader.spriteSheet, g, ticks);
		}
		Loader.spriteSheet.endUse();
	}


	
	private static float rate = .13f;
	private void updateDrawPosition(FrontendSprite s){
		s.x = Util.lerp(s.x, s.b.x, rate);
		s.y = Util.lerp(s.y, s.b.y, rate);
	}
	
	
	public static void spritesReceivedByClient(){
		//this function could check for added/removed sprites from the last received set. 
		//Then it could trigger a sound/animation for that newly added sprite.
	}
	
}
