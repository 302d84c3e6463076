/*
 * Generates and serves the island world. generate fills three noise grids, builds three biome
 * gradients, seeds random and lays out three clusters of island parts, each part adding a
 * decoration sprite; mapDone then adds buildings and bears. generate must run before getColorAt,
 * because the gradients and noise are set there. getColorAt combines the smallest part distance,
 * the biome gradient and the noise, while Draw creates and paints chunks. The static sprites and
 * agents lists are shared by every Map and advanced by update.
 */
package shared;

import client.Loader;
import client.logic.IslandPart;
import client.logic.MapChunk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.svg.Gradient;

import server.game.AgentIF;
import server.game.Bears;

public class Map {
	public static Logger logger = Logger.getLogger(Map.class);

	public LinkedList<IslandPart> parts = new LinkedList<IslandPart>();
	/**
	 * Island parts grouped by cluster ID, the value getIslandID returns; parts holds the same
	 * objects in one flat list.
	 */
	public HashMap<Integer, LinkedList<IslandPart>> islandParts = new HashMap<Integer, LinkedList<IslandPart>>();

	public static int seed;
	public static Random random;

	public static int BIOME_GRASS = 0;
	public static int BIOME_DESERT = 1;
	public static int BIOME_ROCK = 2;

	protected HashMap<Integer, MapChunk> chunks = new HashMap<Integer, MapChunk>();
	/**
	 * Returns the smallest normalized distance (0-1) given by any island part
	 * for this point, clamped to [0.01, 0.99].
	 */
	public double getMaxR(double x, double y) {
		double v = 1;
		for(IslandPart ip : parts) {
			v = Math.min(v, ip.getDist01(x, y));
		}
		return Math.max(0.01, Math.min(v,0.99f)); // Never returns 0
	}

	public static int clusterDist = 250;
	public static int agentSearchDistance = 300;
	public static int bearSearchDistance = 130;
	public static Gradient defaultGradient;
	public static Gradient gradientDesert;
	public static Gradient gradientStone;

	public void generate() {
		noiseIt(r, seed + 1000);
		noiseIt(g, seed + 2000);
		noiseIt(b, seed + 3000);

		Gradient gradient = defaultGradient = new Gradient("grass", false);
		gradient.addStep(0.0f, new Color(99, 174, 55));
		gradient.addStep(0.65f, new Color(95, 168, 51));
		gradient.addStep(0.95f, new Color(151, 168, 44));
		gradient.addStep(1.0f, new Color(55, 132, 178));

		gradient = gradientDesert = new Gradient("desert", false);
		gradient.addStep(0.0f, new Color(229, 229, 134));
		gradient.addStep(0.65f, new Color(250, 250, 155));
		gradient.addStep(0.8f, new Color(229, 229, 134));
		gradient.addStep(0.95f, new Color(255, 255, 203));
		gradient.addStep(1.0f, new Color(55, 132, 178));

		gradient = gradientStone = new Gradient("rock", false);
		gradient.addStep(0.0f, new Color(173, 169, 184));
		gradient.addStep(0.65f, new Color(145, 150, 160));
		gradient.addStep(0.94f, new Color(173, 169, 184));
		gradient.addStep(0.95f, new Color(95, 152, 178));
		gradient.addStep(1.0f, new Color(55, 132, 178));

		random = new Random(seed);

		generateCluster(0, 0.0f, 0.0f, BIOME_GRASS, 15);
		generateCluster(1, -250.0f, -100.0f, BIOME_GRASS, 13);
		generateCluster(2, 10.0f, -250.0f, BIOME_DESERT, 13);

		mapDone();
	}


	public boolean isOnLand(float x, float y) {
		if(getIslandID(x,y) != -1)
			return true;
		return false;
	}

