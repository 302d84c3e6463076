/*
 * Runs the main game screen. The constructor generates a map and builds the resource bar, spell
 * bar, speech panel and options button. update advances the plot, clock, map, UI, build grid and
 * particles, and pans the camera by edge scrolling, while input pans it with the arrow keys. draw
 * renders the world shifted by offX/offY, then removes the shift to draw the UI and anything held
 * by the mouse. The mouse handlers share state with update and draw: a press picks up a MANS
 * sprite or casts the active miracle, and a release drops the agent or a held resource onto the
 * build grid.
 */
package client.states;

import bears.Button;
import bears.Desktop;
import bears.IconPanel;
import bears.ImagePanel;
import bears.Layout;
import bears.Panel;
import bears.PanelFade;
import bears.SlowStringWriter;
import bears.StringWriter;
import bears.layouts.LeftRightLayout;
import bears.layouts.UpDownLayout;

import client.BuildGrid;
import client.Config;
import client.DisplayManager;
import client.InputManager;
import client.Loader;
import client.Miracle;
import client.MiraclePanel;
import client.Plot;
import client.SpriteListDrawer;
import client.kunligo.ResourceImagePanel;

import eternity.GameState;
import eternity.TickLimitedState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.particles.ParticleSystem;

import scratch.Pn;

import server.clock.Clock;
import server.game.AgentIF;

import shared.BBox;
import shared.FrontendSprite;
import shared.Map;
import shared.Resource;
import shared.Util;

public class PlayState extends TickLimitedState {
	
	
	/**
	 * Arrow-key pan step in pixels per input call. It eases toward SPEED while an arrow is held
	 * and back toward 0 otherwise.
	 */
	public float currentSpeed = 0;
	
	/**
	 * Last mouse position in screen coordinates, set by mouseMoved and mouseDragged.
	 * pickupResource resets it to (0,0), which draw reads as no position yet.
	 */
	private Vector2f mousePos = new Vector2f(0, 0);
	
	/**
	 * getResourceUnused unboxes both this map and resources, so each of the four resources needs
	 * an entry here, as clearUsedResources provides.
	 */
	public HashMap<Resource, Integer> usedResources = new HashMap<Resource, Integer>();	// usedResources for certain *still being constructed* 
																						// so can't be spent
	
	public static HashMap<Resource, Integer> resources = new HashMap<Resource, Integer>();
	/**
	 * Image drawn under the cursor for a held resource, looked up by drawPickupResourceAt.
	 */
	public static HashMap<Resource, Image> resourceImages = new HashMap<Resource, Image>();
	
	public static Logger logger = Logger.getLogger(PlayState.class);
	
	public static BBox selected = null; 

	
	
	/**
	 * Target pan speed that currentSpeed eases toward while an arrow key is held.
	 */
	public static final int SPEED = 8;
	
	/**
	 * Set by keyPressed to the last digit typed; starts at 5.
	 */
	public int build = 5;
	
	private boolean mouseDown = false;
	
	private Desktop mainUIPanel;
	
	private StringWriter woodWriter, stoneWriter, gemWriter, foodWriter;
	
	private BuildGrid buildGrid;
		
	private Resource pickedupResource;
	
	/**
	 * Camera offset in pixels: world point (wx, wy) appears on screen at (wx + offX, wy + offY),
	 * so panning the view right lowers offX.
	 */
	public int offX = 0;
	public int offY = 0;
		
	private Map map;
	
	/**
	 * Set at the end of construction. createDock reaches the state through it, so a dock made
	 * before any PlayState exists would fail.
	 */
	public static PlayState instance;
	
	/**
	 * Each system is updated and rendered in world space, and update drops it once it has no
	 * particles left.
	 */
	public LinkedList<ParticleSystem> particles = new LinkedList<ParticleSystem>();
	
	public SpriteListDrawer spriteDrawer;
	
	/**
	 * Sprite being dragged with the mouse, or null when none is held.
	 */
	public static FrontendSprite draggedAgent = null;
	/**
	 * update moves draggedAgentPos only while the mouse stays over this island.
	 */
	public static int draggedAgentIslandID; // grab the island this agent was on
	
