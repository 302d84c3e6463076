/*
 * A tree of rectangular UI panels that render, size and update themselves recursively. Each panel
 * owns a list of child panels and a Layout. render asks the layout where each child goes, gives
 * the child its accumulated parentTransform offset and the parent's tint, then recurses.
 * calculateSize works bottom-up, sizing children before asking the layout for this panel's size,
 * and add and remove keep that size and the layout current. update walks the children first, then
 * runs this panel's PanelEffect list and drops effects that report they are finished.
 */
package bears;

import bears.layouts.UpDownLayout;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

public class Panel {
	public static Logger logger = Logger.getLogger(Panel.class);

	/**
	 * Children are drawn, sized and updated in list order; add keeps entries unique.
	 */
	protected ArrayList<Panel> children = new ArrayList<Panel>();
	public ArrayList<PanelEffect> effects = new ArrayList<PanelEffect>();
	public double alpha = 1.0; // opacity; intended to be used for fading in and out
	/**
	 * Tint used for drawing. render rebuilds it from alpha, and a parent overwrites a child's
	 * value just before rendering that child.
	 */
	protected Color c;
	public int width, height;
	public Layout layout;
	public boolean active = true;

	public Image background;
	public boolean backgroundChopUp = false;
	public boolean backgroundTiled = false;
	/**
	 * Position of the most recently laid-out child, read back from the layout during render.
	 */
	public int startXpx, startYpx;
	/**
	 * How far the background extends beyond the panel on every side.
	 */
	public int backgroundPadding = 0; // pixels
	protected boolean hoveringIn = false;

	protected boolean mouseDownIn = false;
	public Panel mouseOverTooltip;

	/**
	 * When false, calculateSize leaves width and height as they were set by hand.
	 */
	public boolean autoResize = true;

	public Panel() {
		layout = new UpDownLayout(Layout.Anchor.TOP_LEFT, null);
	}

	/**
	 * The layout is told which panel it belongs to; the no-argument constructor builds an up-down
	 * layout without making this call.
	 */
	public Panel(Layout layout) {
		this.layout = layout;
		layout.setChild(this);
	}

	public void render(Graphics g, long ticks) {
		// An inactive panel draws neither itself nor any of its descendants.
		if (!active) return;
		layout.initialLayout();
		// The tint is rebuilt from alpha on every frame, so fades applied by effects show on the
		// next render.
		c = new Color(1f, 1f, 1f, (float) alpha);
		renderBackground();
		for (Panel p : children) {
			layout.layoutNextComponent(p);
			startXpx = layout.currentX();
			startYpx = layout.currentY();

			// Offsets add up down the tree: a child's parentTransform is its own position in this
			// layout plus this panel's parentTransform. ScrollingPanel uses this value for its
			// clip rectangle.
			p.layout.parentTransformX = startXpx + layout.parentTransformX;
			p.layout.parentTransformY = startYpx + layout.parentTransformY;
			// Children share the parent's tint object. A subclass whose render does not rebuild c,
			// such as StringWriter, draws with it.
			p.c = c;
			p.render(g, ticks);
			// Called after each child's render, pairing with layoutNextComponent.
			layout.layoutComponentDone(p);
		}
		layout.completeLayout();
	}

	@Override
	public String toString() {
		return "<Panel class=" + this.getClass().getSimpleName() + " active=" + active + " layout=" + layout.getClass().getSimpleName() + " width=" + width + " height="
				+ height + " startXpx=" + startXpx + " startYpx=" + startYpx + ">";
	}

	protected void renderBackground() {
		if (!active) return;
		renderBackgroundImage(background, backgroundChopUp, backgroundTiled);
	}

