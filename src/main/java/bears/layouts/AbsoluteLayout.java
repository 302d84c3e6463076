/*
 * Layout hooks that leave children where they are and report a calculated size of zero; hit
 * testing checks children against boxes at the layout's own origin.
 */
package bears.layouts;

import bears.Layout;
import bears.Panel;

import java.util.ArrayList;
import java.util.List;

/** Layout that does not move its children. */
public class AbsoluteLayout extends Layout {
	public AbsoluteLayout(Anchor anchor, Panel parent) {
		super(anchor, parent);
	}
	public void layoutNextComponent(Panel p) {
	}
	public void layoutComponentDone(Panel p) {
	}
	public Panel getPanelAt(int clickX, int clickY, List<Panel> components,
			boolean selectInteriorScrolledPanels) {
		int curX = getX();
		int curY = getY();
		// Every child is tested at the same origin, so the first child in list order whose width
		// and height cover the click wins; edges are inclusive.
		for (Panel p : components) {
			if (clickX >= curX && clickX <= curX + p.width && clickY >= curY
					&& clickY <= curY + p.height) {
				return p.getPanelAt(clickX - curX, clickY - curY, selectInteriorScrolledPanels);
			}
		}
		return null;
	}
	public int getCalculatedWidth(ArrayList<Panel> children) {
		return 0;
	}
	public int getCalculatedHeight(ArrayList<Panel> children) {
		return 0;
	}
}