	public IconPanel miracleMakeMans, miracleFire, miracleLightning, miracleTree, miracleHill;	
	
	public Panel talkingPanel;
	public SlowStringWriter talkingWriter;
	
	/**
	 * Miracle waiting for a target. The next press that hits no MANS sprite casts it, and draw
	 * shows crosshairs while it is set.
	 */
	public Miracle activeMiracle = null;

	/**
	 * A mouse within 50 pixels of an edge pans by 0.2 pixels per pixel of depth into that band, so
	 * up to 9.8 at x = 1.
	 */
	public static final int edgeScrollWidth = 50;
	public static final float edgeScrollSpeed = 0.2f;
	/**
	 * Length given to PanelFade when the speech panel fades in or out.
	 */
	public static final int FADE_TIME = 40;
	
	/**
	 * Start time for the grow animation in drawDraggedAgent.
	 */
	public long agentPickupTime;
	public long agentDropTime;
	/**
	 * World-space position where a dragged agent will be dropped.
	 */
	public Vector2f draggedAgentPos;
	
	
	
	public PlayState() {

		super(1.0/60);
				
		map = new Map();
		map.generate();
		
		offX = DisplayManager.windowWidth / 2; // centre the world origin on screen
		offY = DisplayManager.windowHeight / 2;
				
		spriteDrawer = new SpriteListDrawer();
		
		// Starting stock is 10 wood and none of the rest. The maps are static, so constructing
		// another PlayState overwrites these totals.
		resources.put(Resource.WOOD, 10);
		resources.put(Resource.FOOD, 0);
		resources.put(Resource.GEMS, 0);
		resources.put(Resource.STONE, 0);
		
		clearUsedResources();
	
		resourceImages.put(Resource.WOOD, Loader.wood);
		resourceImages.put(Resource.FOOD, Loader.food);
		resourceImages.put(Resource.GEMS, Loader.gems);
		resourceImages.put(Resource.STONE, Loader.stone);
		
		
		mainUIPanel = new Desktop();
		
		
		 // this panel displays wood/stone/etc
		Panel p = new Panel(new LeftRightLayout(Layout.Anchor.BOTTOM_CENTER, null));
		// Resource bar at the bottom centre, one column per resource with an icon over a count.
		p.background = Loader.darkBox;
		p.backgroundTiled = true;
		p.backgroundChopUp = true;
		p.layout.align = Layout.Alignment.CENTER;
		p.layout.spacing = 2;	
				
		int h = 45, w = 90; 
				
		// Each call returns the count label that updateWriters later refreshes.
		foodWriter = addResourcePanel(p, h, w, Loader.food, Resource.FOOD);
		woodWriter = addResourcePanel(p, h, w, Loader.wood, Resource.WOOD);
		stoneWriter = addResourcePanel(p, h, w, Loader.stone, Resource.STONE);
		gemWriter = addResourcePanel(p, h, w, Loader.gems, Resource.GEMS);		
		
		// Size is computed before the panel joins the desktop.
		p.calculateSize();		
		mainUIPanel.add(p);		
		

		
		
		// Speech panel, hidden until openTalkingPanel fills and shows it.
		talkingPanel = new Panel(new UpDownLayout(Layout.Anchor.CENTER, null));
		talkingPanel.background = Loader.getImage("graphics/subtle.png");		
		talkingPanel.backgroundTiled = true;
		talkingPanel.backgroundChopUp = true;
		talkingPanel.backgroundPadding = 10;		
		talkingPanel.layout.align = Layout.Alignment.CENTER;
		talkingPanel.layout.spacing = 8;		
		talkingPanel.hide();
		
		mainUIPanel.add(talkingPanel);
		
		// Spell bar at the top centre; each MiraclePanel is tied to one Miracle action.
		Panel spellPanel = new Panel(new LeftRightLayout(Layout.Anchor.TOP_CENTER, null));
		spellPanel.layout.align = Layout.Alignment.CENTER;
		spellPanel.layout.spacing = 2;
		
		spellPanel.add(miracleMakeMans = new MiraclePanel(Miracle.castMans, Loader.spellMans, 4));
		spellPanel.add(miracleTree = new MiraclePanel(Miracle.castTree, Loader.spellTree, 4));
		spellPanel.add(miracleHill = new MiraclePanel(Miracle.castHill, Loader.spellHill, 4));
		spellPanel.add(miracleFire = new MiraclePanel(Miracle.castFire, Loader.spellFire, 4));
		spellPanel.add(miracleLightning = new MiraclePanel(Miracle.castLightning, Loader.spellLightning, 4));
		
		miracleLightning.setAlphaRecursively(0.5);
		miracleHill.setAlphaRecursively(0.5);
		
		spellPanel.calculateSize();
		mainUIPanel.add(spellPanel);
		
		// Add a bottom left panel with a button that opens the options
		Panel p2 = new Panel(new UpDownLayout(Layout.Anchor.BOTTOM_LEFT));
		p2.layout.spacing = 3;
		p2.backgroundPadding = 5;
		Button b;
		// The gear button pushes an OptionState through GameState.runStatesInStack.
		p2.add(b = new Button("", 44, 44, "gear", new Pn(){ @Override
			public void eval() {
				GameState.runStatesInStack(new OptionState());
			} }));		
		b.backgroundChopUp = false;
		b.backgroundTiled = false;
		p2.calculateSize();
		
		p2.layout.layout();		
		
		mainUIPanel.add(p2);
		
		buildGrid = new BuildGrid();			
		
		
		instance = this;
		
		
		Plot.init();
		
		
		// The writers exist only from here on, so the first counts are shown now: 10 wood, 0 for
		// the rest.
		updateWriters();
		
		
		
	}
	
	
	
