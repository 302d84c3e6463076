/*
 * Draws a block of text at the panel's top-left over its background, using a font looked up by
 * name at construction. Text passes through Util.paginate with the panel width and font before it
 * is stored.
 */
package bears;

import client.Loader;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Graphics;

import shared.Logging;
import shared.Util;

public class TextPanel extends LeafPanel {
	public AngelCodeFont font;
	private String text;

	public TextPanel(String text, String fontName, int pxWide, int pxHigh) {
		font = Loader.getFont(fontName);
		if (font == null)
			Logging.fatal("Could not find font with name " + fontName);
		width = pxWide;
		height = pxHigh;
		setText(text);
	}

	public void setText(String s) {
		text = Util.paginate(s, width, font);
	}

	public void render(Graphics g, long ticks) {
		super.renderBackground();
		font.drawString(0, 0, text);
	}

	public void sizeVerticallyToText() {
		// Measures the stored, already paginated text, so it reflects the last setText call; width
		// is left as it was.
		height = font.getHeight(text);
	}
}
