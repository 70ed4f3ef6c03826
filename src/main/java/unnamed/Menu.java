/*
 * Keeps MenuItems in order with one selected by index, where -1 means none. Selection skips items
 * that are not selectable or are disabled. layout stacks the items down the bounds, each as tall
 * as its content, with spacing between, and centres the stack vertically; paint hands each item
 * the Graphics.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A list of MenuItems, centred in its bounds, with one selected. */
public final class Menu extends Displayable {
	public Vector items = new Vector();
	public int selectedIndex = -1;

	public final void add(MenuItem item) {
		items.addElement(item);
	}

	public final MenuItem getSelected() {
		// Null when nothing is selected or the index is past the end.
		return selectedIndex < 0 || selectedIndex >= items.size() ? null : (MenuItem) items.elementAt(selectedIndex);
	}

	private boolean canSelect(int i) {
		MenuItem item = (MenuItem) items.elementAt(i);
		return item.selectable && !item.disabled;
	}

	public final void selectFirst() {
		selectedIndex = -1;
		// Stops at the first selectable item; selectedIndex stays -1 if there is none.
		for (int i = 0; i < items.size() && selectedIndex == -1; ++i)
			if (canSelect(i))
				selectedIndex = i;
	}

	/** Moves the selection by one selectable, enabled item (step -1 up, 1 down), wrapping round. */
	public final void moveSelection(int step) {
		int n = items.size();
		// Tries at most n items, so a menu with none selectable leaves the selection as it was.
		// Adding n keeps the index non-negative, e.g. n = 4, index 0, step -1 gives 3.
		for (int k = 1, i = selectedIndex; k <= n; ++k) {
			i = (i + step + n) % n;
			if (canSelect(i)) {
				selectedIndex = i;
				return;
			}
		}
	}

	public final void layout() {
		int total = 0;
		for (int i = 0; i < items.size(); ++i) {
			MenuItem item = (MenuItem) items.elementAt(i);
			item.bounds.height = item.content == null ? 0 : item.content.bounds.height;
			total += item.bounds.height + spacing;
		}
		// Centres the stack. For example, y 0, height 100, two items of 20 and spacing 10: total
		// 60, start 0 + 20 + 5 = 25, so the items sit at 25 and 55.
		int y = bounds.y + (bounds.height - total) / 2 + spacing / 2;
		for (int i = 0; i < items.size(); ++i) {
			MenuItem item = (MenuItem) items.elementAt(i);
			item.bounds.x = bounds.x;
			item.bounds.width = bounds.width;
			item.bounds.y = (short) y;
			y += item.bounds.height + spacing;
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < items.size(); ++i)
			((MenuItem) items.elementAt(i)).paint(g);
	}

	/** space between items, room for the menu bars */
	public static int spacing = 10;
}
