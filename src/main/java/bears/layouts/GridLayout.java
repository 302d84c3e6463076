/*
 * Places children in rows of itemsWide panels by moving a shared cursor with transl, and
 * getPanelAt repeats the same walk to find the clicked child. initialLayout resets the item
 * counter, so it must run before the per-child hooks. The calculated size is the widest row by the
 * tallest column.
 */
package bears.layouts;

import bears.Layout;
import bears.Panel;

import java.util.ArrayList;
import java.util.List;

/**
itemsWide sets the number of items across the grid. Heights depend on items.
*/

public class GridLayout extends Layout {
	public int itemsWide;
	private int i;

	public GridLayout(Anchor anchor, Panel parent, int width) {
		super(anchor, parent);
		itemsWide = width;
	}
	/**
	 * itemsWide stays 0 here and must be set to a positive value before layout, since the row
	 * checks take i % itemsWide.
	 */
	public GridLayout(Anchor anchor, Panel parent) {
		super(anchor, parent);
	}
	public void layoutNextComponent(Panel p) {
		// Each item gets spacing on its top and left; layoutComponentDone takes back the vertical
		// part.
		transl(spacing, spacing);
	}
	public void initialLayout() {
		super.initialLayout();
		i = 0;
	}
	public void layoutComponentDone(Panel p) {
		transl(spacing + p.width, -spacing);
		if (i % itemsWide == itemsWide - 1) {
			// With spacing 2 and width 10, each item moves x by 14, so three items move 42 and
			// stepping back 3*(2+10+2) = 42 returns to the row start; the next row then drops by
			// spacing plus the last panel's height.
			transl(-itemsWide * (spacing + p.width + spacing), spacing + p.height);
		}
		i++;
	}
	public Panel getPanelAt(int clickX, int clickY, List<Panel> components,
			boolean selectInteriorScrolledPanels) {
		int curX = getX();
		int curY = getY();
		// Counts items the same way as the field i, so rows wrap at the same children as in
		// layout.
		int i = 0;
		for (Panel p : components) {
			curX += spacing;
			curY += spacing;
			if (clickX >= curX && clickX <= curX + p.width && clickY >= curY
					&& clickY <= curY + p.height) {
				return p.getPanelAt(clickX - curX, clickY - curY, selectInteriorScrolledPanels);
			}
			curX += spacing + p.width;
			curY -= spacing;
			if (i % itemsWide == itemsWide - 1) {
				curX -= itemsWide * (spacing + p.width + spacing);
				curY += spacing + p.height;
			}
			i++;
		}
		return null;
	}
	public int getCalculatedWidth(ArrayList<Panel> children) {
		// Find the widest row.
		int largestWidth = 0;
		// Row count rounded up, e.g. 7 children with itemsWide 3 give 3 rows, the last holding one
		// child.
		int actualHeight = (int) Math.ceil(((double) children.size()) / ((double) itemsWide));
		for (int i = 0; i < actualHeight; i++) {
			int thisWidth = spacing; // horizontal position within each panel
			for (int j = 0; j < itemsWide && (j + i * itemsWide < children.size()); j++) {
				final Panel child = children.get(j + i * itemsWide);
				thisWidth += child.width + spacing + spacing;
			}
			largestWidth = Math.max(largestWidth,thisWidth);
		}
		return largestWidth;
	}
	public int getCalculatedHeight(ArrayList<Panel> children) {
		// Find the tallest column.
		int largestHeight = 0;
		int actualHeight = (int) Math.ceil(((double) children.size()) / ((double) itemsWide));
		for (int i = 0; i < itemsWide; i++) {
			int thisHeight = spacing; // vertical position within each column/total height
			// Column i holds children i, i+itemsWide, i+2*itemsWide and so on, stopping at the end
			// of the list.
			for (int j = 0; j < actualHeight && (i + j * itemsWide < children.size()); j++) {
				thisHeight += children.get(i + j * itemsWide).height + spacing + spacing;
			}
			largestHeight = Math.max(largestHeight, thisHeight);
		}
		return largestHeight;
	}
}
