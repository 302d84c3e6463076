package scratch;

/**
 * A callback taking one argument and returning nothing.
 */
public interface P1n<A> {
	public void eval(A a);
}
