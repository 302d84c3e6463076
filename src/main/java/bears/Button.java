/*
 * A push button that draws a fixed text label centred over the three-state background from
 * ButtonPanel. The label is measured with the font only once, when the button is built, and render
 * reuses those measured sizes on every frame.
 */
package bears;

import client.Loader;

import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Graphics;

import scratch.Pn;

public class Button extends ButtonPanel {
	public String s;
	private int textHeight;
	private int textWidth;
	
	/**
	 * Field initialisers run before the constructor body, so setText can measure with this font.
	 * The cached sizes reflect whichever font was held when the button was built.
	 */
	public AngelCodeFont f = Loader.westaBlackFont;

	private static final boolean centered = true;

	public Button(String s, int width, int height, Pn action) {
		super(width, height, action);
		setText(s);
	}

	/**
	 * Replaces the default "button" images that ButtonPanel's constructor already loaded.
	 */
	public Button(String s, int width, int height, String graphicPrefix, Pn action) {
		this(s, width, height, action);
		setImage(graphicPrefix);
	}

	@Override
	public String toString() {
		return "<" + super.toString() + " " + s + ">";
	}

	@Override
	public final void add(Panel p) {
		throw new UnsupportedOperationException("These elements may not contain children (or have them removed).");
	}

	@Override
	public final void remove(Panel p) {
		throw new UnsupportedOperationException("These elements may not contain children (or have them removed).");
	}

	@Override
	public void calculateSize() {
		// Not needed.
	}

	/**
	 * Hit testing stops here, so any point inside counts as this button.
	 */
	@Override
	public Panel getPanelAt(int x, int y, boolean selectInteriorScrolledPanels) {
		return this;
	}

	private void setText(String s) {
		this.s = s;
		this.textHeight = this.f.getHeight(s);
		this.textWidth = this.f.getWidth(s);
	}

	@Override
	public void render(Graphics g, long ticks) {
		if (!active) {
			return;
		}
		super.render(g, ticks);
		// Centres the label using the cached sizes. For example, width 100 and textWidth 60 give
		// xOff 20; the vertical position is shifted up one pixel.
		int xOff = (width - this.textWidth) / 2;
		this.f.drawString(xOff, ((height - this.textHeight) / 2) - 1, s, c);
	}
}
