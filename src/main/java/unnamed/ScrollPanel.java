/*
 * Places the Row inside side margins of 8 design pixels, with a 4-pixel bar at the right edge,
 * both scaled to the screen. paint clips the text to the panel and passes the Row's content height
 * to the bar as its total.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A page of text that scrolls with up/down when it is longer than the page. */
public final class ScrollPanel extends Displayable {
	public Row text = new Row();
	public ScrollBar scrollBar = new ScrollBar();

	public final void layout() {
		int bar = Engine.scaleWidth(4);
		int margin = Engine.scaleWidth(8);
		text.bounds.x = (short) (bounds.x + margin);
		text.bounds.y = bounds.y;
		text.bounds.width = (short) (bounds.width - margin * 2);
		text.bounds.height = bounds.height;
		// Runs after the width is set, so the lines wrap to it.
		text.layout();
		scrollBar.bounds.x = (short) (bounds.x + bounds.width - bar - 1);
		scrollBar.bounds.y = bounds.y;
		scrollBar.bounds.width = (short) bar;
		scrollBar.bounds.height = bounds.height;
	}

	public final void paint(Graphics g) {
		g.setClip(0, bounds.y, Engine.screenWidth, bounds.height);
		text.paint(g);
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
		scrollBar.total = text.contentBounds.height;
		scrollBar.paint(g);
	}
}
