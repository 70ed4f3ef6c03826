package unnamed;

/** A widget that can also be shown as a screen of its own. */
public class Displayable extends Widget {

	public Displayable() {
		bounds.width = (short) Engine.screenWidth;
	}

	public void freeResources() {
	}
}
