/*
 * The root panel, sized to the window, that receives Slick mouse callbacks and routes them to its
 * active direct children. For each event it asks a child for the panel at the point, and converts
 * screen coordinates to local ones by subtracting that panel's layout parentTransform. Press,
 * release and click stop at the first target whose handler returns true, and consume the event.
 * Hover start and end are derived by comparing each child's current target with the one remembered
 * in hoverFocus. A static listener list and a static tooltip are shared with other code, and the
 * tooltip is drawn last at the last pointer position.
 */
package bears;

import bears.layouts.AbsoluteLayout;

import client.DisplayManager;
import client.InputManager;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.MouseListener;

public class Desktop extends Panel implements MouseListener {
	public static Logger logger = Logger.getLogger(Desktop.class);

	/**
	 * Keyed by top-level child; the value is the panel hovered within that child on the previous
	 * move, or null.
	 */
	public HashMap<Panel, Panel> hoverFocus = new HashMap<Panel, Panel>();
	
	/**
	 * Static; each entry gets raw pointer deltas on every move or drag, and the list is emptied on
	 * each release or wheel event.
	 */
	public static LinkedList<MouseMoveListener> draggingDeltaListeners = new LinkedList<MouseMoveListener>();

	public static Panel activeTooltip;

	private int tooltipXPos, tooltipYPos;

	private boolean hoveringOverElement = false;

	public Desktop() {
		super(new AbsoluteLayout(Layout.Anchor.TOP_LEFT, null));
		width = DisplayManager.windowWidth;
		height = DisplayManager.windowHeight;
	}

	public boolean hoveringOverSomething() {
		return hoveringOverElement;
	}

	public void mouseMoved(int oldx, int oldy, int x, int y) {
		if (!active) {
			return;
		}
		
		// For example, moving from (10,10) to (13,8) reports a delta of (3,-2).
		for (MouseMoveListener mml: draggingDeltaListeners) {
			mml.mouseMovedDelta(x - oldx, y - oldy);
		}

		this.tooltipXPos = x;
		this.tooltipYPos = y;

		// Reset first, then set again if any active child reports a target at the point.
		this.hoveringOverElement = false;
		for (Panel p : this.children) {
			if (!p.active) {
				continue;
			}

			Panel target = p.getPanelAt(x, y, true);
			if (target != null) {
				this.hoveringOverElement = true;
			}

			// Check for onHoverStarts and exits in the same
			// region.
			Panel previousHover = this.hoverFocus.get(p);
			// Compares references, so end and start fire only when the hovered panel actually
			// changes.
			if (previousHover != target) {

				// Hover ends.
				if (previousHover != null) {
					int localX = x - previousHover.layout.parentTransformX;
					int localY = y - previousHover.layout.parentTransformY;

					previousHover.hoveringIn = false;
					// Clears the tooltip only if it is this panel's own.
					if (activeTooltip == previousHover.mouseOverTooltip)
						activeTooltip = null;

					// The handler still sees whether the press started inside.
					previousHover.mouseHoverEnd(localX, localY);
					previousHover.mouseDownIn = false;
				}

				// Hover starts.
				if (target != null) {
					int localX = x - target.layout.parentTransformX;
					int localY = y - target.layout.parentTransformY;

					target.hoveringIn = true;
					if (target.mouseOverTooltip != null) {
						activeTooltip = target.mouseOverTooltip;
					}
					target.mouseHoverStart(localX, localY);
				}
			}

			// Hover.
			if (target != null) {
				int localX = x - target.layout.parentTransformX;
				int localY = y - target.layout.parentTransformY;
				target.mouseHover(localX, localY);
			}

			// Stores null as well, so that a later move over a panel sees the change and fires
			// hover start.
			this.hoverFocus.put(p, target);
		}
	}