	public int getIslandID(float x, float y) {
		// Pixel coordinates are divided by MapChunk.pixelSize into the units island parts use. The
		// first cluster found holding the point is returned, or -1 for water.
		x /= MapChunk.pixelSize;
		y /= MapChunk.pixelSize;
		Iterator<Integer> i = islandParts.keySet().iterator();

		while(i.hasNext()) {
			Integer key = i.next();
			LinkedList<IslandPart> ips = islandParts.get(key);
			for(IslandPart ip : ips) {
				if(ip.contains(x,y))
					return key;
			}
		}
		return -1;
	}

	private void generateCluster(int clusterID, float rootX, float rootY, int biomeID, int islandCount) {
			double maxR = 50;
			double dR = 120.0;
			double dist = 110.0;

			LinkedList<IslandPart> localParts = new LinkedList<IslandPart>();
			// A repeated clusterID replaces that cluster's earlier list in islandParts, while
			// parts keeps the old entries.
			islandParts.put(clusterID, localParts);

			for(int i = 0; i < islandCount; i++) {
				// nextDouble is below 1, so the % 120 leaves r unchanged and each part's radius is
				// between 50 and 51. Its centre lies up to 110 above the root on each axis.
				double r = (random.nextDouble()%dR);
				double x = random.nextDouble() * dist + rootX;
				double y = random.nextDouble() * dist + rootY;

				// place a biome decoration sprite at the island part
				clusterGeneratedAt(x, y, r, biomeID);

				IslandPart ip = new IslandPart(x, y, r + maxR, biomeID);
				parts.add(ip);
				localParts.add(ip);
			}
	}

	public static int noiseSize = 300;

	/**
	* Fills a with noise.
	*/
	private void noiseIt(double[][] a, int seed) {
		Noise2D noise1 = new Noise2D(noiseSize, seed);
		noise1.applyNoise(noiseSize-1, noiseSize-1, noiseSize, a, 1.0);
	}

	double[][] r = new double[noiseSize][noiseSize];
	double[][] g = new double[noiseSize][noiseSize];
	double[][] b = new double[noiseSize][noiseSize];

	public void Draw(Graphics gr, BBox bounds) {
		int s = Loader.renderImgSize;
		// Pixel bounds become chunk cells, widened by one cell on every side: bounds (0,0,800,600)
		// with renderImgSize 100 give (-1,-1,10,8).
		BBox b = bounds.divideBy(s).plus(-1, -1).grow(2, 2);
		for(BBox p : b) {
			DrawChunk(gr, p.x, p.y);
		}
	}

	private void DrawChunk(Graphics g, int x, int y) {
		// Chunks are keyed by x + y*997 and built on first visit. A new chunk is drawn only from
		// the next call on.
		MapChunk mc = chunks.get(x + (y*997));
		if (mc == null) {
			mc = new MapChunk(x, y, this);
			chunks.put(x + (y*997), mc);
		} else {
			mc.DrawAt(g,x,y);
		}
	}

	public Gradient getGradientAt(double xx, double yy) {
		// The first part containing the point sets the biome. Points outside all parts use the
		// grass gradient.
		for(IslandPart ip : parts) {
			if(ip.contains(xx,yy)) {
				if(ip.biomeID == BIOME_DESERT) {
					return gradientDesert;
				}

				if(ip.biomeID == BIOME_ROCK) {
					return gradientStone;
				}

				return defaultGradient;
			}
		}
		return defaultGradient;
	}
	public Color getColorAt(int x, int y) {
		float d = (float) getMaxR(x, y);
		Gradient gradient = getGradientAt(x, y);
		Color c = gradient.getColorAt(d);

		// Negative coordinates are reduced first so that mx and my land in 0..299: x=-310 becomes
		// -10, then 290.
		if(x < 0)
			x = -(Math.abs(x) % noiseSize);
		if(y < 0)
			y = -(Math.abs(y) % noiseSize);
		// Add some noise based on the location.
		int mx = (x + noiseSize) % noiseSize;
		int my = (y + noiseSize) % noiseSize;
		// Each channel is shifted by value*20 - 10, so a noise value of 0.75 adds 5.
		c.add(new Color(
		  (int)(r[mx][my] * 20d - (20d/2)),
		  (int)(g[mx][my] * 20d - (20d/2)),
		  (int)(b[mx][my] * 20d - (20d/2))
		));

		return c;
	}

