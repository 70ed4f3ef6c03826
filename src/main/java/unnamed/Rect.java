package unnamed;

/** A widget's place on the screen, in pixels. */
public final class Rect {
	public short x;
	public short y;
	public short width;
	public short height;
}
