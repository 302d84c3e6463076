package scratch;

/**
 * A callback with no argument and no result.
 */
public interface Pn {
	public void eval();
}
