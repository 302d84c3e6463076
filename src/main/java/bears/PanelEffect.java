package bears;

/**
 * Per-frame effect on a panel. Panel.update calls apply once per update, then drops the effect as
 * soon as remove() returns true.
 */
public abstract class PanelEffect {

	public abstract void apply(Panel panel);
	
	/**
	 * @return whether to remove this effect (i.e., if its duration is over)
	 */
	public abstract boolean remove();
	
}
