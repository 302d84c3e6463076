package shared;

import java.util.Random;

/**
 * Gradients live on a size-by-size lattice, and noise() reads cells X+1 and Y+1, so every sample
 * point must lie in [0, size-1).
 */
public final class Noise2D {
	public double[][] gx;
	public double[][] gy;

	public Noise2D(int size) {
		this(size, 0);
	}
	
	public Noise2D(int size, long seed) {
		// A seed of 0 means "unseeded": it is swapped for the clock, so 0 cannot reproduce a
		// lattice.
		if (seed == 0) {
			seed = System.nanoTime();
		}
		gx = new double[size][size];
		gy = new double[size][size];
		Random r = new Random(seed);
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < size; j++) {
				gx[i][j] = r.nextDouble() * 2 - 1;
				gy[i][j] = r.nextDouble() * 2 - 1;
				// normalize the gradient to unit length
				double length = Math.sqrt(gx[i][j] * gx[i][j] + gy[i][j]
						* gy[i][j]);
				gx[i][j] /= length;
				gy[i][j] /= length;
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// RUN METHOD
	// /////////////////////////////////////////////////////////////////////
	
	public static void main(String[] args) {
		int size = 200;
		Noise2D oct1 = new Noise2D(size, 1003);
		Noise2D oct2 = new Noise2D(size, 1002);
		Noise2D oct3 = new Noise2D(size, 1001);
		double[][] array = new double[size][size];
		oct1.applyNoise(3,3,size, array, 1);
		oct2.applyNoise(10,10,size, array, .3);
		oct3.applyNoise(40,40,size, array, .03);
		for(int i=0;i<size;i++)
		{
			for(int j=0;j<size;j++)
			{
				System.out.print(array[i][j]);
				System.out.print("\t");
			}
			System.out.println();
		}
	}
	// /////////////////////////////////////////////////////////////////////////
	// PERLIN NOISE
	// /////////////////////////////////////////////////////////////////////
	
	public double noise(double x, double y) {
		// find top left lattice coordinate
		int X = (int) Math.floor(x);
		int Y = (int) Math.floor(y);

		// find distance from top left coordinate (within [0,1))
		x = x - X;
		y = y - Y;

		// find dot product of distance with known gradient vector
		double S = gradX(X, Y) * x + gradY(X, Y) * y;
		// Each corner's offset vector points from that corner to the sample, hence x-1 and y-1 for
		// the far corners.
		double T = gradX(X + 1, Y) * (x - 1) + gradY(X + 1, Y) * y;
		double U = gradX(X, Y + 1) * x + gradY(X, Y + 1) * (y - 1);
		double V = gradX(X + 1, Y + 1) * (x - 1) + gradY(X + 1, Y + 1)
				* (y - 1);

		// fade curves for x and y
		double fadeX = fade(x);
		double fadeY = fade(y);

		// interpolate along x (S to T, U to V), then along y
		double x1lerp = lerp(fadeX, S, T);
		double x2lerp = lerp(fadeX, U, V);

		return lerp(fadeY, x1lerp, x2lerp);
	}

	private double gradX(int x, int y) {
		return this.gx[x][y];
	}

	private double gradY(int x, int y) {
		return gy[x][y];
	}

	// f(x) = 6x^5 - 15x^4 + 10x^3 : quintic fade curve
	private double fade(double t) {
		// The first and second derivatives are zero at 0 and 1, so cell edges join smoothly;
		// fade(0.5) = 0.5.
		return t * t * t * (t * (t * 6 - 15) + 10);
	}

	private double lerp(double distance, double a, double b) {
		return a + distance * (b - a);
	}

	/**
	 * Adds into array rather than overwriting, so octaves stack; array must be at least steps by
	 * steps.
	 */
	public void applyNoise(double xMax, double yMax, int steps, double[][] array, double scale)
	{
		for(int i=0;i<steps;i++)
		{
			// x stops one step short of xMax, e.g. xMax 3, steps 200 gives a largest x of 2.985.
			double x=xMax/steps*i;
			for(int j=0;j<steps;j++)
			{
				double y=yMax/steps*j;
				array[i][j]+=noise(x,y)*scale;
			}
		}
	}
}
