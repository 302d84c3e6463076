/*
 * Animates a panel's layout animation offset from a start point to an end point over a fixed
 * number of update calls, using the given interpolation, then asks to be removed.
 */
package bears;

import org.apache.log4j.Logger;

import shared.Util;

public class PanelMove extends PanelEffect {
	public static Logger logger = Logger.getLogger(PanelMove.class);

	int newX, newY;
	int startX, startY;
	Util.Interpolation i;
	private int time;
	private int framesDuration;

	public PanelMove(int startX, int startY, int newX, int newY, int framesDuration, Util.Interpolation i) {
		this.newX = newX;
		this.newY = newY;
		this.i = i;
		this.startX = startX;
		this.startY = startY;
		this.framesDuration = framesDuration;
	}

	/**
	 * Starts from the panel's current animation offset, so a move begins wherever a previous move
	 * left the panel.
	 */
	public PanelMove(int newX, int newY, int framesDuration, Util.Interpolation i, Panel p) {
		this(p.layout.getAnimationX(), p.layout.getAnimationY(), newX, newY, framesDuration, i);
	}

	@Override
	public void apply(Panel p) {
		double t = ((double) time / framesDuration);
		// Both axes share one t, so they arrive together; interpolated values are truncated to
		// whole pixels.
		p.layout.setAnimationOffset((int) i.interp(startX, newX, t), (int) i.interp(startY, newY, t));
		time++;
	}

	@Override
	public boolean remove() {
		// As in PanelFade, apply runs framesDuration + 1 times and ends at t = 1, exactly on the
		// target point.
		if (time > framesDuration) return true;
		return false;
	}

}
