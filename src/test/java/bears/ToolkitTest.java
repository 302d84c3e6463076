/*
 * Tests the bears toolkit inside the game window that GameFixture.start opens once. It covers
 * TextField editing and clipboard use, hit-testing through each layout and through a
 * ScrollingPanel, drawing of a chopped-up background, TextPanel wrapping and PanelMove easing.
 * Keys are fed straight to TextField.keyPressed. Modifiers are held down for real through
 * GameFixture.whileKeyDown, so the field finds them pressed.
 */
package bears;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bears.layouts.AbsoluteLayout;
import bears.layouts.GridLayout;
import bears.layouts.LeftRightLayout;
import bears.layouts.UpDownLayout;

import client.GameFixture;
import client.TextClipboard;

import java.awt.event.KeyEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.GL11;

public class ToolkitTest {

	@BeforeClass
	public static void start() throws Throwable {
		GameFixture.start();
	}

	/**
	 * KEY_NONE as the key code means only the character reaches the field.
	 */
	private static void type(TextField f, String s) {
		for (char c : s.toCharArray())
			f.keyPressed(Keyboard.KEY_NONE, c);
	}

	/**
	 * A zero character means only the key code reaches the field.
	 */
	private static void key(TextField f, int key) {
		f.keyPressed(key, '\0');
	}

	private static void withControl(Runnable r) {
		GameFixture.whileKeyDown(KeyEvent.VK_CONTROL, Keyboard.KEY_LCONTROL, r);
	}

	@Test
	public void aTextFieldEditsItsTextWhileFocused() {
		FocusManager focus = new FocusManager();
		int[] returns = { 0 };
		TextField f = new TextField("", 200, 30, focus, () -> returns[0]++);
		// Typing before the field has focus changes nothing, and nextFocus then gives f the focus.
		type(f, "ignored");
		assertEquals("", f.getText());
		focus.nextFocus();
		assertTrue(f.isFocused());

		// Home then ">" gives ">hello world". End and Back drop the d. Two Lefts put the cursor
		// before r, and Delete removes it.
		type(f, "hello world");
		key(f, Keyboard.KEY_HOME);
		type(f, ">");
		key(f, Keyboard.KEY_END);
		key(f, Keyboard.KEY_BACK);
		key(f, Keyboard.KEY_LEFT);
		key(f, Keyboard.KEY_LEFT);
		key(f, Keyboard.KEY_DELETE);
		assertEquals(">hello wol", f.getText());
		key(f, Keyboard.KEY_RIGHT);
		type(f, "d");
		assertEquals(">hello wold", f.getText());

		// Each Ctrl-Left jumps to the start of a word: first "wold", then "hello", just after ">".
		withControl(() -> {
			key(f, Keyboard.KEY_LEFT);
			key(f, Keyboard.KEY_LEFT);
		});
		type(f, "big ");
		assertEquals(">big hello wold", f.getText());
		// Ctrl-Right from before "hello" lands at the start of "wold", after the space.
		withControl(() -> key(f, Keyboard.KEY_RIGHT));
		type(f, "_");
		assertEquals(">big hello _wold", f.getText());

		// Shift-End selects "wold", and Back deletes the selection. The next Back takes the "_".
		// Back at Home deletes nothing.
		GameFixture.whileKeyDown(KeyEvent.VK_SHIFT, Keyboard.KEY_LSHIFT, () -> key(f, Keyboard.KEY_END));
		key(f, Keyboard.KEY_BACK);
		assertEquals(">big hello _", f.getText());
		key(f, Keyboard.KEY_BACK);
		key(f, Keyboard.KEY_HOME);
		key(f, Keyboard.KEY_BACK);
		assertEquals(">big hello ", f.getText());

		// Return fires the callback once and leaves the text as it was.
		key(f, Keyboard.KEY_RETURN);
		assertEquals(1, returns[0]);
		assertEquals(">big hello ", f.getText());
	}

	@Test
	public void aTextFieldCutsCopiesAndPastesThroughTheSystemClipboard() throws Exception {
		FocusManager focus = new FocusManager();
		TextField f = new TextField("copy me", 200, 30, focus, null);
		focus.requestFocus(f);
		// Ctrl-A selects everything; the meta key pressed in between does not clear the selection,
		// so Ctrl-C copies the whole text without changing it.
		withControl(() -> {
			key(f, Keyboard.KEY_A);
			key(f, Keyboard.KEY_RMETA);
			key(f, Keyboard.KEY_C);
		});
		assertEquals("copy me", TextClipboard.i.getClipboardContents());
		assertEquals("copy me", f.getText());

		key(f, Keyboard.KEY_HOME);
		// Five Shift-Rights from Home select "copy ", which Ctrl-X moves to the clipboard.
		GameFixture.whileKeyDown(KeyEvent.VK_SHIFT, Keyboard.KEY_LSHIFT, () -> {
			for (int i = 0; i < 5; i++)
				key(f, Keyboard.KEY_RIGHT);
		});
		withControl(() -> key(f, Keyboard.KEY_X));
		assertEquals("me", f.getText());
		assertEquals("copy ", TextClipboard.i.getClipboardContents());

		TextClipboard.i.setClipboardContents("\tpasted\n");
		withControl(() -> {
			key(f, Keyboard.KEY_END);
			key(f, Keyboard.KEY_V);
		});
		// The tab and newline around the pasted text are dropped.
		assertEquals("mepasted", f.getText());
	}

