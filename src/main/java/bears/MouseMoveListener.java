/*
 * Receives pointer movement as deltas; Desktop calls each registered listener on every move until
 * a release or wheel event clears the list.
 */
package bears;

public interface MouseMoveListener {
	public void mouseMovedDelta(int deltaX, int deltaY);
}
