/*
 * A clickable panel that draws one of three images loaded from a prefix and runs its Pn action on
 * a click. Desktop drives the choice of image by setting the inherited hoveringIn and mouseDownIn
 * flags as the mouse moves and presses.
 */
package bears;

import bears.layouts.LeftRightLayout;

import client.Loader;

import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import scratch.Pn;

public class ButtonPanel extends Panel {
	public Image normal;
	public Image hover;
	public Image pressed;
	private Pn action;

	public ButtonPanel(int width, int height, Pn action) {
		super(new LeftRightLayout(Layout.Anchor.TOP_LEFT));
		this.width = width;
		this.height = height;
		this.action = action;
		// With the default prefix, this loads graphics/buttonNormal.png, graphics/buttonHover.png
		// and graphics/buttonPressed.png.
		setImage("button");
		this.backgroundPadding = 0;
		this.backgroundChopUp = true;
		this.backgroundTiled = false;
	}

	@Override
	public Panel getPanelAt(int x, int y, boolean selectInteriorScrolledPanels) {
		return this;
	}

	public void setAction(Pn action) {
		this.action = action;
	}

	@Override
	public boolean mouseClick(int localX, int localY) {
		if (this.action != null) {
			this.action.eval();
		}
		return true;
	}

	public void setImage(String imagePrefix) {
		this.normal = Loader.getImage("graphics/" + imagePrefix + "Normal.png");
		this.hover = Loader.getImage("graphics/" + imagePrefix + "Hover.png");
		this.pressed = Loader.getImage("graphics/" + imagePrefix
				+ "Pressed.png");

	}

	@Override
	public void render(Graphics g, long ticks) {
		if (!active) {
			return;
		}
		// The pressed state is checked first, so it wins while the pointer both hovers and holds a
		// press started inside.
		if (mouseDownIn) {
			renderBackgroundImage(this.pressed, this.backgroundChopUp,
					this.backgroundTiled);
		} else if (hoveringIn) {
			renderBackgroundImage(this.hover, this.backgroundChopUp,
					this.backgroundTiled);
		} else {
			renderBackgroundImage(this.normal, this.backgroundChopUp,
					this.backgroundTiled);
		}
		// The background is drawn before super.render, so anything Panel renders appears on top of
		// it.
		super.render(g, ticks);
	}
}
