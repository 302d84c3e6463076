/*
 * Drawable world object. b is its on-screen box in pixels, imgSource is the sprite-sheet cell it
 * shows, and typeID is its kind: 1 and 2 for resources, 100s for buildings, 300s for agents. Every
 * create factory goes through MakeWithImage, which anchors the sprite's bottom centre at the given
 * point and scales by MapChunk.pixelSize. Each tick, update advances age, lets updateAnimation
 * switch the sheet cell and moves scale. drawFromBound and drawExtras then paint the result.
 */
package shared;

import client.Loader;
import client.logic.MapChunk;
import client.states.PlayState;

import java.io.Serializable;
import java.util.LinkedList;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.SpriteSheet;

import server.game.AgentIF;

public class FrontendSprite implements Serializable {

	public class Animation {
		public int frames, x, y;
		public Animation(int age, int x, int y) {
			this.frames = age;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Shared counter that gives each new sprite a distinct uid; Map.getSpriteByUID looks sprites
	 * up by it.
	 */
	public static int nextUID = 0;
	public FrontendSprite() {
		uid = nextUID++;
	}

	public static int TREE = 1;
	public static int ROCK = 2;
	public static int LUMBERMILL = 100;
	public static int MINE = 101;
	public static int JEWELER = 102;
	public static int TENT = 103;
	public static int TEMPLE = 104;
	public static int TEMPLE2 = 105;
	public static int FARM = 106;
	public static int BARRACKS = 107;
	public static int HUT = 108;
	public static int DOCK = 109;

	//AGENTS
	public static int MANS = 300;
	public static int BEARS = 301;

	public FrontendSprite pair;
	public static FrontendSprite dockPair;
	public AgentIF agent;
	private static final long serialVersionUID = -4146394326382582181L;
	public BBox b, imgSource;
	public int typeID, uid;
	public int direction;
	/**
	 * Transient fields are not written on serialization and come back as default values (0, false,
	 * null). That is why updateAnimation checks animations for null.
	 */
	public transient float x, y;
	public transient boolean calledFor = false;
	public int age = 0;
	public transient LinkedList<Animation> animations = new LinkedList<Animation>();
	public long shrinkStartTime = -1;

	@Override
	public final String toString() {
		return new StringBuilder("<uid=").append(uid).append(" (").append(b.toString()).append(") image=")
			.append(imgSource.toString()).append(") ").append(Integer.toHexString(this.hashCode())).append(">").toString();
	}

	/**
	 * Draws here, sized to fit b.
	 */
	public void drawFromBound(SpriteSheet spriteSheet, Graphics g, long ticks) {
		if(this == PlayState.draggedAgent)
			return;
		Color c = Color.white;
		// While an agent is dragged, buildings (typeID 100 to 199) pulse between white and green.
		// shade falls from 255 to 0 and rises back, moving 10 per tick. At ticks=30, 300 % 255 =
		// 45 and 300 / 255 = 1 is odd, so shade is 45.
		if(PlayState.draggedAgent != null && typeID >= 100 && typeID < 200) {
			int urgency = 10;
			int maxColor = 255;
			int minColor = 0;
			int range = (maxColor - minColor);
			int phase = (int) ((ticks*urgency) % range);
			int shade = ((ticks * urgency) / (range) % 2) == 0 ? maxColor - phase : phase;
			c = new Color(shade / 255.0f, 1f, shade / 255.0f);
		}
		// Drawing size follows scale. xx keeps the image centred and yy keeps its bottom edge on
		// the box's bottom: scale 0.5 on a 32-wide box draws 16 wide, starting 8 to the right.
		int w = (int) (b.width * scale);
		int h = (int) (b.height * scale);
		float xx = x + ((1.0f - scale) * b.width/2);
		float yy = y + b.height - (scale * b.height);
		spriteSheet.drawEmbedded(xx,
					  yy,
					  xx + w,
					  yy + h,
					  imgSource.x,
					  imgSource.y,
					  imgSource.x + imgSource.width,
					  imgSource.y + imgSource.height,
					  c);
	}

	public void drawExtras(Graphics g) {
		if(pair != null) {
			g.setColor(Color.red);
			g.drawLine(x, y, pair.x, pair.y);
		}
		if(Loader.debugMode) {
			// In debug mode, agents show their search radius, Map.agentSearchDistance. Other
			// sprites show a 3-pixel dot and their box outline.
			if (typeID == MANS) {
				int r = Map.agentSearchDistance;
				g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.3f));
				g.drawOval(x-r, y-r, r+r, r+r);
			} else {
				g.setColor(new Color(1.0f, 0.0f, 0.0f, 0.3f));
				int r = 3;
				g.fillOval(x-r, y-r, r+r, r+r);
				g.drawRect(x, y, b.width, b.height);
			}
		}
	}

