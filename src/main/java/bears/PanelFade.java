/*
 * Fades a panel and its whole subtree toward a target opacity over a fixed number of update calls,
 * then asks to be removed.
 */
package bears;

import org.apache.log4j.Logger;

import shared.Util;

public class PanelFade extends PanelEffect {
	public static Logger logger = Logger.getLogger(PanelFade.class);
	
	private double targetValue;
	private int time;
	private int framesDuration;
	private Util.Interpolation i;
	
	public PanelFade(int framesDuration, double targetValue) {
		this.framesDuration = framesDuration;
		this.targetValue = targetValue;
		i = Util.Interpolation.HERMITE;
	}
	
	@Override
	public void apply(Panel panel) {
		// A zero duration jumps straight to the target and avoids dividing by zero. time then
		// becomes 1, so remove reports true after the first apply.
		if (framesDuration == 0) {
			panel.setAlphaRecursively(targetValue);
		} else {
			double v = ((double)time / framesDuration);
			// The start value is |1 - target|, so a fade to 0 starts at 1 and a fade to 1 starts
			// at 0. With a duration of 10, v is 0.5 when time is 5.
			panel.setAlphaRecursively(i.interp(Math.abs(1 - targetValue), targetValue, v));
		}
		// A finished fade-out deactivates the panel, which stops it from rendering.
		if (panel.alpha == 0 && targetValue == 0) {
			panel.hide();
		}
		time++;
	}

	@Override
	public boolean remove() {
		// time runs from 0 to framesDuration inclusive, so apply runs framesDuration + 1 times and
		// the last call uses v = 1.
		if (time > framesDuration) return true;
		return false;
	}

}
