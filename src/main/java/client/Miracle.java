/*
 * Map-targeted spells. Each constant is a Miracle whose eval receives the target box in pixel
 * coordinates and spawns a particle effect there. The mans, hill and tree spells also change the
 * world at that point, scaled down by MapChunk.pixelSize.
 */
package client;

import client.logic.MapChunk;
import client.states.PlayState;

import scratch.P1n;

import server.game.Mans;

import shared.BBox;
import shared.FrontendSprite;
import shared.Map;
import shared.Util;

public interface Miracle extends P1n<BBox> {
	
	Miracle castMans = new Miracle(){ @Override
		public void eval(BBox pos) {
			Particles.addCastMans(pos.x, pos.y);
			PlayState.logger.info("Miracle create mans: at: "
					+ pos.toString());
			// Recording the cast time arms the Plot event that fires two seconds later.
			Mans.createAgentAt(pos.x / MapChunk.pixelSize, pos.y / MapChunk.pixelSize);
			Plot.createdMans = PlayState.instance.elapsedTime;
		}
	};

	Miracle castFire = new Miracle(){ @Override
		public void eval(BBox pos) {
			Particles.addFire(pos.x, pos.y);
		}
	};
	
	Miracle castHill = new Miracle(){ @Override
		public void eval(BBox pos) {
			Particles.addCastHill(pos.x, pos.y);
			// Picks either rock variant with roughly even odds.
			if(Util.random.nextDouble() > 0.5){
				Map.sprites.add(FrontendSprite.createRockTan1(pos.x / MapChunk.pixelSize, pos.y / MapChunk.pixelSize));
			}
			else
				Map.sprites.add(FrontendSprite.createRockTan2(pos.x / MapChunk.pixelSize, pos.y / MapChunk.pixelSize));
		}
	};
	
	Miracle castTree = new Miracle(){ @Override
		public void eval(BBox pos) {
			Particles.addCastTree(pos.x, pos.y);
			FrontendSprite f = FrontendSprite.createTree(pos.x / MapChunk.pixelSize, pos.y / MapChunk.pixelSize);
			// Stores the current tick count on the new tree as its shrinkStartTime before it joins
			// the sprite list.
			f.shrinkStartTime = PlayState.instance.ticks;
			Map.sprites.add(f);
		}
	};
	
	Miracle castLightning = new Miracle(){ @Override
		public void eval(BBox pos) {
		}
	};
}
