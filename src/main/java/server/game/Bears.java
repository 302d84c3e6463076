package server.game;

import scratch.Pn;

import server.clock.Clock;

import shared.FrontendSprite;
import shared.Map;

/**
 * A bear. On each pulse of the clock it moves toward the nearest living mans within
 * Map.bearSearchDistance and kills it when it gets there; with none in reach it stays put.
 */
public class Bears {
	/** World pixels moved a pulse. */
	public static final int SPEED = 2;

	public FrontendSprite sprite;

	/**
	 * x and y are map units, as FrontendSprite.MakeWithImage takes them.
	 */
	public static Bears createBearAt(int x, int y) {
		final Bears bear = new Bears();
		bear.sprite = FrontendSprite.createBear(x, y);
		Map.sprites.add(bear.sprite);
		Clock.getInstance().pulseListeners.add(new Pn() {
			@Override
			public void eval() {
				bear.hunt();
			}
		});
		return bear;
	}

	public void hunt() {
		AgentIF prey = null;
		int nearest = Map.bearSearchDistance * Map.bearSearchDistance;
		for (AgentIF a : Map.agents) {
			int d = sprite.b.distanceSquaredFrom(a.sprite.b);
			if (!a.isDead && d < nearest) {
				prey = a;
				nearest = d;
			}
		}
		if (prey != null && AgentIF.walk(sprite.b, prey.sprite.b, SPEED))
			prey.isDead = true;
	}
}
