/*
 * The base for panels that hold no children. add and remove always throw, calculateSize keeps
 * whatever size was set, and hit testing returns this panel for any point it is asked about.
 */
package bears;

public class LeafPanel extends Panel {
	public LeafPanel() {
	}

	@Override
	public final void add(Panel p) {
		throw new UnsupportedOperationException(
				"These elements may not contain children (or have them removed).");
	}

	@Override
	public final void remove(Panel p) {
		throw new UnsupportedOperationException(
				"These elements may not contain children (or have them removed).");
	}

	@Override
	public void calculateSize() {
		// Not needed.
	}

	@Override
	public Panel getPanelAt(int x, int y, boolean selectInteriorScrolledPanels) {
		// Desktop treats any non-null result as the event target, so the whole leaf receives the
		// event.
		return this;
	}
}
