/*
 * Stacks children top to bottom, each indented by spacing plus getXOff and moved down by its
 * height plus spacing; getPanelAt follows the same walk to find the clicked child. The width is
 * the widest child plus two spacings.
 */
package bears.layouts;

import bears.Layout;
import bears.Panel;

import java.util.ArrayList;
import java.util.List;

/** Similar to the BoxLayout. */
public class UpDownLayout extends Layout {
	public UpDownLayout(Anchor anchor, Panel parent) {
		super(anchor, parent);
	}
	public UpDownLayout(Anchor anchor) {
		super(anchor);
	}
	public void layoutNextComponent(Panel p) {
		transl(spacing + getXOff(p), spacing);
	}
	public void layoutComponentDone(Panel p) {
		// Takes back the indent so each child starts from the layout's left edge, while y moves
		// past the child and its trailing spacing.
		transl(-spacing - getXOff(p), p.height + spacing);
	}
	public Panel getPanelAt(int clickX, int clickY, List<Panel> components,
			boolean selectInteriorScrolledPanels) {
		int curX = getX();
		int curY = getY();
		for (Panel p : components) {
			curX += spacing + getXOff(p);
			curY += spacing;
			if (clickX >= curX && clickX <= curX + p.width && clickY >= curY
					&& clickY <= curY + p.height)
				return p.getPanelAt(clickX - curX, clickY - curY, selectInteriorScrolledPanels);
			curY += spacing + p.height;
			curX -= spacing + getXOff(p);
		}
		return null;
	}
	public int getCalculatedWidth(ArrayList<Panel> children) {
		int width = 0;
		for (Panel p : children) {
			width = Math.max(spacing + p.width + spacing, width);
		}
		return width;
	}
	public int getCalculatedHeight(ArrayList<Panel> children) {
		int height = 0;
		for (Panel p : children) {
			// With spacing 4 and heights 10 and 20, this gives 18 + 28 = 46.
			height += spacing + p.height + spacing;
		}
		return height;
	}
}
