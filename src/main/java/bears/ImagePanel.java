/*
 * A leaf panel whose background is an image and whose size is fixed at construction: the image's
 * size, optionally multiplied by an integer factor.
 */
package bears;

import org.newdawn.slick.Image;

public class ImagePanel extends LeafPanel {
	public ImagePanel(Image i) {
		this.background = i;
		this.width = i.getWidth();
		this.height = i.getHeight();
	}

	public ImagePanel(Image i, int factor) {
		this.background = i;
		this.width = i.getWidth() * factor;
		this.height = i.getHeight() * factor;
	}
}
