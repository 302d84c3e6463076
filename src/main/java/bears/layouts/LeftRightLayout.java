/*
 * Lays children out left to right in one row, each with spacing around it and a vertical offset
 * from getYOff, and getPanelAt replays that walk to hit-test clicks. The width sums the children;
 * the height is the tallest child plus two spacings.
 */
package bears.layouts;

import bears.Layout;
import bears.Panel;

import java.util.ArrayList;
import java.util.List;

public class LeftRightLayout extends Layout {

	public LeftRightLayout(Anchor anchor, Panel parent) {
		super(anchor, parent);
	}
	public LeftRightLayout(Anchor anchor) {
		super(anchor);
	}
	public void layoutNextComponent(Panel p) {
		transl(spacing, spacing + getYOff(p));
	}
	public void layoutComponentDone(Panel p) {
		// Takes back the vertical shift from layoutNextComponent, so each child starts from the
		// same top line.
		transl(spacing + p.width, -spacing - getYOff(p));
	}
	public Panel getPanelAt(int clickX, int clickY, List<Panel> components,
			boolean selectInteriorScrolledPanels) {
		int curX = getX();
		int curY = getY();
		for (Panel p : components) {
			curX += spacing;
			curY += spacing + getYOff(p);
			if (clickX >= curX && clickX <= curX + p.width && clickY >= curY
					&& clickY <= curY + p.height) {
				return p.getPanelAt(clickX - curX, clickY - curY, selectInteriorScrolledPanels);
			}
			curX += spacing + p.width;
			curY -= spacing + getYOff(p);
		}
		return null;
	}
	public int getCalculatedWidth(ArrayList<Panel> children) {
		// With spacing 5 and widths 20 and 30, this gives 5 + 25 + 35 = 65.
		int width = spacing;
		for (Panel p : children) {
			width += spacing + p.width;
		}
		return width;
	}
	public int getCalculatedHeight(ArrayList<Panel> children) {
		int height = 0;
		for (Panel p : children) {
			height = Math.max(spacing + p.height + spacing, height);
		}
		return height;
	}
}
