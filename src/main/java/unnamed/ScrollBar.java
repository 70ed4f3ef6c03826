package unnamed;

import javax.microedition.lcdui.Graphics;

/** The bar beside a ScrollPanel that shows how far its text is scrolled. */
public final class ScrollBar extends Widget {
	/** 16.16 pixels scrolled */
	public int position;
	public int total;

	public final void setPosition(int pos) {
		position = pos;
	}

	public final void paint(Graphics g) {
		if (total <= bounds.height)
			return;
		int thumb = bounds.height * bounds.height / total;
		int y = bounds.y + (int) (((long) (position >> 16)) * (bounds.height - thumb) / (total - bounds.height));
		g.setColor(0x204020);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(0xFFFFFF);
		g.fillRect(bounds.x, y, bounds.width, thumb);
	}
}
