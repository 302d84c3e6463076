/*
 * Integer rectangle, also used as a 2D point or vector, with arithmetic that returns new boxes and
 * iteration over its unit cells. Most operations (plus, minus, times, div, scalarMult) act on x
 * and y and copy width and height unchanged. translate and setPos are the only methods here that
 * change the receiver. Iterating yields one 1x1 box per cell, row by row.
 */
package shared;

import java.io.Serializable;
import java.util.Iterator;

import org.newdawn.slick.geom.Vector2f;

public class BBox implements Iterable<BBox>, Serializable {
	private static final long serialVersionUID = 1229323589715877861L;

	/**
	 * Walks cells left to right, then down a row, reading the enclosing box's fields live:
	 * (2,3,2,2) yields (2,3), (3,3), (2,4), (3,4). A height of zero or less yields nothing.
	 */
	class BBoxIterator implements Iterator<BBox>
	{
		private int curX = 0;
		private int curY = 0;

		@Override
		public boolean hasNext() {
			if(curY < height)
				return true;
			return false;
		}

		@Override
		public BBox next() {
		   BBox spot = new BBox(x + curX, y + curY);
		   curX++;
		   if(curX >= width) {
		      curX = 0;
		      curY++;
		   }
		   return spot;
		}

		@Override
		public void remove() {
			throw new RuntimeException("WTF! Don't do that! What does that even mean??");
		}
	}


	public int width, height;
	public int x, y;

	public BBox(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public BBox(int x, int y) {
		this(x, y, 1, 1);
	}

	/** Copy */
	public BBox(BBox r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Determines whether or not this <code>BBox</code> and the
	 * specified <code>BBox</code> intersect. Two boxes
	 * intersect if their intersection is nonempty.
	 *
	 * @param r
	 *            the specified <code>BBox</code>
	 * @return <code>true</code> if the specified <code>BBox</code>
	 *         and this <code>BBox</code> intersect;
	 *         <code>false</code> otherwise.
	 */
	public boolean intersects(BBox r) {
		int tw = width;
		int th = height;
		int rw = r.width;
		int rh = r.height;
		// A box with no positive width or height intersects nothing, itself included.
		if (rw <= 0 || rh <= 0 || tw <= 0 || th <= 0) {
			return false;
		}
		int tx = x;
		int ty = y;
		int rx = r.x;
		int ry = r.y;
		rw += rx;
		rh += ry;
		tw += tx;
		th += ty;

		// Each edge sum is accepted if it lies past the other box's origin, or if it wrapped below
		// its own origin through int overflow. Boxes that only touch do not intersect: (0,0,2,2)
		// and (2,0,2,2) fail because tw=2 is not greater than rx=2.
		if ((rw < rx || rw > tx) && (rh < ry || rh > ty) && (tw < tx || tw > rx) && (th < ty || th > ry)) {
			return true;
		}
		return false;
	}

	public double getMaxX() {
		return x + width;
	}

	public double getMaxY() {
		return y + height;
	}

	public void translate(int deltaX, int deltaY) {
		x += deltaX;
		y += deltaY;
	}

	public String toString() {
		return "[" + x + ", " + y + " [" + width + ", " + height + "]]";
	}

	public BBox plus(int dx, int dy) {
		return new BBox(x + dx, y + dy, width, height);
	}

	public int size() {
		return width * height;
	}

	public BBox plus(BBox plus) {
		return new BBox(x + plus.x, y + plus.y, width, height);
	}

	public BBox grow(int dx, int dy) {
		return new BBox(x, y, width + dx, height + dy);
	}

	public BBox growOutward(int dx, int dy) {
		return new BBox(x - dx, y - dy, width + dx + dx, height + dy + dy);
	}

	@Override
	public BBox clone() {
		return new BBox(this);
	}

	public BBox times(BBox box) {
		return new BBox(x * box.x, y * box.y, width, height);
	}

	@Override
	public Iterator<BBox> iterator() {
      return new BBoxIterator();
	}

	public void setPos(BBox newPos) {
		x = newPos.x;
		y = newPos.y;
	}

	public BBox div(int d) {
		return new BBox(x/d, y/d, width, height);
	}

	/**
	 * Scales (x,y) to length k and truncates each part: (3,4) and k=10 give (6,8). For (0,0) the
	 * division is 0/0.0, which is NaN and casts to 0.
	 */
	public BBox normalizeTimes(int k)
	{
		double d = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		return new BBox((int)((x*k)/d),(int) ((y*k)/d));
	}


	public BBox normalizeWithSignTimes(int k)
	{
		// The same scaling as normalizeTimes, which keeps each component's sign: (-3,4) and k=10
		// give (-6,8).
		return normalizeTimes(k);
	}
	public int distanceSquaredFrom(BBox home) {
		return (int) (Math.pow(x-home.x, 2) + Math.pow(y-home.y, 2));
	}

	public BBox minus(BBox subtractor) {
		return new BBox(x - subtractor.x, y - subtractor.y, width, height);
	}

	/**
	 * Orders the corners so width and height are never negative: (5,1) and (2,4) give (2,1,3,3).
	 */
	public static BBox createBetweenCorners(int x1, int y1, int x2, int y2) {
		if(x1 > x2) {
			int t = x1;
			x1 = x2;
			x2 = t;
		}

		if(y1 > y2) {
			int t = y1;
			y1 = y2;
			y2 = t;
		}

		return new BBox(x1, y1, x2-x1, y2-y1);
	}

	public BBox withSize(int width, int height) {
		return new BBox(x, y, width, height);
	}

	/**
	 * Unlike div, this also scales the size. Int division truncates toward zero, so -5/2 gives -2.
	 */
	public BBox divideBy(int s) {
		return new BBox(x/s, y/s, width/s, height/s);
	}

	public BBox moveTowards(BBox destination, int i) {
		 return minus(destination).normalizeTimes(i);
	}

	public BBox toOne() {
		return new BBox((int)Math.signum(x), (int)Math.signum(y));
	}

	public BBox toOneTimes(int s) {
		// Keeps only each sign, scaled by s: (-3,0) with s=4 gives (-4,0).
		return new BBox(x == 0 ? 0 : (x * s / Math.abs(x)), y == 0 ? 0 : (y * s / Math.abs(y)));
	}


	public BBox scalarMult(int i) {
		return new BBox(x * i, y * i);
	}

	public BBox scalarMultWithWidth(int i) {
		return new BBox(x * i, y * i, width * i, height * i);
	}

	public Vector2f toVector2f() {
		return new Vector2f(x, y);
	}

}
