package server.game;

import client.states.PlayState;

import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

/**
 * A little man. He works at the nearest building within Map.agentSearchDistance: at a farm he
 * gathers food, at a jeweler gems; for a lumbermill he fetches the nearest tree, for a mine the
 * nearest rock. Near any other building, or none, he idles and looks again.
 */
public class Mans extends AgentIF {
	/** World pixels walked a tick. */
	public static final int SPEED = 3;
	/** Ticks of work for one unit at a farm or jeweler. */
	public static final int WORK_TICKS = 120;

	private FrontendSprite building;
	private FrontendSprite fetched;
	private boolean carrying = false;
	private int workTicks = 0;

	/**
	 * x and y are map units, as FrontendSprite.MakeWithImage takes them.
	 */
	public static Mans createAgentAt(int x, int y) {
		Mans m = new Mans();
		m.sprite = FrontendSprite.createLittleMan(x, y);
		m.sprite.agent = m;
		Map.sprites.add(m.sprite);
		Map.agents.add(m);
		return m;
	}

	@Override
	public void update(Map map, int ticks) {
		if (building == null) {
			building = map.getNearestBuilding(sprite.b, Map.agentSearchDistance);
			if (building == null)
				return;
		}
		int type = building.typeID;
		if (type == FrontendSprite.FARM || type == FrontendSprite.JEWELER) {
			if (walk(sprite.b, building.b, SPEED) && ++workTicks >= WORK_TICKS) {
				workTicks = 0;
				PlayState.instance.AddResource(type == FrontendSprite.FARM ? Resource.FOOD : Resource.GEMS, 1);
			}
		} else if (type == FrontendSprite.LUMBERMILL || type == FrontendSprite.MINE) {
			if (fetched == null) {
				fetched = type == FrontendSprite.LUMBERMILL
						? map.getNearestTree(sprite.b, Map.agentSearchDistance)
						: map.getNearestStone(sprite.b, Map.agentSearchDistance);
				if (fetched == null) {
					building = null;
					return;
				}
				fetched.calledFor = true;
			} else if (!carrying) {
				if (walk(sprite.b, fetched.b, SPEED)) {
					map.remove(fetched);
					carrying = true;
				}
			} else if (walk(sprite.b, building.b, SPEED)) {
				PlayState.instance.AddResource(type == FrontendSprite.LUMBERMILL ? Resource.WOOD : Resource.STONE, 1);
				carrying = false;
				fetched = null;
			}
		} else {
			building = null;
		}
	}

	@Override
	public void clearTask() {
		if (fetched != null)
			fetched.calledFor = false;
		building = null;
		fetched = null;
		carrying = false;
		workTicks = 0;
	}
}