	/**
	 * Replaces the panel's content with msg, typed out slowly and word-wrapped, plus image i if
	 * given. It then fades the panel in. update handles dismissal: the first left click switches
	 * the writer to fast mode, and once it is done, a click fades the panel out.
	 */
	public void openTalkingPanel(String msg, Image i){
		
		talkingPanel.clear();		
		talkingWriter = new SlowStringWriter(Loader.westaBlack16Font, msg, 400, 100, 20);
		talkingWriter.setWordWrap(true);
		
		talkingPanel.add(talkingWriter);
		
		if (i != null)
			talkingPanel.add(new ImagePanel(i, 4));
								
		talkingPanel.calculateSize();
		talkingPanel.layout.layout();
	
		talkingPanel.show();
		// Alpha is reset after show so the fade always starts from transparent, even if the panel
		// was already visible.
		talkingPanel.alpha = 0.0;
		
		talkingPanel.effects.add(new PanelFade(FADE_TIME, 1.0));
		
		
		
	}
	
	
	
	/**
	 * Builds one resource column in p: an icon above a centred count label of size w by h. It
	 * returns the label so its text can change later.
	 */
	private StringWriter addResourcePanel(Panel p, int h, int w, Image i, Resource r) {		
		
		final Panel child = new Panel(new UpDownLayout(Layout.Anchor.TOP_LEFT, p));		
		
		child.add(new ResourceImagePanel(i, r, 2));
		
		StringWriter writer = new StringWriter("halo28", "0", w, h);
		child.add(writer);
							
		writer.center = true;
		
		p.add(child);
		
		return writer;
	}





