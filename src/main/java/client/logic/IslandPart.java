/*
 * A circular island region with a centre, a radius and a biome id, which offers a normalised
 * distance and an inside test.
 */
package client.logic;

public class IslandPart {
	public double x;
	public double y;
	public double r;
	public int biomeID;
	public IslandPart(double x0, double y0, double r0, int biome) {
		x = x0; y = y0; r = r0; biomeID = biome;
	}
	
	/**
	 * Returns distance divided by radius: 0 at the centre, 1 on the rim and above 1 outside.
	 */
	public float getDist01(double xx, double yy) {
		return (float) (Math.sqrt(Math.pow(xx - x, 2) + Math.pow(yy - y, 2)) / r);
	}
	
	public boolean contains(double xx, double yy) {
		if (Math.pow(xx - x,2) + Math.pow(yy - y,2) < r * r) return true;
		return false;
	}
}
