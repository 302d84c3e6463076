package scratch;

/**
 * A callback taking one argument and returning a result.
 */
public interface P1<A, R> {
	public R eval(A a);
}