	@Test
	public void layoutsFindTheChildUnderAPointAllowingForSpacing() {
		Spacer a = new Spacer(10, 20), b = new Spacer(30, 10), c = new Spacer(10, 10);

		Panel column = new Panel(new UpDownLayout(Layout.Anchor.TOP_LEFT));
		column.layout.spacing = 2;
		column.add(a);
		column.add(b);
		// Each layout gives the child under the point; a point outside every child, such as one in
		// the spacing or beside a narrower child, gives null.
		assertSame(a, column.getPanelAt(5, 12, true));
		assertSame(b, column.getPanelAt(25, 30, true));
		assertNull(column.getPanelAt(25, 12, true));
		assertNull(column.getPanelAt(5, 23, true));

		Panel row = new Panel(new LeftRightLayout(Layout.Anchor.TOP_LEFT));
		row.layout.spacing = 2;
		row.add(a);
		row.add(b);
		assertSame(a, row.getPanelAt(7, 20, true));
		assertSame(b, row.getPanelAt(20, 5, true));
		assertNull(row.getPanelAt(20, 15, true));

		Panel grid = new Panel(new GridLayout(Layout.Anchor.TOP_LEFT, null, 2));
		grid.add(a);
		grid.add(c);
		grid.add(b);
		assertSame(a, grid.getPanelAt(1, 1, true));
		assertSame(c, grid.getPanelAt(15, 5, true));
		assertSame(b, grid.getPanelAt(25, 15, true));
		assertNull(grid.getPanelAt(15, 25, true));

		Panel free = new Panel(new AbsoluteLayout(Layout.Anchor.TOP_LEFT, null));
		free.add(a);
		free.add(b);
		assertSame(a, free.getPanelAt(5, 15, true));
		assertSame(b, free.getPanelAt(25, 5, true));
		assertNull(free.getPanelAt(25, 15, true));
	}

	@Test
	public void scrollingPanelsScrollToThePointerOnTheirBarAndHitTestTheContentScrolled() {
		Panel list = new Panel(new UpDownLayout(Layout.Anchor.TOP_LEFT));
		Spacer[] rows = new Spacer[10];
		for (int i = 0; i < rows.length; i++)
			list.add(rows[i] = new Spacer(100, 50));
		// The zero-height spacer makes the content 300 wide, more than the 120-wide view, so the
		// view gets a horizontal bar as well as a vertical one: 500 px of rows scroll in 100.
		list.add(new Spacer(300, 0));
		list.calculateSize();
		ScrollingPanel view = new ScrollingPanel(list, 120, 100);
		assertSame(rows[0], view.getPanelAt(10, 10, true));
		// A point on a bar hits the view itself, not a row.
		assertSame(view, view.getPanelAt(115, 10, true));

		Desktop d = new Desktop();
		d.add(view);
		d.mouseMoved(115, 50, 115, 50);
		// Pressing on the bar scrolls straight to the pointer, bringing row 4 to the top.
		d.mousePressed(0, 115, 50);
		assertSame(rows[4], view.getPanelAt(10, 10, true));
		// The pointer drifts sideways off the vertical bar while dragging it: only that bar follows.
		d.mouseDragged(115, 50, 85, 75);
		d.mouseDragged(85, 75, 125, 100);
		assertSame(rows[8], view.getPanelAt(95, 10, true));
		assertSame(view, view.getPanelAt(10, 95, true));
		d.mouseReleased(0, 125, 100);
		// After release, mouseDown at this content point returns false.
		assertFalse(view.mouseDown(10, 10));
	}

	@Test
	public void aChoppedUpBackgroundCoversThePanelAndItsPaddingWithoutGaps() {
		Panel p = new Panel();
		p.width = 100;
		p.height = 60;
		p.background = client.Loader.getImage("graphics/subtle.png");
		p.backgroundChopUp = true;
		p.backgroundPadding = 10;
		// Clears first, so any gap in the background would show the clear colour.
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glTranslatef(200, 200, 0);
		p.render(null, 0);
		GL11.glTranslatef(-200, -200, 0);
		// The panel spans 200..300 by 200..260, and padding 10 widens that to 190..310 by
		// 190..270. The samples in the top, left and right padding must match the colour at the
		// centre.
		int colour = GameFixture.screenPixel(250, 230);
		assertEquals(colour, GameFixture.screenPixel(205, 195));
		assertEquals(colour, GameFixture.screenPixel(195, 205));
		assertEquals(colour, GameFixture.screenPixel(305, 205));
	}

	@Test
	public void textPanelsWrapToTheirWidthAndPanelMovesEaseToTheirTarget() {
		TextPanel text = new TextPanel("one two three four", "westa16", 50, 10);
		text.sizeVerticallyToText();
		// At 50 px wide each word takes a line of its own: 4 lines of 16 px.
		assertEquals(4 * 16, text.height);

		Panel p = new Panel();
		PanelMove move = new PanelMove(100, 50, 10, shared.Util.Interpolation.HERMITE, p);
		for (int i = 0; i <= 5; i++)
			move.apply(p);
		// Six applies are step 5 of 10, so t = 0.5 and Hermite gives 0.25 × (3 − 1) = 0.5 of the
		// way: 50 of 100.
		assertEquals(50, p.layout.getAnimationX());
		assertFalse(move.remove());
		for (int i = 6; i <= 10; i++)
			move.apply(p);
		assertEquals(100, p.layout.getAnimationX());
		assertEquals(50, p.layout.getAnimationY());
		assertTrue(move.remove());
	}
}
