/*
 * Draws text as fixed-width glyphs taken from frames of a sprite that the AnimLoader provides, so
 * every character advances by the width of frame 0 plus charSpacing. Width and height queries use
 * the same frame 0, and a missing sprite makes every size 0 and drawing do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A bitmap font: the frames of its sprite are the glyphs of ' ' to '~' and then the pound sign. */
public final class Font {
	public int charSpacing;
	public int offsetX;
	public int offsetY;
	private Sprite glyphs;

	public Font(AnimLoader loader, String name) {
		glyphs = loader.getSprite(name);
	}

	public Font(Font other) {
		glyphs = other.glyphs;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		charSpacing = other.charSpacing;
	}

	private static int glyph(char c) {
		// Any character outside the printable range and the pound sign falls back to frame 0, the
		// space glyph.
		return c == '\u00A3' ? 95 : c >= ' ' && c <= '~' ? c - ' ' : 0;
	}

	public final int lineHeight() {
		return glyphs == null ? 0 : glyphs.frameHeight(0);
	}

	public final short stringWidth(String s) {
		if (glyphs == null || s.length() == 0)
			return 0;
		// The last character gets no trailing spacing, e.g. 3 characters of 8-pixel glyphs with
		// spacing 1 give 3 * 9 - 1 = 26.
		return (short) (s.length() * (glyphs.frameWidth(0) + charSpacing) - charSpacing);
	}

	public final void drawString(Graphics g, String s, int x, int y, int anchor) {
		if (glyphs == null)
			return;
		if ((anchor & Graphics.HCENTER) != 0)
			x -= stringWidth(s) / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= stringWidth(s);
		int step = glyphs.frameWidth(0) + charSpacing;
		// Spaces draw nothing but still advance x by a full step.
		for (int i = 0; i < s.length(); ++i, x += step)
			if (s.charAt(i) != ' ')
				glyphs.draw(g, glyph(s.charAt(i)), x + offsetX, y + offsetY);
	}
}