	/**
	 * Draws the image over the panel, grown by backgroundPadding on each side, in one of three
	 * ways: stretched whole, as a nine-slice with stretched edges and centre, or as a nine-slice
	 * with tiled edges and centre. For example, a 30x30 image on a 100x60 panel with no padding
	 * gives thirdSrcX 10 and farX 90, so the corners cover 0-10 and 90-100 horizontally.
	 */
	public void renderBackgroundImage(Image background, boolean backgroundChopUp, boolean backgroundTiled) {
		if (background != null) {
			if (backgroundChopUp) {
				int thirdSrcX = background.getWidth() / 3;
				int thirdSrcY = background.getHeight() / 3;
				// farX and farY are where the right and bottom corner slices start; corners keep
				// their source size.
				int farX = width - thirdSrcX + backgroundPadding;
				int farY = height - thirdSrcY + backgroundPadding;
				// corners
				background.draw(-backgroundPadding, -backgroundPadding, thirdSrcX - backgroundPadding, thirdSrcY - backgroundPadding, 0, 0, thirdSrcX, thirdSrcY, c);
				background.draw(farX, -backgroundPadding, farX + thirdSrcX, thirdSrcY - backgroundPadding, 2 * thirdSrcX, 0, 3 * thirdSrcX, thirdSrcY, c);
				background.draw(-backgroundPadding, farY, thirdSrcX - backgroundPadding, farY + thirdSrcY, 0, 2 * thirdSrcY, thirdSrcX, 3 * thirdSrcY, c);
				background.draw(farX, farY, farX + thirdSrcX, farY + thirdSrcY, 2 * thirdSrcX, 2 * thirdSrcY, 3 * thirdSrcX, 3 * thirdSrcY, c);

				if (backgroundTiled) {
					// border
					for (int x = thirdSrcX - backgroundPadding; x < farX; x += thirdSrcX) { // top and bottom
						// The last tile is clipped rather than squeezed. With farX 85 and x 80,
						// xFar is 85 and srcXFar is 15, so only the first 5 pixels of the middle
						// source column are used.
						int xFar = Math.min(x + thirdSrcX, farX);
						int srcXFar = thirdSrcX + Math.min(thirdSrcX, farX - x);
						background.draw(x, -backgroundPadding, xFar, thirdSrcY - backgroundPadding, thirdSrcX, 0, srcXFar, thirdSrcY, c);
						background.draw(x, farY, xFar, farY + thirdSrcY, thirdSrcX, 2 * thirdSrcY, srcXFar, 3 * thirdSrcY, c);
					}
					for (int y = thirdSrcY - backgroundPadding; y < farY; y += thirdSrcY) { // left and right
						int yFar = Math.min(y + thirdSrcY, farY);
						int srcYFar = thirdSrcY + Math.min(thirdSrcY, farY - y);
						background.draw(-backgroundPadding, y, thirdSrcX - backgroundPadding, yFar, 0, thirdSrcY, thirdSrcX, srcYFar, c);
						background.draw(farX, y, farX + thirdSrcX, yFar, 2 * thirdSrcX, thirdSrcY, 3 * thirdSrcX, srcYFar, c);
					}
					for (int x = thirdSrcX - backgroundPadding; x < farX; x += thirdSrcX) { // middle
						int xFar = Math.min(x + thirdSrcX, farX);
						int srcXFar = thirdSrcX + Math.min(thirdSrcX, farX - x);
						// Centre tiles are clipped the same way on both axes, so partial tiles sit
						// along the right and bottom edges.
						for (int y = thirdSrcY - backgroundPadding; y < farY; y += thirdSrcY) {
							int yFar = Math.min(y + thirdSrcY, farY);
							int srcYFar = thirdSrcY + Math.min(thirdSrcY, farY - y);
							background.draw(x, y, xFar, yFar, thirdSrcX, thirdSrcY, srcXFar, srcYFar, c);
						}
					}
				} else {
					// border but just 1 each
					background.draw(thirdSrcX - backgroundPadding, -backgroundPadding, farX, thirdSrcY - backgroundPadding, thirdSrcX, 0, 2 * thirdSrcX, thirdSrcY, c);
					background.draw(thirdSrcX - backgroundPadding, farY, farX, farY + thirdSrcY, thirdSrcX, 2 * thirdSrcY, 2 * thirdSrcX, 3 * thirdSrcY, c);
					background.draw(-backgroundPadding, thirdSrcY - backgroundPadding, thirdSrcX - backgroundPadding, farY, 0, thirdSrcY, thirdSrcX, 2 * thirdSrcY, c);
					background.draw(farX, thirdSrcY - backgroundPadding, farX + thirdSrcX, farY, 2 * thirdSrcX, thirdSrcY, 3 * thirdSrcX, 2 * thirdSrcY, c);
					background.draw(thirdSrcX - backgroundPadding, thirdSrcY - backgroundPadding, farX, farY, thirdSrcX, thirdSrcY, 2 * thirdSrcX, 2 * thirdSrcY, c);
				}
			} else {
				// Without chopping, the whole image is stretched over the padded rectangle, so the
				// corners scale too.
				background.draw(-backgroundPadding, -backgroundPadding, width + backgroundPadding, height + backgroundPadding, c);
			}
		}
	}

