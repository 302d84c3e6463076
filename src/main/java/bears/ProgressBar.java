/*
 * A text label drawn over a horizontal bar. The "full" image covers the share of the width given
 * by the progression fraction, and the "empty" image fills the whole bar beneath it.
 */
package bears;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import shared.Util;

public class ProgressBar extends StringWriter{
	private float progression;
	private Image empty;
	private Image full;
	
	public ProgressBar(int pxWide, int pxHigh, Image empty, Image completed, String font) {
		super(font, "", pxWide, pxHigh);
		progression = 0.0f;
		// Text is centred, and the message starts empty.
		center = true;
		full = completed;
		this.empty = empty;
	}
	
	public void setProgression(float alpha) {
		// Values outside 0..1 are clamped, so the full image never extends past the bar.
		progression = (float) Util.clamp(0, alpha, 1);
	}

	
	@Override
	public void render(Graphics g, long ticks) {
		super.renderBackground();
		int drawWidth = (int)(width*progression);
		empty.draw(0, 0,width,height, 0,0, empty.getWidth(), empty.getHeight());
		// The full image is cropped, not squeezed. At width 200 and progression 0.25 it covers 50
		// pixels using the left quarter of the source.
		full.draw(0, 0, drawWidth, height, 0,0, full.getWidth()*progression, full.getHeight());
		// StringWriter.render draws the text last, on top of the bar.
		super.render(g, ticks);
	}
	
}
