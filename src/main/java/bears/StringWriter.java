/*
 * A panel that draws a single string in a bitmap font, optionally word-wrapped and with its height
 * fitted to the text. setMsg is the one entry point for text: it paginates when wrapping is on,
 * measures the result and, through calculateSize, resizes the height when autoSizeHeight is set.
 * An optional Ps action supplies the text; it is evaluated once at construction and again on every
 * update.
 */
package bears;

import client.Loader;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Graphics;

import scratch.Ps;

import shared.Logging;
import shared.Util;

public class StringWriter extends LeafPanel {

	public AngelCodeFont font;
	protected String msg;
	public boolean center;
	public boolean alignRight;
	private boolean wordWrap;
	public boolean autoSizeHeight;
	protected int messageWidth, messageHeight;
	public Ps action;

	public StringWriter(String fontName, String msg, int pxWide, int pxHigh) {
		wordWrap = false;
		autoSizeHeight = false;
		font = Loader.getFont(fontName);
		if (font == null) {
			Logging.fatal("Could not find font with name " + fontName);
		}
		width = pxWide;
		height = pxHigh;
		setMsg(msg);
	}

	public StringWriter(String fontName, int pxWide, int pxHigh, Ps action) {
		wordWrap = false;
		autoSizeHeight = false;
		font = Loader.getFont(fontName);
		if (font == null) {
			Logging.fatal("Could not find font with name " + fontName);
		}
		width = pxWide;
		height = pxHigh;
		this.action = action;
		setMsg(action.eval());
	}
	
	public StringWriter(String fontName, int pxWide, int pxHigh, Ps action, boolean wordWrap, boolean autoSize) {
		this(fontName, pxWide, pxHigh, action);
		// autoSizeHeight is set before setWordWrap so that the re-measure in setMsg already
		// resizes the height.
		autoSizeHeight = autoSize;
		setWordWrap(wordWrap);
	}

	public StringWriter(String fontName, String msg, int pxWide, int pxHigh, boolean wordWrap) {
		this(fontName, msg, pxWide, pxHigh);
		setWordWrap(wordWrap);
	}

	public StringWriter(String fontName, String msg, int pxWide, int pxHigh, boolean wordWrap, boolean autoSize) {
		this(fontName, msg, pxWide, pxHigh);
		autoSizeHeight = autoSize;
		setWordWrap(wordWrap);
	}

	public StringWriter(AngelCodeFont f, String msg, int pxWide, int pxHigh) {
		wordWrap = false;
		autoSizeHeight = false;
		font = f;
		width = pxWide;
		height = pxHigh;
		setMsg(msg);
	}

	public StringWriter(AngelCodeFont f, String msg, int pxWide, int pxHigh, boolean wordWrap) {
		// Wrapping is off for the first setMsg and is switched on by setWordWrap, which runs
		// setMsg again.
		this.wordWrap = false;
		autoSizeHeight = false;
		font = f;
		width = pxWide;
		height = pxHigh;
		setMsg(msg);
		setWordWrap(wordWrap);
	}
	
	@Override
	public void update(long ticks) {
		if (action != null) {
			String s = action.eval();
			// setMsg runs only when the text has changed, which avoids paginating and measuring on
			// every frame.
			if (!s.equals(msg)) setMsg(s);
		}
	}
	
	public void setMsg(String newMsg) {
		// Null becomes an empty string, so measuring and drawing always have text.
		if (newMsg == null) newMsg = "";
		if (wordWrap) {
			this.msg = Util.paginate(newMsg, width, font);
		} else {
			this.msg = newMsg;
		}
		messageWidth = font.getWidth(msg);
		messageHeight = font.getHeight(msg);
		calculateSize();
	}
	
	public void append(String newMsg) {
		// Appends to the stored text, which is the wrapped form when wordWrap is on.
		setMsg(this.msg + newMsg);
	}

	@Override
	public void render(Graphics g, long ticks) {
		if (msg != null) {
			// Text is centred vertically; horizontally, center takes priority over alignRight. At
			// width 100 and messageWidth 60, x is 20 when centred and 40 when right-aligned.
			int yOff = (height - messageHeight) / 2;
			if (center) {
				font.drawString((width - messageWidth) / 2, yOff, msg, c);
			} else if (alignRight) {
				font.drawString(width - messageWidth, yOff, msg, c);
			} else {
				font.drawString(0, yOff, msg, c);
			}
		}
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
		setMsg(msg);
	}
	
	@Override
	public final void calculateSize() {
		if (autoSizeHeight) {
			height = messageHeight;
		}
	}

}
