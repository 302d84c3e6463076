package eternity;

import org.lwjgl.opengl.Display;

/**
 * A state that runs one update a tick, at most one tick every secondsPerTick.
 */
public abstract class TickLimitedState extends GameState {
	private double secondsPerTick;

	public TickLimitedState(double secondsPerTick) {
		this.secondsPerTick = secondsPerTick;
		deltaTime = (int) Math.round(secondsPerTick * 1000);
	}

	@Override
	protected void frame() {
		super.frame();
		Display.sync((int) Math.round(1 / secondsPerTick));
	}

	@Override
	public void update() {
		super.update();
		elapsedTime = (float) (ticks * secondsPerTick);
	}
}
