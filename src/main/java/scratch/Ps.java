package scratch;

/**
 * A callback that supplies a string.
 */
public interface Ps {
	public String eval();
}
