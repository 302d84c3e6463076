/*
 * Reads and writes plain text on the system clipboard, fetching it from the AWT toolkit on every
 * call; the static instance i is shared by all callers.
 */
package client;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * Text on the system clipboard.
 */
public class TextClipboard {
	public static TextClipboard i = new TextClipboard();

	public String getClipboardContents() throws Exception {
		// Throws if the clipboard holds nothing readable as a string.
		return (String) clipboard().getData(DataFlavor.stringFlavor);
	}

	public void setClipboardContents(String s) {
		StringSelection selection = new StringSelection(s);
		clipboard().setContents(selection, selection);
	}

	private Clipboard clipboard() {
		return Toolkit.getDefaultToolkit().getSystemClipboard();
	}
}
