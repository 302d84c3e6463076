/*
 * The abstract base for placing a target panel by an anchor within its parent's size, or within
 * the window's size when the parent is null. initialLayout moves the shared GL origin to the
 * anchored position, tracking every translation in totalX and totalY, and completeLayout undoes
 * the total. Subclasses supply the per-child stepping, hit testing and size calculation, and
 * Layouts builds one of the four kinds by name.
 */
package bears;

import bears.layouts.AbsoluteLayout;
import bears.layouts.GridLayout;
import bears.layouts.LeftRightLayout;
import bears.layouts.UpDownLayout;

import client.DisplayManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.opengl.renderer.SGL;

public abstract class Layout {
	public static Logger logger = Logger.getLogger(Layout.class);

	public enum Alignment {
		TOP, BOTTOM, CENTER, LEFT, RIGHT
	};

	public enum Anchor {
		TOP_LEFT, TOP_CENTER, TOP_RIGHT, CENTER_LEFT, CENTER, CENTER_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
	};

	public enum Layouts {
		ABSOLUTE, LEFT_RIGHT, UP_DOWN, GRID;

		/**
		 * Passes the anchor and parent straight through; the final null is reached only if a new
		 * constant has no case.
		 */
		public Layout getLayout(Anchor anchor, Panel parent) {
			switch (this) {
			case ABSOLUTE:
				return new AbsoluteLayout(anchor, parent);
			case LEFT_RIGHT:
				return new LeftRightLayout(anchor, parent);
			case UP_DOWN:
				return new UpDownLayout(anchor, parent);
			case GRID:
				return new GridLayout(anchor, parent);
			}
			return null;
		}
	}

	public int spacing;

	/**
	 * Static, so all layouts translate one shared GL transform, and their translations add up.
	 */
	private static SGL GL = Renderer.get();

	/** The absolute anchor X and Y. */
	private int x, y;

	/**
	 * Added after the anchor offset in getX and getY.
	 */
	private int animationX, animationY;

	/**
	 * Public and read by Desktop to turn screen coordinates into local ones; this class never
	 * assigns it.
	 */
	public int parentTransformX = 0;
	public int parentTransformY = 0;

	// The accumulated translation, undone by completeLayout().
	private int totalX = 0;
	private int totalY = 0;

	public Anchor anchor;
	public Alignment align;

	public Panel parent;
	public Panel target;

	// Whether to skip the anchor-based offset of the target's size.
	public boolean skipAnchorOffsetX = false;
	public boolean skipAnchorOffsetY = false;

	public abstract void layoutComponentDone(Panel c);
	public abstract void layoutNextComponent(Panel c);
	public abstract Panel getPanelAt(int x, int y, List<Panel> subchildren, boolean selectInteriorScrolledPanels);

	public Layout(Anchor anchor, Panel parent) {
		this.anchor = anchor;
		this.parent = parent;
		// Anchor positions are computed from the parent's size at this point, so layout must run
		// again after the parent resizes.
		this.layout();
	}

	public Layout(Anchor anchor) {
		this(anchor, null);
	}

	public int currentX() {
		return this.totalX;
	}

	public int currentY() {
		return this.totalY;
	}

	protected int getXOff(Panel c) {
		int xOff = 0;
		if (this.align == Alignment.RIGHT || this.align == Alignment.CENTER) {
			// For example, target width 200, child width 50 and spacing 5 give 140 for RIGHT and
			// 70 for CENTER.
			xOff = this.target.width - c.width - 2 * this.spacing;
			if (this.align == Alignment.CENTER) {
				xOff /= 2;
			}
		}
		return xOff;
	}

	protected int getYOff(Panel c) {
		int yOff = 0;
		if (this.align == Alignment.BOTTOM || this.align == Alignment.CENTER) {
			yOff = this.target.height - c.height - 2 * this.spacing;
			if (this.align == Alignment.CENTER) {
				yOff /= 2;
			}
		}
		return yOff;
	}

