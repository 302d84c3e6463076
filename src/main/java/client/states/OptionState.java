/*
 * Builds and runs the options screen: a centred panel holding toggles for edge scrolling and
 * music, a Back button and a version label, drawn over a background image each frame. The
 * constructor also registers itself as Loader.titleScreen and builds the page at once. Each toggle
 * flips its setting and saves the config, and Back ends the state. Entering clears recorded
 * inputs, and leaving detaches the desktop as a mouse listener.
 */
package client.states;

import bears.Button;
import bears.Desktop;
import bears.Layout;
import bears.Panel;
import bears.StringWriter;
import bears.ToggleSwitch;
import bears.layouts.LeftRightLayout;
import bears.layouts.UpDownLayout;

import client.Config;
import client.DisplayManager;
import client.InputManager;
import client.Loader;

import eternity.TickLimitedState;

import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;

import scratch.Pn;

public class OptionState extends TickLimitedState {

	public static Image background;
	
	public OptionState() {
		super(1.0/60);
		background = Loader.getImage("graphics/bg2.png");
		Loader.titleScreen = this;
		makePage();
	}
	private Panel optionsPanel;
	@Override
	protected void makePage() {
		// Captured so the anonymous callbacks can end this state, because inside them "this" means
		// the Pn instance.
		OptionState state = this;
		mainUIPanel = new Desktop();
		
		int w = 300;
		int h = 65;
		
		optionsPanel = new Panel(new UpDownLayout(Layout.Anchor.CENTER));
		optionsPanel.background = Loader.getImage("graphics/subtle.png");
		optionsPanel.backgroundChopUp = true;
		optionsPanel.backgroundTiled = true;
		optionsPanel.layout.spacing = 7;
		optionsPanel.backgroundPadding = 10;
		
		Panel p = new Panel(new LeftRightLayout(Layout.Anchor.TOP_LEFT));
		p.add(new StringWriter(Loader.westaBlack16Font, "Edge Scrolling", 120, 30, false));
		p.add(new ToggleSwitch(30, 30, new Pn() {
			@Override
			public void eval() {
				Config.edgeScrolling = !Config.edgeScrolling;
				Config.save();
			}
		}, "filterBlue", Config.edgeScrolling));
		optionsPanel.add(p);
		
		p = new Panel(new LeftRightLayout(Layout.Anchor.TOP_LEFT));
		p.add(new StringWriter(Loader.westaBlack16Font, "Music", 120, 30, false));
		// Flips playback through Loader and then saves, and the switch's starting position comes
		// from Config.introMusicOn.
		p.add(new ToggleSwitch(30, 30, new Pn() {
			@Override
			public void eval() {
				Loader.toggleMusic();
				Config.save();
			}
		}, "filterBlue", Config.introMusicOn));
		optionsPanel.add(p);
		
		optionsPanel.add(new Button("Back", w, h, new Pn() {
			@Override
			public void eval() {
				state.endState();
			}
		}));
		
		// The label is sized from its own text before it is added, so the panel's calculateSize
		// counts its real height.
		StringWriter s = new StringWriter("westa16", "v. " + Config.VERSION, 0, 0);
		s.layout.anchor = Layout.Anchor.TOP_RIGHT;
		s.layout.align = Layout.Alignment.RIGHT;
		s.autoSizeHeight = true;
		
		s.calculateSize();
		
		optionsPanel.add(s);
		// The panel is sized first and then laid out, so children are placed inside the final
		// bounds.
		optionsPanel.calculateSize();
		optionsPanel.layout.layout();
		
		mainUIPanel.add(optionsPanel);
	}

	@Override
	public void enterState() {
		super.enterState();
		// Clearing recorded presses stops an input made on the previous screen from also
		// triggering a control here.
		InputManager.input.clearMousePressedRecord();
		InputManager.input.clearControlPressedRecord();
		InputManager.input.clearKeyPressedRecord();
		logger.info("Options state entry complete.");
	}

	@Override
	public void exitState() {
		logger.info("Leaving Options screen;");
		super.exitState();
		InputManager.input.removeMouseListener(mainUIPanel);
	}

	public void killMusic() {
		Loader.m.pause();
		Loader.m.stop();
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
		super.update();
		mainUIPanel.update(ticks);
	}

}
