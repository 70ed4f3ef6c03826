/*
 * Breaks the appended texts into drawn lines during layout, and paint only draws those stored
 * lines, so layout must run again after any append, clear or width change. Each line keeps the
 * font of the text it came from. contentBounds records the widest line and the summed line
 * heights, which scroll and ScrollPanel's bar rely on.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A block of text: each append starts a paragraph, lines break at '\n' and wrap to the width.
 * align: 1 = centred across, 2 = centred down, 256 = right-aligned (3 = both centred).
 */
public final class Row extends Displayable {
	public int align;
	public Rect contentBounds = new Rect();
	public int rowHeight;
	/** 16.16 pixels, 0 at the top and negative when scrolled down */
	public int scrollY;
	public int spacing;

	private Vector fonts = new Vector();
	Vector texts = new Vector();
	private Vector lineFonts = new Vector();
	private Vector lines = new Vector();

	public final void append(Font font, String text) {
		fonts.addElement(font);
		texts.addElement(text);
	}

	public final void clear() {
		fonts.removeAllElements();
		texts.removeAllElements();
		lines.removeAllElements();
		lineFonts.removeAllElements();
		scrollY = 0;
		contentBounds.height = 0;
	}

	private int lineHeight(Font font) {
		// A fixed rowHeight above 0 replaces both the font height and the spacing for every line.
		return rowHeight > 0 ? rowHeight : font.lineHeight() + spacing;
	}

	public final void layout() {
		lines.removeAllElements();
		lineFonts.removeAllElements();
		int height = 0;
		int width = 0;
		for (int i = 0; i < texts.size(); ++i) {
			Font font = (Font) fonts.elementAt(i);
			String text = (String) texts.elementAt(i);
			// A single trailing newline is dropped so it adds no empty line, yet an empty text
			// still yields one empty line because the loop runs while start is at most the length.
			if (text.endsWith("\n"))
				text = text.substring(0, text.length() - 1);
			int start = 0;
			while (start <= text.length()) {
				int end = text.indexOf('\n', start);
				if (end == -1)
					end = text.length();
				String paragraph = text.substring(start, end);
				// The do-while gives even an empty paragraph one line of height.
				do {
					int cut = fit(font, paragraph);
					String line = paragraph.substring(0, cut).trim();
					// Trimming drops the spaces at each break, so the next line does not start
					// with one.
					paragraph = paragraph.substring(cut).trim();
					lines.addElement(line);
					lineFonts.addElement(font);
					height += lineHeight(font);
					width = Math.max(width, font.stringWidth(line));
				} while (paragraph.length() > 0);
				start = end + 1;
			}
		}
		contentBounds.width = (short) width;
		contentBounds.height = (short) height;
	}

	/** how many characters of the text fit the width, broken after a space where it can */
	private int fit(Font font, String text) {
		// A width of 0 or less means no wrapping: the whole text is one line.
		if (bounds.width <= 0 || font.stringWidth(text) <= bounds.width)
			return text.length();
		int cut = 1;
		// The fitting prefix grows one character at a time but always keeps at least one
		// character, so a width narrower than one glyph still makes progress.
		while (cut < text.length() && font.stringWidth(text.substring(0, cut + 1)) <= bounds.width)
			++cut;
		// The break falls just after the last space at or before cut, e.g. "red ball pot" with
		// 8-pixel glyphs in a 48-pixel width fits 6 characters and breaks after the space at index
		// 3. A space at index 0 is ignored.
		int space = text.lastIndexOf(' ', cut);
		return space > 0 ? space + 1 : cut;
	}

	/** Scrolls by a 16.16 distance; false when the text is already at that end. */
	public final boolean scroll(int delta) {
		// min is how far up the text may move: 0 when it fits, otherwise the overflow, e.g. 200
		// pixels of text in a 150-pixel page gives -50 << 16.
		int min = Math.min(0, bounds.height - contentBounds.height) << 16;
		int old = scrollY;
		scrollY = Math.max(min, Math.min(0, scrollY + delta));
		// A zero delta returns true even when the text is at an end.
		return scrollY != old || delta == 0;
	}

	public final void paint(Graphics g) {
		if (bounds.height > 0)
			g.setClip(0, bounds.y, Engine.screenWidth, bounds.height);
		int y = bounds.y + (scrollY >> 16);
		// Vertical centring puts shorter content in the middle of the box; with no height set, it
		// centres the text on bounds.y instead.
		if ((align & 2) != 0 && contentBounds.height < bounds.height)
			y += (bounds.height - contentBounds.height) / 2;
		else if ((align & 2) != 0 && bounds.height == 0)
			y -= contentBounds.height / 2;
		for (int i = 0; i < lines.size(); ++i) {
			Font font = (Font) lineFonts.elementAt(i);
			String line = (String) lines.elementAt(i);
			int x = bounds.x;
			// When both bits are set, right alignment wins over horizontal centring.
			if ((align & 256) != 0)
				x += bounds.width - font.stringWidth(line);
			else if ((align & 1) != 0)
				x += (bounds.width - font.stringWidth(line)) / 2;
			font.drawString(g, line, x, y, Graphics.TOP | Graphics.LEFT);
			y += lineHeight(font);
		}
		// The clip is reset to the full screen, not to any clip set before paint.
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
	}
}
