/*
 * Collects resource cells that the player drops onto a grid and recognises building shapes from
 * them. Cells snap to a square lattice anchored at the first drop. Add places and counts cells.
 * render draws them, the cell outlines around them and a build prompt below their pivot, and
 * update shows the prompt's desktop only while cells exist. Confirm turns a recognised shape into
 * a build request at the pivot and then empties the grid. Used-resource counts live on the shared
 * play state and are reset on confirm.
 */
package client;

import bears.Button;
import bears.Desktop;
import bears.Layout;
import bears.Panel;
import bears.StringWriter;
import bears.layouts.UpDownLayout;

import client.logic.MapChunk;
import client.states.PlayState;

import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import shared.BBox;
import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

public class BuildGrid {
	public static Logger logger = Logger.getLogger(BuildGrid.class);
	
	/**
	 * A placed cell whose x and y are its top-left pixel corner, a whole number of gridSize steps
	 * from the first cell's corner.
	 */
	public class BuildCell {
		public BuildCell(int x, int y, Resource dragResource) {
			this.x = x;
			this.y = y;
			r = dragResource;
		}				
		
		@Override
		public String toString(){
			return "<" + x + ", " + y + ": " + r.toString() + ">";
		}
		
		public int getCenterX(){
			return x + gridSize/2;
		}
		public int getCenterY(){
			return y + gridSize/2;
		}

		public int getBottomY() {
			return y + gridSize;
		}

		int x, y;
		Resource r;
	}
	
	public int centerX;
	public int centerY;
	
	public Button activate;
	
	
	public LinkedList<BuildCell> cells = new LinkedList<BuildCell>();
	
	/**
	 * Top-left corner of the first cell; later cells snap to offsets from it.
	 */
	public int relX = 0;
	public int relY = 0;
	
	/**
	 * Cell edge in pixels; cell positions, neighbour offsets and distance limits all scale with
	 * it.
	 */
	public static int gridSize = 32;

	public Desktop d = new Desktop();
	private Panel offsetPanel;
	
	
	public BuildGrid(){
		offsetPanel = new Panel(new UpDownLayout(Layout.Anchor.TOP_CENTER, d));
		StringWriter sw = new StringWriter(Loader.westa16Font,"[return] to build", 160, 30);
		sw.center = true;
		offsetPanel.add(sw);
		offsetPanel.calculateSize();
		d.add(offsetPanel);
		// The prompt starts hidden; update switches it on once a cell exists.
		d.active = false;
	}
	
	/**
	 * Pivot x is the mean of the cell centres and y is the lowest cell bottom; for cells at x 0
	 * and 32 the centres 16 and 48 average to 32. An empty list would divide by zero, so the
	 * callers only reach this with at least one cell.
	 */
	public BBox getCellPivot(){
		int bottomY = Integer.MIN_VALUE;
		int centerX = 0;
		for(BuildCell cell: cells){
			centerX += cell.getCenterX();
			if (cell.getBottomY() > bottomY){
				bottomY = cell.getBottomY();
			}
		}
		centerX = centerX / cells.size();
		
		return new BBox(centerX, bottomY);
	}
	
	public void render(Graphics g, long ticks){
		if (cells.size() == 0){
			return;
		}
		
		for(BuildCell cell: cells){
			g.drawImage(Loader.cellImage, cell.x, cell.y);
			if (cell.r != null){
				g.drawImage(PlayState.resourceImages.get(cell.r), cell.x, cell.y);
			}
			drawAdjacentCells(g, ticks, cell.x, cell.y);		
		}
		BBox p = getCellPivot();
		// Shifts the 160-pixel-wide prompt left by half its width so it centres on the pivot, 70
		// pixels below it.
		offsetPanel.layout.setAbsolutePosition(p.x - 80, p.y + 70);
		d.render(g, ticks);
		
		g.setColor(Color.magenta);
		g.fillOval(p.x, p.y, 3, 3);
	}
	
	private void drawAdjacentCells(Graphics g, long ticks, int x, int y){
		// Draws cell outlines at the offsets that growOutward yields, scaled by gridSize and
		// placed around the given cell.
		for(BBox b : new BBox(0,0,1,1).growOutward(1, 1)){
			g.drawImage(Loader.cellImage, b.x * gridSize + x, b.y * gridSize + y);
		}
	}
	
