package bears;

import client.Loader;
import client.TextClipboard;

import org.lwjgl.input.Keyboard;
import org.newdawn.slick.AngelCodeFont;
import org.newdawn.slick.Color;
import org.newdawn.slick.Graphics;

import scratch.Pn;

import shared.Util;

/**
 * Text input whose selection is a pair of character indices. keyPressed and the mouse handlers
 * work out target indices, and changeField applies them, clamped, and recomputes the pixel
 * positions used by render.
 */
public class TextField extends LeafPanel implements Focusable {
	private FocusManager focusManager = null;
	
	public static String clipboardString;
	private int textHeightPx;
	private int textWidthPx;
	private AngelCodeFont font;
	private Pn action;
	private int start, end; // where in the String the left and right ends of the
														// selection are located respectively. If start==end then you just have a single caret.
	private boolean editable = true;
	private boolean focusable = true;
	private String text;
	private boolean multiline = false;
	private FontAngelMetrics fontMetrics;

	private Color c_caret = Color.black;
	private Color c_animatedCaret = new Color(c_caret);
	private Color c_disable = new Color(.2f, .2f, .2f, 1);
	private Color c_text = Color.black;
	private Color c_select = new Color(0.3f, 0.3f, 1, .7f);
	private Color c_border = Color.yellow;
	private Color c_textbg = Color.green;
	private Color c_bg = Color.red;

	private int leftInset = 10;
	public boolean passwordField = false;
	public boolean numbersOnly = false;

	private int caretPxPosition; // Location of caret in pixels
	private int selectionStartPxPosition; // Location of start of selection in pixels
	private float cursorAlpha = 0;

	public TextField(String initialText, int pxWidth, int pxHeight,
			FocusManager manager, Pn action) {
		width = pxWidth;
		height = pxHeight;
		this.action = action;
		// The font has to be set before setText, because setText measures the text with it and
		// changeField uses fontMetrics.
		setFont(Loader.verdanaFont);
		background = Loader.getImage("graphics/TextBoxSmall.png");
		backgroundChopUp = true;
		backgroundTiled = false;
		manager.add(this);
		setText(initialText);
	}

	public void setFont(AngelCodeFont font) {
		this.font = font;
		fontMetrics = new FontAngelMetrics(font);
		textHeightPx = font.getLineHeight();
	}

	public String toString() {
		return "<" + super.toString() + " " + text + ">";
	}

	@Override public void update(long ticks) {
		super.update(ticks);
		// The blink target is 1 when ticks % 40 > 16 (23 of every 40 ticks) and 0 otherwise.
		// Lerping by 0.2 per update fades between the two instead of snapping.
		cursorAlpha = Util.lerp(cursorAlpha, ticks % 40 > 16 ? 1 : 0, 0.2f);
		c_animatedCaret.a = cursorAlpha;
	}

	public void setText(String newText) {
		if (newText == null)
			newText = "";
		text = newText;
		textWidthPx = font.getWidth(newText);
		// Passing no insert only re-clamps the current selection to the new length and refreshes
		// the caret pixel positions.
		changeField(null, start, end);
	}

