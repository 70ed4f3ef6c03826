package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Widgets placed along an axis: 1 = across (the position is an x centre), 2 = down (a y centre).
 * A full-screen panel is a screen of its own with show, hide, key and paint hooks.
 */
public class Panel extends Displayable {
	private int orientation;
	Vector items = new Vector();
	private Vector positions = new Vector();

	public Panel(int orientation, boolean fullScreen) {
		this.orientation = orientation;
		if (fullScreen) {
			bounds.width = (short) Engine.screenWidth;
			bounds.height = (short) Engine.screenHeight;
		} else {
			bounds.width = 0;
		}
	}

	public final void addItem(Widget w, int pos) {
		items.addElement(w);
		positions.addElement(new Integer(pos));
		place(w, pos);
	}

	public final void clearItems() {
		items.removeAllElements();
		positions.removeAllElements();
	}

	private void place(Widget w, int pos) {
		Rect r = w.bounds;
		if (orientation == 1) {
			r.x = (short) (bounds.x + pos - r.width / 2);
			r.y = (short) (bounds.y + (bounds.height - r.height) / 2);
		} else {
			r.x = (short) (bounds.x + (bounds.width - r.width) / 2);
			r.y = (short) (bounds.y + pos - r.height / 2);
		}
		w.layout();
	}

	public void layout() {
		for (int i = 0; i < items.size(); ++i)
			place((Widget) items.elementAt(i), ((Integer) positions.elementAt(i)).intValue());
	}

	/** Shown as the current screen. */
	public void enter() {
		layout();
	}

	/** No longer the current screen. */
	public void exit() {
	}

	public void updateLabels() {
	}

	public void layoutBanner() {
	}

	/** Keys while this is the current screen: the Engine.keysPressed bits and the key code. */
	public boolean onKeyPressed(int keyMask, int keyCode) {
		return false;
	}

	public void paint(Graphics g) {
		for (int i = 0; i < items.size(); ++i)
			((Widget) items.elementAt(i)).paint(g);
		paintSelection(g);
	}

	public void paintSelection(Graphics g) {
	}
}
