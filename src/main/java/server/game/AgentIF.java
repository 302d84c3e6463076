package server.game;

import shared.BBox;
import shared.FrontendSprite;
import shared.Map;

/**
 * A living thing on the map that acts by itself. Map.update updates every agent in Map.agents and
 * removes the dead ones with their sprites.
 */
public abstract class AgentIF {
	public FrontendSprite sprite;
	public boolean isDead = false;

	public abstract void update(Map map, int ticks);

	/**
	 * Forgets what the agent was doing, so its next update looks for work anew.
	 */
	public abstract void clearTask();

	/**
	 * Moves b speed pixels toward to and returns true once b stands there.
	 */
	protected static boolean walk(BBox b, BBox to, int speed) {
		if (b.distanceSquaredFrom(to) <= speed * speed) {
			b.setPos(to);
			return true;
		}
		// moveTowards points from to back at b, so the step goes the other way.
		BBox away = b.moveTowards(to, speed);
		b.translate(-away.x, -away.y);
		return false;
	}
}
