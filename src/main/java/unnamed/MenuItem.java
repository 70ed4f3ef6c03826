package unnamed;

import javax.microedition.lcdui.Graphics;

/** A line of a Menu: a heading, an item to select, or a link to another screen. */
public final class MenuItem extends Widget {
	public Widget content;
	public boolean disabled;
	public boolean selectable;
	public Displayable target;
	/** a SnookerGameScreen.CMD_* sent to onCommand when the item is selected, 0 for none */
	public int command;

	public MenuItem(boolean selectable) {
		this.selectable = selectable;
	}

	public MenuItem(Displayable target) {
		this(true);
		this.target = target;
	}

	public final void paint(Graphics g) {
		if (content == null)
			return;
		content.bounds.x = (short) (bounds.x + (bounds.width - content.bounds.width) / 2);
		content.bounds.y = (short) (bounds.y + (bounds.height - content.bounds.height) / 2);
		content.layout();
		content.paint(g);
	}
}