	public void keyPressed(int keycode, char keychar) {
		if (!focusable)
			return;
		if (!isFocused())
			return;

		String insert = null;
		// These are working copies and may go out of range, for example to -1 on backspace at
		// index 0. changeField clamps them to [0, length].
		int istart = start;
		int iend = end;

		boolean shiftdown = Keyboard.isKeyDown(Keyboard.KEY_LSHIFT)
				|| Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
		boolean controldown = false;
		// On mac, (command) is Apple button, which we want to behave like Windows control.
		// but on other systems, control is actually control.
		if (System.getProperty("os.name").startsWith("Mac OS"))
			controldown = Keyboard.isKeyDown(Keyboard.KEY_LMETA)
					|| Keyboard.isKeyDown(Keyboard.KEY_RMETA);
		else
			controldown = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL)
					|| Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);

		if (editable && !Character.isISOControl(keychar) && !controldown) {
			// A normal character
			insert = String.valueOf(keychar);

		} else if (editable && keycode == Keyboard.KEY_RETURN) {
			// a return character
			if (multiline) {
				insert = "\n";
			} else if (action != null) {
				// In a single-line field, Return runs the action and leaves text and selection
				// untouched.
				action.eval();
				return;
			}
		} else if (editable && keycode == Keyboard.KEY_BACK) {
			// backspace
			insert = "";
			// With no selection, backspace widens the replaced range one character to the left. At
			// index 0 the clamp leaves nothing to remove.
			if (start == end)
				istart--;

		} else if (keycode == Keyboard.KEY_END) { // End of line
			iend = text.length();
			if (!shiftdown)
				istart = iend;

		} else if (keycode == Keyboard.KEY_HOME) { // Start of line
			iend = 0;
			if (!shiftdown)
				istart = iend;

		} else if (keycode == Keyboard.KEY_LEFT) { // Left arrow
			if (controldown) { // Ctrl+Left = move by one word
				// Two passes: first skip non-word characters, then word characters, so the caret
				// lands at the start of the word.
				for (int i = 0; i < 2; i++)
					while (iend > 0 && (i != 0) == Character.isLetterOrDigit(text.charAt(iend - 1)))
						iend--;
			} else {
				// Left arrow = Move left by one char
				iend--;
			}
			// Without shift the selection collapses onto the caret. With shift, start stays as the
			// anchor.
			if (!shiftdown)
				istart = iend;

		} else if (keycode == Keyboard.KEY_RIGHT) { // Right arrow
			if (controldown) { // Ctrl+Right = move by one word
				// The first pass skips the rest of the current word and the second skips the gap
				// after it, so the caret lands at the start of the next word.
				for (int i = 0; i < 2; i++)
					while (iend < text.length() && (i == 0) == Character.isLetterOrDigit(text.charAt(iend)))
						iend++;
			} else {
				iend++;
			}
			if (!shiftdown)
				istart = iend;

		} else if (editable && keycode == Keyboard.KEY_DELETE) { // Delete
			insert = "";
			// Widens the range one character forward. At the end of the text the clamp makes this
			// a no-op.
			if (start == end) // Remove the text after the cursor
				iend++;

		} else if (controldown && (keycode == Keyboard.KEY_A || keycode == 191)) {
			// CTRL+A: SELECT ALL
			istart = 0;
			iend = text.length();

		} else if (controldown && keycode == Keyboard.KEY_BACKSLASH) {
			// Deselect and move the caret to the end
			istart = iend = text.length();

		} else if ((editable && controldown && keycode == Keyboard.KEY_X) || (controldown && keycode == Keyboard.KEY_C)) {
			// CTRL+C: COPY, CTRL+X: CUT
			if (start != end) {
				// The selection may run backwards (end < start), hence min/max.
				clipboardString = text
						.substring(Math.min(start, end), Math.max(start, end));
				try {
					// A clipboard failure is ignored, but clipboardString still keeps the copy,
					// and paste falls back to it.
					TextClipboard.i.setClipboardContents(clipboardString);
				} catch (Exception e) {
				}
				// Copy leaves the field unchanged. Cut replaces the selection with "". With no
				// selection neither branch sets insert, so nothing changes.
				if (keycode != Keyboard.KEY_C)
					insert = "";
				else
					return;
			}

		} else if (editable && controldown && keycode == Keyboard.KEY_V) {
			// CTRL+V: Paste
			try {
				insert = TextClipboard.i.getClipboardContents();
			} catch (Exception exc) {
				insert = clipboardString;
			}
			// A null insert (nothing to paste) makes changeField treat this as a caret move only.
			if (insert != null)
				insert = filter(insert, multiline);
		}

		changeField(insert, istart, iend);
	}

	/**
	 * Returns false only when there is no insert and the indices are unchanged. An insert replaces
	 * the text between the two indices, and the caret collapses after it. Example: "hello" with
	 * 1..3 and insert "X" gives "hXlo" with the caret at 2.
	 */
	protected boolean changeField(String insert, int movestart, int moveend) {
		movestart = Math.max(0, Math.min(movestart, text.length()));
		moveend = Math.max(0, Math.min(moveend, text.length()));

		if (insert == null && start == movestart && end == moveend) // no change at all
			return false;

		// Insert (if any text is to replace selection)
		if (insert != null) {
			int min = Math.min(movestart, moveend);
			setText(text.substring(0, min) + insert
					+ text.substring(Math.max(movestart, moveend)));
			movestart = moveend = min + insert.length();
		}

		// Firstly determine new start and end of the selection, and the new cursor position.
		start = movestart;
		end = moveend;

		// Work out the pixel location of the caret and start-of-selection points.
		if (passwordField) {
			// Password text is drawn as one '*' per character, so positions are star width times
			// index.
			caretPxPosition = fontMetrics.charWidth('*') * end;
		} else {
			if (text.length() > end) {
				// Caret x is the mean of two prefix-width estimates: the prefix plus two spaces,
				// and the prefix plus the next character minus that character's width. At the end
				// of the text only the first estimate is used.
				caretPxPosition = fontMetrics.stringWidth(text.substring(0, end) + "  ");
				caretPxPosition += fontMetrics.stringWidth(text.substring(0, end + 1))
						- fontMetrics.charWidth(text.charAt(end));
				caretPxPosition /= 2;
			} else {
				caretPxPosition = fontMetrics.stringWidth(text.substring(0, end) + "  ");
			}
		}
		selectionStartPxPosition = passwordField ?
				fontMetrics.charWidth('*') * start :
				fontMetrics.stringWidth(text.substring(0, start));
		return true;
	}

	// throw away strange characters.
	protected static String filter(String text, boolean multiline) {
		StringBuffer filtered = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ckey = text.charAt(i);
			if ((ckey > 31 && ckey < 127) || (ckey > 159 && ckey < 0xFFFF)
					|| (multiline && ckey == '\n'))
				filtered.append(ckey);
		}
		if (filtered.length() != text.length()) {
			return filtered.toString();
		}
		return text;
	}

	public void render(Graphics g, long ticks) {
		super.render(g, ticks);
		g.setFont(font);
		boolean focus = isFocused() && focusable;
		boolean enabled = editable;

		// Start displaying the text from 'fx'
		int fx = 2 + leftInset;

		// *** 2. Y location of text
		int fy = (height - textHeightPx) / 2;

		// *** 3. Render selection and caret
		if (focus) {
			// Render the selection area (if any)
			if (start != end) {
				g.setColor(c_select);
				// The selection spans from the leftmost of the two pixel positions across their
				// distance, so it works in either direction.
				g.fillRect(2 + leftInset + Math.min(selectionStartPxPosition, caretPxPosition),
						fy, Math.abs(caretPxPosition - selectionStartPxPosition), textHeightPx - 2);
			}
			// Render the Caret
			g.setColor(c_animatedCaret);
			g.fillRect(1 + leftInset + caretPxPosition, fy, 1, textHeightPx - 2);
		}

		// *** 4. Display text
		g.setColor(enabled ? c_text : c_disable);
		if (passwordField) {
			int fh = fontMetrics.charWidth('*');
			// Advances by the same star width that changeField uses, keeping the caret in step
			// with the drawn stars.
			for (int i = text.length(); i > 0; i--) {
				g.drawString("*", fx, fy);
				fx += fh;
			}
		} else {
			g.drawString(text, fx, fy);
		}
	}

	protected void processField(int x, int y, int clickcount, int id,
			boolean popuptrigger) {
		boolean mousepressed = false;
	}

	// Work out which character position of the string x (in pixels) corresponds to.
	protected int getCaretLocation(int x, int y) {
		char[] chars = text.toCharArray();
		int linestart = 0;
		if (multiline) {
			int height = fontMetrics.getHeight();
			for (int i = 0; y >= height && i < chars.length; i++) {
				if (chars[i] == '\n' || chars[i] == '\t') {
					linestart = i + 1;
					y -= height;
				}
			}
		}
		for (int i = linestart; i < chars.length; i++) {
			if (chars[i] == '\n' || chars[i] == '\t') {
				return i;
			}
			int charsWidth = passwordField ? fontMetrics.charWidth('*') * (i - linestart)
					: fontMetrics.charsWidth(chars, linestart, i - linestart);
			int charwidth = fontMetrics.charWidth(passwordField ? '*' : chars[i]);
			if (x <= charsWidth + charwidth / 2) {
				return i;
			}
		}
		return chars.length;
	}

	public void mouseHover(int localX, int localY) {
		// move caret
		if (!mouseDownIn) return;
		int mx = localX - leftInset;
		int my = 0;
		changeField(null, start, getCaretLocation(mx, my));
	}

	public boolean mouseDown(int localX, int localY) {
		if (!isFocused() && focusManager != null) {
			focusManager.requestFocus(this);
		}
		// move caret
		int mx = localX - leftInset;
		int my = 0;
		int caretstart = getCaretLocation(mx, my);
		int caretend = caretstart;
		// A click collapses the selection at the clicked index.
		changeField(null, caretstart, caretend);
		return true;
	}

	public void setEnabled(boolean enabled) {
		// A disabled field ignores keys and draws its text in c_disable.
		this.focusable = enabled;
		this.editable = enabled;
	}
	public void setCaret(int i) {
		changeField(null, i, i);
	}
	public String getText() {
		return text;
	}
	@Override public void setFocus(boolean focused) {
		
	}
	@Override public void setFocusManager(FocusManager manager) {
		this.focusManager = manager;
		
	}
	@Override public boolean isFocused() {
		// focusManager must have been set through setFocusManager, otherwise this throws
		// NullPointerException.
		if (focusManager.getCurrentFocus()==this)
		return true;
		return false;
	}
}
