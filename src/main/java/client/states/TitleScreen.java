/*
 * Shows the title menu: three buttons stacked in a centred column with a tiled background, over a
 * full-window image, updated and drawn at 60 ticks a second. Play and Options each run a new state
 * on top through GameState.runStatesInStack, which blocks until that state ends and then gives
 * input back here. Quit only marks this state ended. The constructor registers itself in
 * Loader.titleScreen and builds the page before the first frame.
 */
package client.states;

import bears.Button;
import bears.Desktop;
import bears.Layout;
import bears.Panel;
import bears.layouts.UpDownLayout;

import client.DisplayManager;
import client.Loader;

import eternity.GameState;
import eternity.TickLimitedState;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import scratch.Pn;

/**
 * The first screen: Play, Options and Quit.
 */
public class TitleScreen extends TickLimitedState {

	public static Image background;

	public TitleScreen() {
		// One tick is 1/60 s, so deltaTime comes to round(16.67) = 17 ms.
		super(1.0/60);
		background = Loader.getImage("graphics/bg2.png");
		Loader.titleScreen = this;
		makePage();
	}

	@Override
	protected void makePage() {
		// Named so the Quit callback can reach the screen, since inside the callback this is the
		// anonymous Pn.
		TitleScreen state = this;
		mainUIPanel = new Desktop();

		int w = 300;
		int h = 65;

		Panel menuPanel = new Panel(new UpDownLayout(Layout.Anchor.CENTER));
		menuPanel.background = Loader.getImage("graphics/subtle.png");
		menuPanel.backgroundChopUp = true;
		menuPanel.backgroundTiled = true;
		menuPanel.layout.spacing = 7;
		menuPanel.backgroundPadding = 10;

		menuPanel.add(new Button("Play", w, h, new Pn() {
			@Override
			public void eval() {
				GameState.runStatesInStack(new PlayState());
			}
		}));
		menuPanel.add(new Button("Options", w, h, new Pn() {
			@Override
			public void eval() {
				GameState.runStatesInStack(new OptionState());
			}
		}));
		menuPanel.add(new Button("Quit", w, h, new Pn() {
			@Override
			public void eval() {
				state.endState();
			}
		}));
		menuPanel.calculateSize();
		menuPanel.layout.layout();

		mainUIPanel.add(menuPanel);
	}

	@Override
	public void draw() {
		Graphics g = DisplayManager.g();
		g.setBackground(Color.lightGray);
		g.clear();

		g.drawImage(background, 0.0f, 0.0f);

		mainUIPanel.render(g, ticks);
	}

	@Override
	public void update() {
		// Counts the tick first, so the panels get the new count.
		super.update();
		mainUIPanel.update(ticks);
	}
}
