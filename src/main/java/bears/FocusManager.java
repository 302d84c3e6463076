/*
 * Keeps an ordered list of Focusable elements and gives focus to one at a time, by clearing all of
 * them before focusing the new one. nextFocus cycles through the elements in the order they were
 * added.
 */
package bears;

import java.util.ArrayList;

public class FocusManager {
	private ArrayList<Focusable> focusables = new ArrayList<Focusable>();

	// In one context, only one element should be focused. This should
	// be the current focus.
	public Focusable currentFocus;

	public void add(Focusable f) {
		this.focusables.add(f);
		f.setFocusManager(this);
	}

	public void requestFocus(Focusable newFocus) {
		unfocusAll();
		newFocus.setFocus(true);
		this.currentFocus = newFocus;
	}

	public void nextFocus() {
		int i = 0;
		if (currentFocus != null && this.focusables.contains(currentFocus)) {
			i = this.focusables.indexOf(currentFocus);
			// Wraps around: with three elements and the focus at index 2, the next index is 0. If
			// nothing is focused, or the focus isn't in the list, it starts at 0.
			i = (i + 1) % this.focusables.size();
		}

		if (this.focusables.size() > 0) {
			requestFocus(this.focusables.get(i));
		}
	}

	public void unfocusAll() {
		for (Focusable f : this.focusables) {
			f.setFocus(false);
		}
		this.currentFocus = null;
	}

	public Focusable getCurrentFocus() {
		return currentFocus;
	}
}