	/**
	 * Sheet cells are 16 by 16 pixels, so cell (4,1) is the source box (64,16,16,16).
	 */
	public void SetAnimation(int x, int y) {
		imgSource = new BBox(x * 16, y * 16, 16, 16);
	}

	/**
	 * age counts ticks, so each step of age here is 10 ticks: AddAnimation(5, 4, 1) takes effect
	 * at age 50.
	 */
	public void AddAnimation(int age, int x, int y) {
		animations.add(new Animation(age * 10, x, y));
	}

	public float scale = 1.0f;

	public void update(long ticks) {
		final float shrinkTime = 180.0f;
		age++;
		updateAnimation();

		if(shrinkStartTime != -1) {
			// After shrinkStartTime, scale rises linearly from 0 to 1 over 180 ticks and then
			// stays at 1. The value -1 leaves scale untouched.
			scale = Math.min(1.0f, (ticks -  shrinkStartTime) / shrinkTime);
		}
	}

	public void updateAnimation() {
		if(animations != null)
			for(Animation a : animations) {
				// Every entry whose start age has passed is applied in list order, so the last one
				// reached wins. The factories here add entries in ascending age.
				if(age >= a.frames) {
					SetAnimation(a.x, a.y);
				}
			}
	}

	public static FrontendSprite createTree(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 16, 102, 16, 20);
		f.typeID = TREE;
		return f;
	}

	public static FrontendSprite createRockGrey1(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y,  128, 48, 16, 16);
		f.typeID = ROCK;
		return f;
	}

	public static FrontendSprite createRockGrey2(int x, int y) {
		FrontendSprite f = MakeWithImage(x,y, 128, 64, 16, 16);
		f.typeID = ROCK;
		return f;
	}

	public static FrontendSprite createRockTan1(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 144, 48, 16, 16);
		f.typeID = ROCK;
		return f;
	}

	public static FrontendSprite createRockTan2(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 144, 64, 16, 16);
		f.typeID = ROCK;
		return f;
	}

	public static FrontendSprite createLumbermill(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 64, 32, 16, 16);
		f.AddAnimation(0, 4, 0);
		f.AddAnimation(5, 4, 1);
		f.AddAnimation(10, 4, 2);
		f.typeID = LUMBERMILL;
		return f;
	}

	public static FrontendSprite createTent(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 0, 32, 16, 16);
		f.AddAnimation(0, 2, 0);
		f.AddAnimation(5, 2, 1);
		f.typeID = TENT;
		return f;
	}

	public static FrontendSprite createMine(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 16, 32, 16, 16);
		f.AddAnimation(0, 1, 0);
		f.AddAnimation(5, 1, 1);
		f.AddAnimation(10, 1, 2);
		f.typeID = MINE;
		return f;
	}

	public static FrontendSprite createJeweler(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 112, 32, 16, 16);
		f.AddAnimation(0, 7, 0);
		f.AddAnimation(5, 7, 1);
		f.AddAnimation(10, 7, 2);
		f.typeID = JEWELER;
		return f;
	}

	public static FrontendSprite createFarm(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 32, 32, 16, 16);
		f.AddAnimation(0, 2, 2);
		f.AddAnimation(15, 2, 3);
		f.typeID = FARM;
		return f;
	}

	public static FrontendSprite createHut(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 0, 32, 16, 16);
		f.AddAnimation(0, 0, 0);
		f.AddAnimation(5, 0, 1);
		f.AddAnimation(10, 0, 2);
		f.typeID = HUT;
		return f;
	}

	public static FrontendSprite createBarracks(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 128, 80, 16, 16);
		f.AddAnimation(0, 1,0);
		f.AddAnimation(5, 1,1);
		f.AddAnimation(10, 8, 5);
		f.typeID = BARRACKS;
		return f;
	}

	public static FrontendSprite createTemple(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 160, 80, 32, 32);
		f.typeID = TEMPLE;
		return f;
	}

	public static FrontendSprite createLittleMan(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 128, 0, 16, 16);
		f.typeID = MANS;
		return f;
	}

	public static FrontendSprite createBoat(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 64, 144, 16, 16);
		f.typeID = MANS;
		return f;
	}

	public static FrontendSprite MakeWithImage(int x, int y, int srcX, int srcY, int w, int h) {
		FrontendSprite f = new FrontendSprite();
		f.imgSource = new BBox(srcX, srcY, w, h);
		// Anchors the point at the bottom centre: a 16x20 tree at (10,50) becomes (2,30,16,20).
		// Position and size are then both multiplied by MapChunk.pixelSize.
		f.b = new BBox(x - w/2, y - h, w, h).scalarMultWithWidth(MapChunk.pixelSize);
		f.x = f.b.x;
		f.y = f.b.y;
		f.updateAnimation();
		return f;
	}

	public static FrontendSprite createBear(int x, int y) {
		FrontendSprite f = MakeWithImage(x, y, 16, 112, 16, 16);
		f.typeID = BEARS;
		return f;
	}
};
