/*
 * A text label that reveals its message a few characters at a time, counting render calls rather
 * than elapsed time.
 */
package bears;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Graphics;

public class SlowStringWriter extends StringWriter {

	private int charsPerSec;
	private boolean isDone;
	public int initialDelay;
	/**
	 * fastMode advances the counter eight times faster.
	 */
	public boolean fastMode;

	public SlowStringWriter(String fontName, String msg, int pxWide, int pxHigh, int charsPerSec) {
		super(fontName, msg, pxWide, pxHigh);
		this.isDone = false;
		this.initialDelay = 0;
		this.fastMode = false;
		this.charsPerSec = charsPerSec;
	}

	public SlowStringWriter(AngelCodeFont fontName, String msg, int pxWide, int pxHigh, int charsPerSec) {
		super(fontName, msg, pxWide, pxHigh);
		this.isDone = false;
		this.initialDelay = 0;
		this.fastMode = false;
		this.charsPerSec = charsPerSec;
	}

	/**
	 * Render calls so far; getCharCount treats each one as a sixtieth of a second.
	 */
	public int counter = 0;

	@Override
	public void render(Graphics g, long ticks) {
		if (msg != null) {
			counter += (fastMode) ? 8 : 1;
			int charactersToDraw = getCharCount(counter);
			String newMsg = msg;
			// Once the count passes the message length, isDone latches true and the whole message
			// is drawn until reset is called.
			if (!(this.isDone || charactersToDraw > msg.length())) {
				newMsg = msg.substring(0,charactersToDraw);
			} else {
				isDone = true;
			}
			// Position uses the full message's measured size, so partial text starts where the
			// finished text will and grows without shifting.
			int yOff = (height - messageHeight) / 2;
			if (center) {
				font.drawString((width - messageWidth) / 2, yOff, newMsg, c);
			} else if (alignRight) {
				font.drawString(width - messageWidth, yOff, newMsg, c);
			} else {
				font.drawString(0, yOff, newMsg, c);
			}
		}
	}
	
	public int getCharCount(long ticks) {
		// With charsPerSec 30, initialDelay 20 and counter 80, the result is (60 * 30) / 60 = 30
		// characters. Before the delay passes the value is negative and is raised to 0.
		int charactersToDraw = ((counter-initialDelay) * charsPerSec) / 60;
		return Math.max(0,charactersToDraw);
	}	
	
	public void reset() {
		counter = 0;
		isDone = false;
	}
	 
	public boolean isDone(){
		return this.isDone;
	}

}