	public void Add(int x, int y, Resource dragResource){
		
		// The caller passes the pointer point, and shifting by half a cell turns it into the
		// cell's top-left corner.
		x = x - gridSize / 2;
		y = y - gridSize / 2;
		if (checkForBuildingAt(x, y)){
			return;
		}
		if (cells.size() == 0){
			centerX = x;
			centerY = y;
			cells.add(new BuildCell(x, y, dragResource));
			relX = x;
			relY = y;
		} else {		
			// Snaps to the nearest lattice step: with relX 100 and x 134, dx is 34/32 = 1.0625,
			// which rounds to 1, so finalX is 132.
			float dx = (float)(x - relX) / gridSize;
			float dy = (float)(y - relY) / gridSize;
			int modX = Math.round(dx) * gridSize;
			int modY = Math.round(dy) * gridSize;
			
			// Rejects drops more than four cells from the anchor on either axis, that is, modX or
			// modY beyond 128 pixels.
			if ( Math.abs(modX) > gridSize * 4 || Math.abs(modY) > gridSize * 4){
				logger.debug("Too far away: " + modX + ", " + modY);
				return;
			}
			
			int finalX = modX + relX;
			int finalY = modY + relY;
			
			// A repeated position is ignored, and its resource is not counted.
			if (CellExistsAt(finalX, finalY)){
				logger.debug("cell already present at: " + finalX + ", " + finalY);
				return;
			} 
			
			cells.add(new BuildCell(finalX, finalY, dragResource));			
		}		
		
		
		// Counts one use of the resource for each accepted cell; a missing key starts at zero.
		int c = 0;
		if (PlayState.instance.usedResources.containsKey(dragResource)){
			c = PlayState.instance.usedResources.get(dragResource);
		}
		
		PlayState.instance.usedResources.put(dragResource, (c + 1));
		PlayState.instance.updateWriters();
	}

	/**
	 * Sprites with typeID 100 to 199 are treated as buildings, and any overlap with a gridSize
	 * square at the given corner blocks the drop.
	 */
	private boolean checkForBuildingAt(int x, int y){
		for (FrontendSprite fs : Map.sprites){
			if (fs.typeID >= 100 && fs.typeID < 200){				
				logger.info("checking for building at at " + x + ", " + y + " matched with real building: " + fs.b);
				if (fs.b.intersects(new BBox(x, y, gridSize, gridSize))){
					return true;
				}
			}
		}
		return false;
	}
	private boolean CellExistsAt(int x, int y){
		for(BuildCell c: cells){
			if (c.x == x && c.y == y){
				return true;
			}
		}
		
		return false;
	}
	public void Confirm() {
		// Zero means no shape matched; the grid and the resource counts are cleared whether or not
		// a build is sent.
		int result = DetectMatches();
		if (result > 0){
			BBox p = getCellPivot();
			logger.debug("detected match: " + result + " at " + p.toString());
			// Pivot pixels are divided by MapChunk.pixelSize to give the build position in map
			// units.
			PlayState.instance.build(result, p.x / MapChunk.pixelSize, p.y / MapChunk.pixelSize);
		}
		cells.clear();
		PlayState.instance.clearUsedResources();
		PlayState.instance.updateWriters();
	}

