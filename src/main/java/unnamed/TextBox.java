/*
 * A label sized to its text by the font and drawn from its top-left corner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A one-line label. */
public class TextBox extends Widget {
	public Font font;
	public String text;

	public TextBox(Font font, String text) {
		this.font = font;
		setText(text);
	}

	/** Changes the text, keeping the label centred where it was. */
	public final void setText(String text) {
		this.text = text == null ? "" : text;
		int centre = bounds.x + bounds.width / 2;
		bounds.width = font == null ? 0 : font.stringWidth(this.text);
		bounds.height = (short) (font == null ? 0 : font.lineHeight());
		// A centre of 0 is treated as unplaced, so x is left alone; otherwise, e.g., a 40-wide
		// label at x 100 given 60-wide text keeps centre 120 and moves to x 90.
		if (centre != 0)
			bounds.x = (short) (centre - bounds.width / 2);
	}

	public void paint(Graphics g) {
		if (font != null)
			font.drawString(g, text, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
	}
}
