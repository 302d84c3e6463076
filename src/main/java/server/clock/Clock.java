package server.clock;

import java.util.LinkedList;

import scratch.Pn;

/**
 * The one clock of the game. Each pulse is a tick of the world's own time: every pulse listener
 * acts on it.
 */
public class Clock {
	private static Clock instance = new Clock();

	public LinkedList<Pn> pulseListeners = new LinkedList<Pn>();

	public static Clock getInstance() {
		return instance;
	}

	public void pulseClock() {
		for (Pn p : pulseListeners)
			p.eval();
	}
}