	public void layout() {
		int w = DisplayManager.windowWidth;
		int h = DisplayManager.windowHeight;
		if (this.parent != null) {
			w = this.parent.width;
			h = this.parent.height;
		}

		// Left and top anchors leave x or y at its current value, 0 unless set before. For
		// example, a parent width of 300 gives x 300 for the right anchors and 150 for the centre
		// ones.
		if (this.anchor == Anchor.TOP_RIGHT
				|| this.anchor == Anchor.CENTER_RIGHT
				|| this.anchor == Anchor.BOTTOM_RIGHT) {
			this.x = w;
		} else if (this.anchor == Anchor.TOP_CENTER
				|| this.anchor == Anchor.BOTTOM_CENTER
				|| this.anchor == Anchor.CENTER) {
			this.x = w / 2;
		}

		if (this.anchor == Anchor.BOTTOM_LEFT
				|| this.anchor == Anchor.BOTTOM_CENTER
				|| this.anchor == Anchor.BOTTOM_RIGHT) {
			this.y = h;
		} else if (this.anchor == Anchor.CENTER_LEFT
				|| this.anchor == Anchor.CENTER_RIGHT
				|| this.anchor == Anchor.CENTER) {
			this.y = h / 2;
		}
	}

	public void setAbsolutePosition(int x, int y) {
		// With a null anchor, no branch in layout, getX or getY matches, so these coordinates are
		// used unchanged.
		this.anchor = null;
		this.x = x;
		this.y = y;
	}

	public void setAnimationOffset(int x, int y) {
		this.animationX = x;
		this.animationY = y;
	}

	public void transl(int x, int y) {
		// The GL call and the running totals must change together, or completeLayout would not
		// return to the starting origin.
		GL.glTranslatef(x, y, 0.0f);
		this.totalX += x;
		this.totalY += y;
	}

	public void initialLayout() {
		// Needs target set through setChild whenever the anchor is right, centre or bottom, since
		// getX and getY read its size.
		transl(getX(), getY());
	}

	public void completeLayout() {
		// Brings the GL origin back to where it was before initialLayout and resets both totals to
		// zero.
		transl(-this.totalX, -this.totalY);
	}

	public int getX() {
		int x = this.x;
		if (!this.skipAnchorOffsetX) {
			if (this.anchor == Anchor.TOP_RIGHT
					|| this.anchor == Anchor.CENTER_RIGHT
					|| this.anchor == Anchor.BOTTOM_RIGHT) {
				// For example, x 300 with a TOP_RIGHT anchor and target width 80 gives 220, before
				// animationX is added.
				x -= this.target.width;
			} else if (this.anchor == Anchor.TOP_CENTER
					|| this.anchor == Anchor.BOTTOM_CENTER
					|| this.anchor == Anchor.CENTER) {
				x -= this.target.width / 2;
			}
		}
		return x + this.animationX;
	}

	public int getY() {
		int y = this.y;
		if (!this.skipAnchorOffsetY) {
			if (this.anchor == Anchor.BOTTOM_LEFT
					|| this.anchor == Anchor.BOTTOM_CENTER
					|| this.anchor == Anchor.BOTTOM_RIGHT) {
				y -= this.target.height;
			} else if (this.anchor == Anchor.CENTER_LEFT
					|| this.anchor == Anchor.CENTER_RIGHT
					|| this.anchor == Anchor.CENTER) {
				y -= this.target.height / 2;
			}
		}
		return y + this.animationY;
	}

	public void setChild(Panel c) {
		this.target = c;
	}

	public abstract int getCalculatedWidth(ArrayList<Panel> subchildren);

	public abstract int getCalculatedHeight(ArrayList<Panel> subchildren);

	public int getAnimationX() {
		return animationX;
	}

	public int getAnimationY() {
		return animationY;
	}

	public int getAbsoluteX() {
		return x;
	}

	public int getAbsoluteY() {
		return y;
	}
}
