/*
 * The contract for elements a FocusManager can focus; the manager hands itself over through
 * setFocusManager when an element is added.
 */
package bears;

public interface Focusable {
	public void setFocus(boolean focus);
	public boolean isFocused();
	public void setFocusManager(FocusManager manager);
}