	public void mousePressed(int button, int x, int y) {
		if (!active) {
			return;
		}

		for (Panel p : this.children) {
			if (!p.active) {
				continue;
			}
			Panel target = p.getPanelAt(x, y, true);
			if (target != null) {
				int localX = x - target.layout.parentTransformX;
				int localY = y - target.layout.parentTransformY;
				// Set before the handler runs and kept even if the handler declines, so
				// ButtonPanel shows its pressed image.
				target.mouseDownIn = true;
				if (target.mouseDown(localX, localY)) {
					InputManager.input.consumeEvent();
					return;
				}
			}
		}
	}
	
	public void mouseReleased(int button, int x, int y) {
		if (!active) {
			return;
		}
		
		// Cleared before dispatch, so a release ends every drag even when no panel is hit.
		draggingDeltaListeners.clear();
		
		for (Panel p: this.children) {
			if (!p.active) {
				continue;
			}
			Panel target = p.getPanelAt(x, y, true);
			if (target != null) {
				int localX = x - target.layout.parentTransformX;
				int localY = y - target.layout.parentTransformY;
				target.mouseDownIn = false;
				if (target.mouseUp(localX, localY)) {
					InputManager.input.consumeEvent();
					return;
				}
			}
		}
	}

	public void mouseClicked(int button, int x, int y, int clickCount) {
		if (!active) {
			return;
		}
		for (Panel p : this.children) {
			if (!p.active) {
				continue;
			}
			Panel target = p.getPanelAt(x, y, true);
			if (target != null) {
				int localX = x - target.layout.parentTransformX;
				int localY = y - target.layout.parentTransformY;
				// The middle button is routed to the right-click handler too.
				if (button == Input.MOUSE_RIGHT_BUTTON
						|| button == Input.MOUSE_MIDDLE_BUTTON) {
					if (target.mouseRightClick(localX, localY)) {
						InputManager.input.consumeEvent();
						return;
					}
				} else if (target.mouseClick(localX, localY)) {
					InputManager.input.consumeEvent();
					return;
				}
			}
		}
	}

	@Override
	public void mouseDragged(int oldx, int oldy, int newx, int newy) {
		// A drag is handled as a move, so hover state and delta listeners keep updating while a
		// button is held.
		mouseMoved(oldx, oldy, newx, newy);
	}

	@Override
	public void mouseWheelMoved(int change) {
		mouseWheelMoved(change, InputManager.input.getMouseX(), InputManager.input.getMouseY());
	}

	public void mouseWheelMoved(int change, int x, int y) {
		if (!active) {
			return;
		}
		
		draggingDeltaListeners.clear();
		
		for (Panel p : this.children) {
			if (!p.active) {
				continue;
			}
			// Unlike the other events, this passes false, and every child's target gets the wheel
			// with no consume or early return.
			Panel target = p.getPanelAt(x, y, false);
			if (target != null) {
				target.mouseWheelMoved(change);
			}
		}
	}

	@Override
	public void inputEnded() {
	}

	@Override
	public void inputStarted() {
	}

	@Override
	public boolean isAcceptingInput() {
		return true;
	}

	@Override
	public void setInput(Input input) {
	}

	public void calculateSize() {
		// Takes the current window size, then lets each child recompute its own size.
		width = DisplayManager.windowWidth;
		height = DisplayManager.windowHeight;
		for (Panel p : this.children) {
			p.calculateSize();
		}
	}

	@Override
	public void update(long ticks) {
		super.update(ticks);
		if (activeTooltip != null) {
			activeTooltip.update(ticks);
		}
	}

	public void render(Graphics g, long ticks) {
		super.render(g, ticks);
		if (activeTooltip != null) {
			// Translating, then translating back, keeps later drawing unaffected; drawing after
			// super.render puts the tooltip on top.
			g.translate(tooltipXPos, tooltipYPos);
			activeTooltip.render(g, ticks);
			g.translate(-tooltipXPos, -tooltipYPos);
		}
	}

}
