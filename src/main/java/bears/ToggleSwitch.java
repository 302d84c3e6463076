/*
 * A two-state image switch: it draws one of two images loaded from a shared file prefix, depending
 * on marked, and each click runs the action and then flips marked.
 */
package bears;

import client.Loader;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import scratch.Pn;

public class ToggleSwitch extends LeafPanel {
	public Image normal;
	public Image checked;
	public boolean marked = false;
	private Pn action;

	public ToggleSwitch(int width, int height, Pn action, String image, boolean defaultState) {
		this.width = width;
		this.height = height;
		this.action = action;
		marked = defaultState;
		setImage(image);
	}
	public void setImage(String imagePrefix) {
		normal = Loader.getImage("graphics/" + imagePrefix + ".png");
		checked = Loader.getImage("graphics/" + imagePrefix + "Checked.png");
	}
	public void render(Graphics g, long ticks) {
		if (marked)
			checked.draw(0, 0, width, height, 0, 0, normal.getWidth(), normal.getHeight(), c);
		else
			normal.draw(0, 0, width, height, 0, 0, normal.getWidth(), normal.getHeight(), c);
	}
	public boolean mouseClick(int localX, int localY) {
		// The action runs before the flip, so it still sees marked at its old value.
		action.eval();
		marked = !marked;
		return true;
	}
}
