/*
 * A leaf panel that shows an image scaled by an integer factor and runs an optional Pn action on
 * click, always reporting the click as handled.
 */
package bears;

import org.newdawn.slick.Image;

import scratch.Pn;

public class IconPanel extends LeafPanel {
	private Pn action;
	public int factor;

	public IconPanel(Pn action, Image i, int factor) {
		this.background = i;
		this.action = action;
		this.factor = factor;
	}

	public void calculateSize() {
		if (this.background != null) {
			// For example, a 16x16 image with factor 2 gives 32x32; a null background leaves the
			// size as it was.
			this.width = this.background.getWidth() * this.factor;
			this.height = this.background.getHeight() * this.factor;
		}
	}

	@Override
	public boolean mouseClick(int localX, int localY) {
		if (this.action != null) {
			this.action.eval();
		}
		return true;
	}
}