	public static LinkedList<FrontendSprite> sprites = new LinkedList<FrontendSprite>();
	public static LinkedList<AgentIF> agents = new LinkedList<AgentIF>();

	protected void clusterGeneratedAt(double x, double y, double r, int biomeID) {
		if(biomeID == BIOME_GRASS) {
			sprites.add(FrontendSprite.createTree((int)x, (int)y));
		} else if(biomeID == BIOME_ROCK) {
			if(Util.random.nextDouble() > 0.5) {
				sprites.add(FrontendSprite.createRockGrey1((int)x, (int)y));
			} else {
				sprites.add(FrontendSprite.createRockGrey2((int)x, (int)y));
			}
		} else if(biomeID == BIOME_DESERT) {
			if(Util.random.nextDouble() > 0.5) {
				sprites.add(FrontendSprite.createRockTan1((int)x, (int)y));
			} else {
				sprites.add(FrontendSprite.createRockTan2((int)x, (int)y));
			}
		}
	}

	public void update(long ticks) {
		for(FrontendSprite s : sprites) {
			s.update(ticks);
		}
		for(AgentIF a : agents) {
			a.update(this, (int) ticks);
		}

		// Dead agents are removed in a separate pass through the iterator, because removing from
		// the list inside the for-each above would throw ConcurrentModificationException. Their
		// sprites are removed with them.
		Iterator<AgentIF> i = agents.iterator();
		while(i.hasNext()) {
			AgentIF a = i.next();
			if(a.isDead) {
				sprites.remove(a.sprite);
				i.remove();
			}
		}
	}

	protected void mapDone() {
		sprites.add(FrontendSprite.createLumbermill(0, 0));
		sprites.add(FrontendSprite.createFarm(-10, 30));
		Bears.createBearAt(-250, -10);
		Bears.createBearAt(-210, -135);
		Bears.createBearAt(-130, -58);
		Bears.createBearAt(-195, -40);
	}

	public FrontendSprite getNearestTree(BBox src, double maxDist) {
		return getNearestByType(FrontendSprite.TREE, src, maxDist);
	}

	public FrontendSprite getNearestBuilding(BBox src, double maxDist) {
		// Compares squared distances against maxDist squared, so no square root is taken. The
		// first sprite at the smallest distance wins, and one exactly at maxDist is not returned.
		// Type IDs 100 to 200 count as buildings, and calledFor is not checked here.
		double d = maxDist * maxDist;
		FrontendSprite closest = null;
		for(FrontendSprite s : sprites) {
			if(s.typeID >= 100 && s.typeID <= 200) {
				double thisD = s.b.distanceSquaredFrom(src);
				if(thisD < d) {
					closest = s;
					d = thisD;
				}
			}
		}
		return closest;
	}

	public FrontendSprite getNearestStone(BBox src, double maxDist) {
		return getNearestByType(FrontendSprite.ROCK, src, maxDist);
	}

	public FrontendSprite getNearestByType(int type, BBox src, double maxDist) {
		double d = maxDist * maxDist;
		FrontendSprite closest = null;
		for(FrontendSprite s : sprites) {
			// Sprites already marked calledFor are skipped.
			if(!s.calledFor && s.typeID == type) {
				double thisD = s.b.distanceSquaredFrom(src);
				if(thisD < d) {
					closest = s;
					d = thisD;
				}
			}
		}
		return closest;
	}

	public void remove(FrontendSprite s) {
		sprites.remove(s);
	}

	public void addSprite(FrontendSprite s) {
		sprites.add(s);
	}

	/**
	 * Linear search that returns null if no sprite has that uid.
	 */
	public static FrontendSprite getSpriteByUID(int uid) {
		for(FrontendSprite fs : sprites)
			if(fs.uid == uid)
				return fs;
		return null;
	}
}