	public void update() {
		super.update();		
		
		if (talkingPanel.active && InputManager.input.isMousePressed(Input.MOUSE_LEFT_BUTTON)){
			if (talkingWriter.isDone()){				
				talkingPanel.effects.add(new PanelFade(FADE_TIME, 0.0));		
			} else {
				talkingWriter.fastMode = true;
				
			}
		}
		
		// Plot runs its scripted events from the current tick count.
		Plot.update(this, ticks);
		
		int x = InputManager.input.getMouseX();
		int y = InputManager.input.getMouseY();
		// fx and fy are distances from the right and bottom edges. With an 800-wide window and the
		// mouse at x 780, fx is 20, so offX drops by (50 - 20) * 0.2 = 6 and the view pans right.
		int fx = DisplayManager.windowWidth - x;
		int fy = DisplayManager.windowHeight - y;
		
		if (!mainUIPanel.hoveringOverSomething()) // if we're hovering over any GUI element, don't edge scroll!
			if (Config.edgeScrolling && Display.isActive()) // don't do edge scrolling if we don't have focus
				if (x > 0 && y > 0 && x < DisplayManager.windowWidth && y < DisplayManager.windowHeight){
					// scroll from left / top
					if (x < edgeScrollWidth)	
						offX += (edgeScrollWidth - x) * edgeScrollSpeed;
					
					// offX and offY are ints, so each step is truncated after the add. At depth 1
					// and offY 100, adding 9.8 gives 109, but subtracting it gives 90.
					if (y < edgeScrollWidth)
						offY += (edgeScrollWidth - y) * edgeScrollSpeed;
					
					// scroll from right / bottom
					if (fx < edgeScrollWidth)
						offX -= (edgeScrollWidth - fx) * edgeScrollSpeed;
					
					if (fy < edgeScrollWidth)
						offY -= (edgeScrollWidth - fy) * edgeScrollSpeed;										
				}
			
		
		// A failed clock pulse is logged and the rest of the update still runs.
		try {
			// Start ticking
	        Clock.getInstance().pulseClock();
	
	    } catch (Exception e) {
	    	logger.error("Error on clock pulse: ", e);
	    }
	
	    map.update(ticks);
	    mainUIPanel.update(ticks);
	    
	    
	    
	    
	    
		buildGrid.update(ticks);
		
		// Removing through the iterator drops finished particle systems without breaking the loop.
		Iterator<ParticleSystem> i = particles.iterator();		
		while (i.hasNext()){
			ParticleSystem ps = i.next();
			
			ps.update(deltaTime);
			if (ps.getParticleCount() == 0)
				i.remove();			
		}
		
		// The agent follows the mouse only while it stays on the pickup island; past the shore,
		// draggedAgentPos keeps the last point on that island.
		if (draggedAgent != null){
			BBox world = LocalToWorldSpace((int)mousePos.x, (int)mousePos.y);
			
			if (map.getIslandID(world.x, world.y) == draggedAgentIslandID)
				draggedAgentPos = world.toVector2f();
		}
		
	}
	
	
	/**
	 * screenBounds is the visible world rectangle handed to the map and sprite drawers. The
	 * translation is undone before the UI, held items and crosshair are drawn in screen
	 * coordinates.
	 */
	public void draw() {
		
		Graphics g = DisplayManager.g();
		
		g.translate(offX, offY);
					
		// Top-left of the view in world space is (-offX, -offY), with the window's size.
		BBox screenBounds = new BBox(-offX, -offY, DisplayManager.windowWidth, DisplayManager.windowHeight);
		
		map.Draw(g, screenBounds);
		
		spriteDrawer.draw(ticks, g, screenBounds);
		
		buildGrid.render(g, ticks);
		
		
		for (ParticleSystem ps : particles)
			ps.render();
		
		
		
		g.translate(-offX, -offY); 
		
		mainUIPanel.render(g, ticks);	
		
		// If mousePos is 0 on either axis, the mouse has not moved since pickup, so nothing is
		// drawn until it does.
		if ((mouseDown || resourcePickupClickMode) && pickedupResource != null && mousePos.x != 0 && mousePos.y != 0){
						
			drawPickupResourceAt(g, mousePos.x, mousePos.y);
				
		}
		if (mouseDown && draggedAgent != null){
		
			// draggedAgentPos is in world space, so adding the offset brings it back to screen
			// space.
			drawDraggedAgent(g, draggedAgentPos.x + offX, draggedAgentPos.y + offY);
			
		}
				
		if (activeMiracle != null){
			float scale = 4.0f;
			Image i = Loader.crosshairsImage;
			
			// Crosshair drawn at 4x scale, centred on the mouse.
			float x = mousePos.x;
			float y = mousePos.y;
			
			float dw = i.getWidth() * scale, dh = i.getHeight() * scale;
			
			x -= dw / 2.0f;
			y -= dh / 2.0f;
			
			g.drawImage(i, x, y, x + dw, y + dh, 
					0, 0, i.getWidth(), i.getHeight() );			
		}
	}
	
	
	/**
	 * Scale grows from 4 by 1/5 for each tick since pickup, capped at 6, which it reaches 10 ticks
	 * in. The image flips between two frames every 10 ticks.
	 */
	private void drawDraggedAgent(Graphics g, float x, float y){
		
		float ticksToScaleUp = 5;
		float maxScale = 6.0f;
		float scale = 4.0f;
		
		scale = Math.min(scale + ((ticks - agentPickupTime) / ticksToScaleUp), maxScale);
		
		Image i = ((ticks / 10) % 2 == 0) ? Loader.draggedAgent1 : Loader.draggedAgent2;
		
		float dw = i.getWidth() * scale, dh = i.getHeight() * scale;
		
		// Shifts by half the scaled size so the image is centred on (x, y).
		x -= dw / 2.0f;
		y -= dh / 2.0f;
		
		g.drawImage(i, x, y, x + dw, y + dh, 
				0, 0, i.getWidth(), i.getHeight() );
		
	}
	
	
	// draws a dragged resource at x, y, scaling up to final size over several ticks
	private void drawPickupResourceAt(Graphics g, float x, float y){
		
		float ticksToScaleUp = 15;
		float maxScale = 1.7f;
		float scale = 1.0f;
		
		
		// Scale climbs from 1.0 to the 1.7 cap over 10.5 ticks; for example, 6 ticks after pickup
		// it is 1 + 6/15 = 1.4.
		scale = Math.min(scale + ((ticks - pickupTime) / ticksToScaleUp), maxScale);
		
		// Needs an image for pickedupResource, which the constructor supplies for all four
		// resources.
		Image i = resourceImages.get(pickedupResource);
		
		float dw = i.getWidth() * scale, dh = i.getHeight() * scale;
		
		x -= dw / 2.0f;
		y -= dh / 2.0f;
		
		g.drawImage(i, x, y, x + dw, y + dh, 
				0, 0, i.getWidth(), i.getHeight() );
		
	}
	
	
	
