/*
 * A fixed-size viewport that shows a larger scrollee panel shifted by a scroll offset, with scroll
 * bars drawn over its right and bottom edges. offX and offY hold the offset in content pixels. A
 * press on a bar, drag deltas delivered through Desktop.draggingDeltaListeners, and the wheel each
 * turn a pointer position along a bar into a fraction, which scrollToX or scrollToY maps to an
 * offset. render and getPanelAt apply the same offset, so what is drawn and what is hit-tested
 * line up.
 */
package bears;

import client.Loader;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import shared.Util;

public class ScrollingPanel extends LeafPanel implements MouseMoveListener {

	/**
	 * The scrollee is not in children; render and getPanelAt reach it directly.
	 */
	public Panel scrollee;
	private double offX, offY;
	private Image scrollWidgetX;
	private Image scrollWidgetY;
	private Image scrollSlotX;
	private Image scrollSlotY;
	public boolean scrollsHoriz;
	public boolean scrollsVert;
	private boolean grabbedVert;
	private boolean grabbedHoriz;
	/**
	 * Pointer position along each bar, shared by press, drag and wheel handling.
	 */
	private int mouseX, mouseY;

	public ScrollingPanel(Panel scrollee, int pxWide, int pxHigh) {
		scrollsHoriz = scrollsVert = true;
		scrollWidgetX = Loader.getImage("graphics/scrollWidgetX.png");
		scrollWidgetY = Loader.getImage("graphics/scrollWidgetY.png");
		scrollSlotX = Loader.getImage("graphics/sliderSlotHoriz.png");
		scrollSlotY = Loader.getImage("graphics/sliderSlotVert.png");
		this.scrollee = scrollee;
		width = pxWide;
		height = pxHigh;
	}

	@Override
	public final Panel getPanelAt(int x, int y, boolean selectInteriorScrolledPanels) {
		// Clicks outside the scroll bars go to the scrolled content
		if (selectInteriorScrolledPanels &&
				!(x - layout.spacing * 2 > this.width - scrollSlotY.getWidth()) &&
				!(y - layout.spacing * 2 > this.height - scrollSlotX.getHeight())) {
			// Content coordinates are the point plus the scroll offset. A hit at y 10 with offY
			// 150 tests y 160 in the scrollee.
			return scrollee.layout.getPanelAt((int) (x + offX), (int) (y + offY), scrollee.children, selectInteriorScrolledPanels);
		} else {
			return this;
		}
	}

	@Override
	public void render(Graphics g, long ticks) {
		super.renderBackground();
		// Clips to the viewport's on-screen rectangle so that translated content outside it is not
		// drawn.
		g.setClip(layout.parentTransformX, layout.parentTransformY, width, height);
		int translateAmountX = (int) offX;
		int translateAmountY = (int) offY;
		g.translate(-translateAmountX, -translateAmountY);
		scrollee.render(g, ticks);
		// The translation is undone and the clip cleared before the bars are drawn, so the bars
		// are unshifted and unclipped.
		g.translate(translateAmountX, translateAmountY);
		g.clearClip();
		if (scrollsVert) {
			int x = width - scrollWidgetY.getWidth();
			int thirdSlot = scrollSlotY.getHeight() / 3;
			// The slot is drawn in three parts: end caps at their source height, with the middle
			// third stretched to fill the rest.
			scrollSlotY.draw(x, 0, width, thirdSlot, 0, 0, scrollSlotY.getWidth(), thirdSlot);
			scrollSlotY.draw(x, thirdSlot, width, height - thirdSlot, 0, thirdSlot, scrollSlotY.getWidth(), thirdSlot * 2);
			scrollSlotY.draw(x, height - thirdSlot, width, height, 0, thirdSlot * 2, scrollSlotY.getWidth(), thirdSlot * 3);
			scrollWidgetY.draw(x, getWidgetY());
		}
		if (scrollsHoriz) {
			int y = height - scrollWidgetX.getHeight();
			int thirdSlot = scrollSlotX.getWidth() / 3;
			scrollSlotX.draw(0, y, thirdSlot, height, 0, 0, thirdSlot, scrollSlotX.getHeight());
			scrollSlotX.draw(thirdSlot, y, width - thirdSlot, height, thirdSlot, 0, thirdSlot * 2, scrollSlotX.getHeight());
			scrollSlotX.draw(width - thirdSlot, y, width, height, thirdSlot * 2, 0, thirdSlot * 3, scrollSlotX.getHeight());
			scrollWidgetX.draw(getWidgetX(), y);
		}
	}