	public boolean isActive() {
		return d.active;
	}

	
	/**
	 * Chooses patterns by exact cell count, then tries each cell as the pattern's anchor. Because
	 * the cell count equals the pattern size and positions are unique, a full match leaves no
	 * other cells. Checks run in source order and the first hit wins, returning a FrontendSprite
	 * type, or 0.
	 */
	private int DetectMatches(){
		// Cells sit at whole multiples of gridSize from the origin, so neighbours lie one gridSize
		// away.
		int offset = gridSize;
		if (cells.size() == 1){
			for(BuildCell cell : cells){
				if (cell.r == Resource.WOOD){
					logger.info("Detected Farm");
					return FrontendSprite.FARM;
				}
				if (cell.r == Resource.FOOD){
					logger.info("Detected tent");
					return FrontendSprite.TENT;
				}
			}
		}
		
		if (cells.size() == 2){
			for(BuildCell cell : cells){
				if (cell.r == Resource.WOOD && CheckCell(cell.x + offset, cell.y + 0, Resource.WOOD)){
					return FrontendSprite.DOCK;
				}
			}
		}
		
		// With four cells, a 2x2 square of stone is barracks and one of wood is a lumbermill. A
		// wood anchor with food above, left and right is a hut. Two wood cells over two stone
		// cells is a jeweler.
		if (cells.size() == 4){
			for(BuildCell cell : cells){
				if (cell.r == Resource.STONE 
						&& CheckCell(cell.x + offset, cell.y + 0, Resource.STONE)
						&& CheckCell(cell.x + 0, cell.y + offset, Resource.STONE)
						&& CheckCell(cell.x + offset, cell.y + offset, Resource.STONE)){	//barracks
					logger.info("Detected barracks");
					return FrontendSprite.BARRACKS;
				} else if (cell.r == Resource.WOOD){
					if (CheckCell(cell.x + offset, cell.y + 0, Resource.WOOD)
							&& CheckCell(cell.x + 0, cell.y + offset, Resource.WOOD)				//lumbermill	
							&& CheckCell(cell.x + offset, cell.y + offset, Resource.WOOD)){
						logger.info("Detected lumbermill");
						return FrontendSprite.LUMBERMILL;
					} else if (CheckCell(cell.x, cell.y - offset, Resource.FOOD)
							&& CheckCell(cell.x + offset, cell.y, Resource.FOOD)
							&& CheckCell(cell.x - offset, cell.y, Resource.FOOD)){
						logger.info("Detected hut");
						return FrontendSprite.HUT;				//hut
					} else if (CheckCell(cell.x + offset, cell.y + 0, Resource.WOOD)
							&& CheckCell(cell.x + 0, cell.y + offset, Resource.STONE)
							&& CheckCell(cell.x + offset, cell.y + offset, Resource.STONE)){
						logger.info("Detected jeweler");
						return FrontendSprite.JEWELER;
					}
				}
			}
		}
		
		// Six wood cells in a block two wide and three tall, anchored at its top-left, make a
		// mine.
		if (cells.size() == 6){
			for(BuildCell cell : cells){
				if (cell.r == Resource.WOOD
						&& CheckCell(cell.x + offset, cell.y + 0, Resource.WOOD)
						&& CheckCell(cell.x + 0, cell.y + offset, Resource.WOOD)
						&& CheckCell(cell.x + offset, cell.y + offset, Resource.WOOD)
						&& CheckCell(cell.x + 0, cell.y + offset + offset, Resource.WOOD)
						&& CheckCell(cell.x + offset, cell.y + offset + offset, Resource.WOOD)){
					logger.info("Detected mine");
					return FrontendSprite.MINE;					
				}				
			}
		}
		// Nine stone cells in a 3x3 block, anchored at its top-left, make a temple.
		if (cells.size() == 9){
			for(BuildCell cell : cells){
				if (cell.r == Resource.STONE				
						&& CheckCell(cell.x + 0, cell.y + offset, Resource.STONE)
						&& CheckCell(cell.x + 0, cell.y + (offset + offset), Resource.STONE)
						&& CheckCell(cell.x + offset, cell.y + 0, Resource.STONE)
						&& CheckCell(cell.x + offset, cell.y + offset, Resource.STONE)
						&& CheckCell(cell.x + offset, cell.y + (offset + offset), Resource.STONE)
						&& CheckCell(cell.x + (offset + offset), cell.y + 0, Resource.STONE)
						&& CheckCell(cell.x + (offset + offset), cell.y + offset, Resource.STONE)
						&& CheckCell(cell.x + (offset + offset), cell.y + (offset + offset), Resource.STONE)){
					logger.info("Detected temple");
					return FrontendSprite.TEMPLE;					
				}				
			}
		}
		return 0;
	}

	/**
	 * True only if a cell sits exactly at x,y and holds r; an empty position fails the match.
	 */
	private boolean CheckCell(int x, int y, Resource r){
		for(BuildCell c: cells){
			if (c.x == x && c.y == y){
				return c.r == r;
			}
		}
		
		return false;
	}
	
	/**
	 * Hides the prompt and stops updating it while no cells are placed.
	 */
	public void update(long ticks) {
		if (cells.size() == 0){
			d.active = false;
			return;
		}
		d.active = true;
		d.update(ticks);
	}
}