	/**
	 * Moves the sprite with the dragged uid to draggedAgentPos shifted 32 pixels up and left, and
	 * syncs its integer box to match. It then clears the task of every agent whose sprite has that
	 * uid. Relies on draggedAgentPos having been set by mousePressed.
	 */
	private void releasedDraggedAgent(){
		
		int uid = draggedAgent.uid;
		
		float x = draggedAgentPos.x - 32, y = draggedAgentPos.y - 32;
		logger.info("Moved fs: " + uid + " to " + x + ", " + y);
		
		// find our dragged agent...
		FrontendSprite fs = Map.getSpriteByUID(uid);
		fs.x = x;
		fs.y = y;
		fs.b.x = (int)x;
		fs.b.y = (int)y;		
		
		// TODO: here you might want to check your island and do something if otherwise...
		
		for (AgentIF a : Map.agents)
			if (a.sprite.uid == uid)				
				a.clearTask(); 
		
		// Clearing draggedAgent ends both tracking in update and drawing in draw.
		agentDropTime = ticks;
		
		draggedAgent = null;
		
	}
	
	
	/**
	 * While this state is active, the desktop UI and the build grid's listener get mouse events;
	 * exitState removes the same two.
	 */
	public void enterState(){
		super.enterState();
		InputManager.input.addMouseListener(mainUIPanel);
		InputManager.input.addMouseListener(buildGrid.d);
	}
	
	
	public void exitState(){
		super.exitState();
		InputManager.input.removeMouseListener(mainUIPanel);  
		InputManager.input.removeMouseListener(buildGrid.d);
	}
	
	
	
