/*
 * Answers pixel sizes for text by handing each measurement to the wrapped AngelCodeFont; a char or
 * a char range is first made into a String, so every width goes through getWidth.
 */
package bears;

import org.newdawn.slick.AngelCodeFont;

/**
 * Measures text in pixels with an AngelCodeFont.
 */
public class FontAngelMetrics {
	private AngelCodeFont font;

	public FontAngelMetrics(AngelCodeFont font) {
		this.font = font;
	}

	public int charWidth(char c) {
		return font.getWidth(String.valueOf(c));
	}

	public int stringWidth(String s) {
		return font.getWidth(s);
	}

	public int charsWidth(char[] chars, int off, int len) {
		return font.getWidth(new String(chars, off, len));
	}

	public int getHeight() {
		return font.getLineHeight();
	}
}
