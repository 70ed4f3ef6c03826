package unnamed;

import javax.microedition.lcdui.Graphics;

/** Something drawn on a screen at its bounds. */
public class Widget {
	public Rect bounds = new Rect();

	public void layout() {
	}

	public void paint(Graphics g) {
	}
}
