/*
 * Drives a PlayState built by GameFixture tick by tick and reads back what its talking panel typed
 * and which portrait the HUD shows. The first test follows the talking panel through its whole
 * run: hidden, typing, sped up by a click, finished, and faded out by a second click. The second
 * test moves through the plot points in order by meeting each one's game condition in turn: food
 * reaching 4, a tent built, then a second mans cast. When the last line has been spoken,
 * Plot.plotPoints is empty.
 */
package client;

import static client.GameFixture.hud;
import static client.GameFixture.newPlayState;
import static client.GameFixture.panels;
import static client.GameFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bears.ImagePanel;
import bears.Panel;

import client.states.PlayState;

import org.junit.Test;

import shared.FrontendSprite;
import shared.Map;
import shared.Resource;

public class PlotTest {

	private static void run(PlayState s, int updates) {
		for (int i = 0; i < updates; i++)
			s.update();
	}

	private static String said(PlayState s) throws Exception {
		// Newlines become spaces because the writer wraps its text over several lines, so an
		// expected sentence can be compared as one string.
		return text(s.talkingWriter).replace('\n', ' ');
	}

	private static org.newdawn.slick.Image portrait(PlayState s) throws Exception {
		// Returns the background of the first ImagePanel met while iterating the HUD's panel map,
		// or null when there is none.
		for (Panel p : panels(hud(s)).keySet())
			if (p instanceof ImagePanel)
				return p.background;
		return null;
	}

	private static void castMans(PlayState s) {
		// Pressing and releasing at the same screen point casts the activated miracle there.
		s.activateMiracle(Miracle.castMans);
		s.mousePressed(0, 300, 300);
		s.mouseReleased(0, 300, 300);
	}

	@Test
	public void theTalkingPanelTypesOutAndAClickSpeedsItUpThenFadesItOut() throws Throwable {
		PlayState s = newPlayState();
		// After 240 updates the panel is still hidden, and the 241st update shows the first line.
		run(s, 4 * 60);
		assertFalse(s.talkingPanel.active);
		s.update();
		assertTrue(s.talkingPanel.active);
		assertEquals("What an empty world you've created... Use your powers of creation to create some mans.", said(s));

		for (int i = 0; i < 20; i++)
			s.draw();
		assertFalse(s.talkingWriter.isDone());
		GameFixture.clickInWindow(() -> s.update());
		assertTrue(s.talkingWriter.fastMode);
		// Capped at 60 draws so that a writer which never finishes fails the assert below instead
		// of looping forever.
		for (int i = 0; i < 60 && !s.talkingWriter.isDone(); i++)
			s.draw();
		assertTrue(s.talkingWriter.isDone());

		GameFixture.clickInWindow(() -> s.update());
		run(s, PlayState.FADE_TIME + 2);
		assertFalse(s.talkingPanel.active);

		// After reset, a single render call is not enough to type the whole text again.
		s.talkingWriter.reset();
		s.talkingWriter.render(null, 0);
		assertFalse(s.talkingWriter.isDone());
	}

	@Test
	public void eachPlotPointSpeaksInTurn() throws Throwable {
		PlayState s = newPlayState();
		run(s, 4 * 60 + 1);
		castMans(s);
		run(s, 2 * 60);
		assertFalse(said(s).startsWith("Lord"));
		s.update();
		assertEquals("Lord, please guide your mans to have dominion over all the isles. "
				+ "Use the HAND OF GOD to DRAG me to a farm field, so I can gather food.", said(s));
		assertSame(Loader.worshiperGuy, portrait(s));

		// Food at 3 keeps the first plot point, and food at 4 moves on to the next line.
		s.SetResource(Resource.FOOD, 3);
		s.update();
		assertTrue(said(s).startsWith("Lord, please guide"));
		s.SetResource(Resource.FOOD, 4);
		s.update();
		assertTrue(said(s).startsWith("Lord, if it pleases you, use your HAND OF GOD to drag bread"));

		s.build(FrontendSprite.TENT, 100, 100);
		// After the tent is built, 2 * 60 + 1 updates pass before its line is spoken.
		run(s, 2 * 60 + 1);
		assertEquals("This tent will keep me safe at night! All glory to such a generous ruler!", said(s));
		run(s, 8 * 60);
		assertTrue(said(s).startsWith("I am sorry to ask for so much, oh Lord"));
		assertEquals(1, Map.agents.size());

		castMans(s);
		s.update();
		assertTrue(said(s).startsWith("I am so happy to have this new type of mans"));
		assertSame(Loader.worshiperBoth, portrait(s));
		assertTrue(Plot.plotPoints.isEmpty());
	}
}
