/*
 * Shows a resource icon as a clickable leaf panel. Pressing it hands the resource to the play
 * state's pickup, and a full click goes to a separate pickup handler.
 */
package client.kunligo;

import bears.LeafPanel;

import client.states.PlayState;

import org.newdawn.slick.Image;

import shared.Resource;

public class ResourceImagePanel extends LeafPanel {
	public Resource resource;
	public ResourceImagePanel(Image icon, Resource res, int multiplier) {
		background = icon;
		resource = res;
		// Multiplier 2 turns a 16x16 icon into a 32x32 panel.
		width = icon.getWidth() * multiplier;
		height = icon.getHeight() * multiplier;
	}
	@Override
	public boolean mouseDown(int localX, int localY) {
		PlayState.instance.pickupResource(resource);
		return true;
	}
	@Override
	public boolean mouseClick(int localX, int localY) {
		PlayState.instance.pickupResourceMouseClick();
		return true;
	}
}