	/**
	 * Children are sized first so the layout sees their final sizes; a panel with no children
	 * keeps its current width and height.
	 */
	public void calculateSize() {
		if (!children.isEmpty() && autoResize) {
			width = 0;
			height = 0;
			for (Panel p : children)
				p.calculateSize();
			width = layout.getCalculatedWidth(children);
			height = layout.getCalculatedHeight(children);
		}
	}

	public Panel getPanelAt(int clickX, int clickY, boolean selectInteriorScrolledPanels) {
		return this.layout.getPanelAt(clickX, clickY, children, selectInteriorScrolledPanels);
	}

	/**
	 * Children update before this panel's effects run.
	 */
	public void update(long ticks) {
		for (Panel p : children) {
			p.update(ticks);
		}
		for (PanelEffect p : effects) {
			p.apply(this);
		}
		// Removal walks a copy so effects can be removed during the loop. Because apply runs
		// before this check, an effect's final frame is still applied.
		for (PanelEffect p : new ArrayList<PanelEffect>(effects)) {
			if (p.remove()) effects.remove(p);
		}
	}

	/**
	 * Mouse hooks default to doing nothing and returning false; subclasses override the ones they
	 * handle.
	 */
	public boolean mouseDown(int localX, int localY) {
		return false;
	}

	public boolean mouseClick(int localX, int localY) {
		return false;
	}

	public boolean mouseRightClick(int localX, int localY) {
		return false;
	}

	public void mouseHover(int localX, int localY) {
		// Do nothing
	}

	public void mouseHoverEnd(int localX, int localY) {
		// Do nothing
	}

	public void mouseHoverStart(int localX, int localY) {
		// Do nothing
	}

	public boolean mouseUp(int localX, int localY) {
		return false;
	}

	public void mouseWheelMoved(int change) {
		// Do nothing
	}

	public void add(Panel p) {
		// The child is sized before insertion. Adding a child that is already present only re-runs
		// the layout.
		p.calculateSize();
		if (!children.contains(p)) children.add(p);
		layout.layout();
	}

	public void remove(Panel p) {
		children.remove(p);
		// This panel is resized after the child leaves, so its auto-sized bounds shrink.
		calculateSize();
		layout.layout();
	}

	public void hide() {
		active = false;
	}

	public void show() {
		active = true;
	}

	public void clear() {
		// Replaces the list without resizing or re-laying out this panel.
		children = new ArrayList<Panel>();
	}

	/**
	 * Overwrites alpha across the whole subtree, so the children's own alpha values are lost.
	 */
	public void setAlphaRecursively(double targetValue) {
		alpha = targetValue;
		for (Panel p : children)
			p.setAlphaRecursively(targetValue);
	}

}
