/*
 * Lays children out along one axis, each at its own fixed size, in the order they were added. The
 * sizes array stays index-aligned with children because add appends to both. Columns are centred
 * by their total width, rows start at the top, and every child fills the group's full extent on
 * the other axis.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** Children side by side: 1 = columns across, 2 = rows down, each with its size, centred across. */
public final class LayoutGroup extends Displayable {
	private int orientation;
	Vector children = new Vector();
	private int[] sizes = new int[0];

	public LayoutGroup(int orientation) {
		this.orientation = orientation;
	}

	public final void add(Widget child, int size) {
		children.addElement(child);
		int[] grown = new int[sizes.length + 1];
		System.arraycopy(sizes, 0, grown, 0, sizes.length);
		grown[sizes.length] = size;
		sizes = grown;
	}

	/**
	 * The column must already have been added, or the array index fails.
	 */
	public final void setColumnWidth(int column, int width) {
		sizes[column] = width;
	}

	/** Lays the children out; a column of text is widened to its longest line. */
	public final void layout() {
		int total = 0;
		int[] size = new int[sizes.length];
		for (int i = 0; i < sizes.length; ++i) {
			Widget child = (Widget) children.elementAt(i);
			size[i] = sizes[i];
			// A Row column gets width 0, so its layout wraps nothing and reports its widest
			// unbroken line; the column then takes the larger of that width and its given size.
			if (orientation == 1 && child instanceof Row) {
				child.bounds.width = 0;
				child.layout();
				size[i] = Math.max(size[i], ((Row) child).contentBounds.width);
			}
			total += size[i];
		}
		// E.g. columns of 60 and 80 in a 240-wide group start at x + 50.
		int pos = orientation == 1 ? bounds.x + (bounds.width - total) / 2 : bounds.y;
		for (int i = 0; i < children.size(); ++i) {
			Rect r = ((Widget) children.elementAt(i)).bounds;
			if (orientation == 1) {
				r.x = (short) pos;
				r.y = bounds.y;
				r.width = (short) size[i];
				r.height = bounds.height;
			} else {
				r.x = bounds.x;
				r.y = (short) pos;
				r.width = bounds.width;
				r.height = (short) size[i];
			}
			pos += size[i];
			((Widget) children.elementAt(i)).layout();
		}
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < children.size(); ++i)
			((Widget) children.elementAt(i)).paint(g);
	}
}
