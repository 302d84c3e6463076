/*
 * A fixed-size panel that draws nothing and only takes up space in a layout.
 */
package bears;

import org.newdawn.slick.Graphics;

public class Spacer extends LeafPanel {

	public Spacer(int pxWide, int pxHigh) {
		width = pxWide;
		height = pxHigh;
	}

	@Override
	public void render(Graphics g, long ticks) {
		// Do nothing
	}

}
