/*
 * Renders one square chunk of the map into a cached image. It paints coloured blocks onto the
 * shared render graphics, copies that area into a new image and keeps a vertically flipped copy.
 * DrawAt then draws the cached image at a chunk position.
 */
package client.logic;

import client.Loader;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

import shared.Map;

public class MapChunk {
	public static Logger logger = Logger.getLogger(MapChunk.class);
	public static int pixelSize = 4;
	public int chunkX;
	public int chunkY;
	private Image img;
	public MapChunk(int x, int y, Map map) {
		chunkX = x;
		chunkY = y;
		Generate(map);
	}
	
	public void DrawAt(Graphics screen, int x, int y) {
		screen.drawImage(img, x * Loader.renderImgSize, y * Loader.renderImgSize);
	}
	
	public void Generate(Map map) {
		Graphics g = Loader.renderGraphics;
		// If renderImgSize were 256, each chunk would cover 64x64 map cells drawn as 4x4 blocks,
		// and chunk (1,0) would start at map x 64.
		int pixelCount = Loader.renderImgSize / pixelSize;
		for (int dx = 0; dx < pixelCount; dx++) {
			for (int dy = 0; dy < pixelCount; dy++) {
				int x = dx + chunkX * pixelCount;
				int y = dy + chunkY * pixelCount;
				Color c = map.getColorAt(x, y);
				g.setColor(c);
				g.fillRect(dx * pixelSize, dy * pixelSize, pixelSize, pixelSize);
			}
		}
		g.flush();
		try {
			img = new Image(Loader.renderImgSize, Loader.renderImgSize);
			g.setColor(new Color(255, 255, 255, 64));
			g.copyArea(img, 0, 0);
			img = img.getFlippedCopy(false, true);
			g.flush();
		} catch (SlickException e) {
			e.printStackTrace();
		}
		
	}
}