	/**
	 * Each held arrow lerps currentSpeed toward SPEED by a rate of 0.05 and then moves the offset,
	 * so holding two arrows lerps twice in one call. Once no arrow is held, speed decays toward 0
	 * rather than stopping at once.
	 */
	public void input() {
		super.input();
		
		boolean moved = false;
		
		float rate = 0.05f;
		
		
		
		// Keys are polled each call, so holding Enter calls Confirm on every call while the grid
		// is active.
		if (Keyboard.isKeyDown(Keyboard.KEY_RETURN) && buildGrid != null && buildGrid.isActive())
			buildGrid.Confirm();
		
		if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)){			
			currentSpeed = Util.lerp(currentSpeed, SPEED, rate);
			moved = true;			
			offX -= currentSpeed;
		}
		
		if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)){
			currentSpeed = Util.lerp(currentSpeed, SPEED, rate);
			moved = true;					

			offX += currentSpeed;			
		}
		
		if (Keyboard.isKeyDown(Keyboard.KEY_UP)){
			currentSpeed = Util.lerp(currentSpeed, SPEED, rate);
			moved = true;					

			offY += currentSpeed;			
		}
		
		if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)){
				
			currentSpeed = Util.lerp(currentSpeed, SPEED, rate);
			moved = true;					
				
			offY -= currentSpeed;			
		}	
		if (!moved)
			currentSpeed = Util.lerp(currentSpeed, 0, rate);	
		
		
		
		
	}
	
	
	

	@Override
	public void keyPressed(int key, char c){
				
		// A digit key sets build to that digit's value.
		if (Character.isDigit(c)){
			build = Integer.parseInt(c + "");
			logger.info("Building " + build);
		}
		
	
		
	}
	
	
	/**
	 * In click mode, set by pickupResourceMouseClick, a held resource drops on click instead of on
	 * release.
	 */
	public void mouseClicked(int button, int x, int y, int clickCount){
		super.mouseClicked(button, x, y, clickCount);
		
		
		
		if (pickedupResource != null && resourcePickupClickMode){		
			logger.info("Resource: " + pickedupResource + " CLICK dropped at " + x + ", " + y);
			releasePickedUpResource(x, y);
		}	
			
		
	}
	
	

	
	/**
	 * Screen to world: subtracts the camera offset, so screen x 450 with offX 400 gives world x
	 * 50. WorldToLocalSpace does the reverse.
	 */
	private BBox LocalToWorldSpace(int x, int y){
		return new BBox(x - offX, y - offY);
	}
	
	private BBox WorldToLocalSpace(int x, int y){
		return new BBox(x + offX, y + offY);
	}
	
	
	
	/**
	 * The first MANS sprite in Map.sprites whose box holds the world point becomes the dragged
	 * agent, and the method returns before any miracle can fire. Any mouse button counts.
	 */
	public void mousePressed(int button, int x, int y) {
		super.mousePressed(button, x, y);
		
		mouseDown = true;
			
		BBox worldSpaceMouseCoords = LocalToWorldSpace(x, y);
		
		for (FrontendSprite sprite : Map.sprites){
			// find a sprite we clicked on
			if (sprite.typeID == FrontendSprite.MANS)
				if (sprite.b.intersects(worldSpaceMouseCoords)){				
					
					agentPickupTime = ticks;
					
					// successfully dragged the agent!
					draggedAgent = sprite;
					
					// The island under the press is stored so that update can keep the drag on
					// that island.
					draggedAgentIslandID = map.getIslandID(worldSpaceMouseCoords.x, worldSpaceMouseCoords.y);
					
					draggedAgentPos = new Vector2f(worldSpaceMouseCoords.x, worldSpaceMouseCoords.y); // this will eventually change
					
					logger.info("Picked up agent at: " + worldSpaceMouseCoords.x + ", " + worldSpaceMouseCoords.y + " at islandID: " + draggedAgentIslandID);
					
					return ;
					
				}
				
		}
		
		// or use our power!		
		if (activeMiracle != null){         			
			// Cast at the world point; an active miracle fires only on a press that picked up no
			// agent.
			activeMiracle.eval(LocalToWorldSpace(x, y));			
			activeMiracle = null; // deactivate so we don't use again on accident
			
		}
		
	}
	
	
	public void mouseDragged(int oldx, int oldy, int newx, int newy){
		super.mouseDragged(oldx, oldy, newx, newy);
		
		mousePos = new Vector2f(newx, newy);			
	}
	
	
	public void mouseMoved(int oldx, int oldy, int newx, int newy){
		
		
		mousePos = new Vector2f(newx, newy);			
	
		if (!mouseDown) return ;
				
		
	}
	

	/**
	 * mouseDown clears first, so draw stops showing a held item even if no drop happens.
	 */
	public void mouseReleased(int button, int x, int y) {
		
		mouseDown = false;
		
		
		
		// put down resource
		if (pickedupResource != null && !resourcePickupClickMode){		
			logger.info("Resource: " + pickedupResource + " dropped at " + x + ", " + y);
			releasePickedUpResource(x, y);
		}	
		
		if (draggedAgent != null){		
			releasedDraggedAgent();
		}	
		
		
	}
	
	
	/**
	 * If false, a held resource drops on mouse release; if true, it drops on click. pickupResource
	 * resets it to false, so pickupResourceMouseClick must come after it.
	 */
	public boolean resourcePickupClickMode = false;
	

	/**
	 * null drops the held resource without placing it. A resource with no unused amount is
	 * refused, and any resource already held stays held.
	 */
	public void pickupResource(Resource resource){		
		
		resourcePickupClickMode = false;
		
		if (resource == null){
			pickedupResource = null;
			return ;
		}
		
		if (getResourceUnused(resource) == 0)
			return ;
		
		mousePos = new Vector2f(0, 0); // ensures dropping the resource doesn't occur immediately with the first mouseRelease gui. 		
		pickedupResource = resource;
		// Starts the grow animation in drawPickupResourceAt.
		pickupTime = ticks;
	}
	
	public long pickupTime, pickupDropTime;
	
	/**
	 * Converts the screen point to world space and hands the resource to the build grid. The
	 * counts are not changed here.
	 */
	public void releasePickedUpResource(int x, int y){
		buildGrid.Add(x - offX, y - offY, pickedupResource);
		pickupDropTime = ticks;
		
		pickedupResource = null;
	}
	
	
	public void pickupResourceMouseClick(){
		resourcePickupClickMode = true;
	}
	
	
	
	// LOGIC
	public void SetResource(Resource r, int i){
		
		// Overwrites the total and refreshes all four labels.
		resources.put(r, i);	
		
		updateWriters();
	}
	
	/**
	 * Total minus the amount reserved for building; for example, 10 wood with 4 used gives 6.
	 */
	public int getResourceUnused(Resource r){
		return resources.get(r) - usedResources.get(r);
	}
	
	public void updateWriters(){
		woodWriter.setMsg(getResourceUnused(Resource.WOOD) + "");
		stoneWriter.setMsg(getResourceUnused(Resource.STONE) + "");
		gemWriter.setMsg(getResourceUnused(Resource.GEMS) + "");
		foodWriter.setMsg(getResourceUnused(Resource.FOOD) + "");
		
	}
	
	
	/**
	 * Resets every reservation to zero, which also creates the entries getResourceUnused needs.
	 */
	public void clearUsedResources(){
		usedResources.put(Resource.WOOD, 0);
		usedResources.put(Resource.GEMS, 0);
		usedResources.put(Resource.STONE, 0);
		usedResources.put(Resource.FOOD, 0);
	}
	
	
	/**
	 * A negative i subtracts; there is no lower bound here, so callers check with hasResource
	 * first.
	 */
	public void AddResource(Resource r, int i){
		resources.put(r, resources.get(r) + i);
		updateWriters();		
	}


	/**
	 * Checks the unused amount, not the raw total.
	 */
	public boolean hasResource(Resource r, int i){
		if (getResourceUnused(r) >= i)
		return true;		
		return false;
	}
	
	public void removeResource(Resource r, int i){
		AddResource(r, -i);		
	}		
	
	
	
	/**
	 * Each building type has a fixed cost checked against the unused amount. If affordable, the
	 * cost is deducted and the sprite added at (x, y); otherwise, and for unknown types, nothing
	 * happens. For example, JEWELER needs 2 wood and 2 stone.
	 */
	public void build(int type, int x, int y){
		
		if (type == FrontendSprite.LUMBERMILL){ // wood mill
																		
			if (hasResource(Resource.WOOD, 4)){
				removeResource(Resource.WOOD, 4);
				map.addSprite(FrontendSprite.createLumbermill(x, y));
			}
										 							
		} else if (type == FrontendSprite.MINE){
		
			if (hasResource(Resource.WOOD, 6)){
				removeResource(Resource.WOOD, 6);
				map.addSprite(FrontendSprite.createMine(x, y));
			}
			
		} else if (type == FrontendSprite.DOCK){
		
			if (hasResource(Resource.WOOD, 2)){
				removeResource(Resource.WOOD, 2);
				map.addSprite(createDock(x, y));
			}
			
		} else if (type == FrontendSprite.JEWELER){
		
			if (hasResource(Resource.WOOD, 2) && hasResource(Resource.STONE, 2)){
				removeResource(Resource.WOOD, 2);
				removeResource(Resource.STONE, 2);
				map.addSprite(FrontendSprite.createJeweler(x, y));
			}
			
		} else if (type == FrontendSprite.HUT){
			
			if (hasResource(Resource.WOOD, 1) && hasResource(Resource.FOOD, 3)){
				removeResource(Resource.WOOD, 1);
				removeResource(Resource.FOOD, 3);
				map.addSprite(FrontendSprite.createHut(x, y));
			}
			
		} else if (type == FrontendSprite.BARRACKS){
			
			if (hasResource(Resource.STONE, 4)){
				removeResource(Resource.STONE, 4);
				map.addSprite(FrontendSprite.createBarracks(x, y));
			}		
			
		} else if (type == FrontendSprite.TEMPLE){
		
			if (hasResource(Resource.STONE, 9)){
				removeResource(Resource.STONE, 9);
				map.addSprite(FrontendSprite.createTemple(x, y));
			}		
			
		} else if (type == FrontendSprite.FARM){
			
			if (hasResource(Resource.WOOD, 1)){
				removeResource(Resource.WOOD, 1);
				map.addSprite(FrontendSprite.createFarm(x, y));
			}		
			
		} else if (type == FrontendSprite.TENT){
			
			if (hasResource(Resource.FOOD, 1)){
				removeResource(Resource.FOOD, 1);
				
				
				// Tells Plot when the tent was made, using elapsedTime.
				Plot.createdTent = elapsedTime;
				
				map.addSprite(FrontendSprite.createTent(x, y));
			}			
			
		}
		
		
	}
	
	
	
	/**
	 * Arms m for the next mouse press; see mousePressed.
	 */
	public void activateMiracle(Miracle m){
		activeMiracle = m;
	}
	
	
	public void dockPairMessage(){
		openTalkingPanel("Please create a dock on another island for a destination.", null);
	}
	
	
	/**
	 * Builds a dock sprite with three animations. Docks pair up in creation order, so the third
	 * dock waits for a fourth. The first of a pair prompts the player through instance.
	 */
	public static FrontendSprite createDock(int x, int y){		
		
		FrontendSprite f = FrontendSprite.MakeWithImage(x, y, 16, 32, 16, 16);
		f.AddAnimation(0, 6, 0);
		f.AddAnimation(5, 6, 1);
		f.AddAnimation(10, 6, 2);
		
		f.typeID = FrontendSprite.DOCK;
		
		// the first dock waits for a partner; the second one links the pair
		if (FrontendSprite.dockPair == null){
			FrontendSprite.dockPair = f;
			
			instance.dockPairMessage();
		
		}
		
		else {
		
			f.pair = FrontendSprite.dockPair;	
			f.pair.pair = f;	
			FrontendSprite.dockPair = null;
		
		}
		return f;
	}
	
	
	
}
