/*
 * A clickable icon that activates its Miracle on the current PlayState; the same image is used as
 * both icon and background.
 */
package client;

import bears.IconPanel;

import client.states.PlayState;

import org.newdawn.slick.Image;

import scratch.Pn;

public class MiraclePanel extends IconPanel {

	public MiraclePanel(final Miracle m, Image image, int factor) {
		super(new Pn() { @Override
			public void eval() {
				PlayState.instance.activateMiracle(m);
			}}, image, factor);
		background =  image;
		
	}
}