	private int getWidgetX() {
		return (int) (offX / (float) (scrollee.width - this.width) * (this.width - scrollWidgetX.getWidth()));
	}

	/**
	 * Widget travel is proportional to scroll progress. With scrollee height 400, panel height
	 * 100, a widget 20 high and offY 150, the result is 150/300 * 80 = 40.
	 */
	private int getWidgetY() {
		return (int) (offY / (float) (scrollee.height - this.height) * (this.height - scrollWidgetY.getHeight()));
	}

	@Override
	public boolean mouseDown(int localX, int localY) {
		localX -= layout.spacing;
		localY -= layout.spacing;
		// A press grabs a bar if it lands in the strip one widget thick along that edge; both bars
		// can be grabbed at the corner.
		grabbedVert = scrollsVert && localX > width - scrollWidgetY.getWidth();
		grabbedHoriz = scrollsHoriz && localY > height - scrollWidgetX.getHeight();
		if (grabbedVert) {
			mouseY = localY;
			// The view jumps to the pressed point. With height 120 and spacing 10, localY 50
			// becomes 40 and scrolls to 40/100 = 0.4 of the range.
			scrollToY((double) mouseY / (height - layout.spacing * 2));
		}
		if (grabbedHoriz) {
			mouseX = localX;
			scrollToX((double) mouseX / (width - layout.spacing * 2));
		}
		// The panel is registered so that drags reach mouseMovedDelta; the contains check prevents
		// duplicate entries.
		if ((grabbedHoriz || grabbedVert) && !Desktop.draggingDeltaListeners.contains(this)) Desktop.draggingDeltaListeners.add(this);
		if (!grabbedHoriz && !grabbedVert) return false; else return true;
	}

	@Override
	public void mouseWheelMoved(int change) {
		// Each wheel step moves three pixels along the bar, clamped to the track, and updates the
		// same mouseY that a drag uses.
		mouseY = (int) Util.clamp(0, mouseY + change * 3, height - layout.spacing * 2);
		scrollToY((double) mouseY / (height - layout.spacing * 2));
	}

	@Override
	public boolean mouseUp(int localX, int localY) {
		grabbedVert = false;
		grabbedHoriz = false;
		return true;
	}

	@Override
	public void mouseHoverEnd(int localX, int localY) {
		// A drag that leaves the panel while the button is still down keeps its grab.
		if (!mouseDownIn) {
			grabbedVert = false;
			grabbedHoriz = false;
		}
	}

	@Override
	public void mouseMovedDelta(int dx, int dy) {
		// Only the grabbed axes follow the pointer.
		if (grabbedHoriz) {
			// Deltas accumulate from the grab point. mouseX is not clamped here, so dragging past
			// the track holds the view at its end until the pointer comes back.
			mouseX += dx;
			scrollToX((double) mouseX / (width - layout.spacing * 2));
		}
		if (grabbedVert) {
			mouseY += dy;
			scrollToY((double) mouseY / (height - layout.spacing * 2));
		}
	}

	@Override
	public void mouseHover(int localX, int localY) {
		// Do nothing
	}

	private void scrollToY(double a) {
		// The fraction is clamped to 0..1 and scaled by the content height that remains after
		// subtracting the viewport height and twice the spacing.
		offY = Util.clamp(0, a, 1) * (scrollee.height - this.height - layout.spacing * 2);
	}

	private void scrollToX(double a) {
		offX = Util.clamp(0, a, 1) * (scrollee.width - this.width - layout.spacing * 2);
	}

	public void scrollToBottom() {
		// A fraction of 1 gives the largest offset.
		scrollToY(1);
	}
}
