package unnamed;

import javax.microedition.lcdui.Graphics;

/** A frame of a sprite, such as an arrow, an icon or a bar. */
public class ArrowItem extends Widget {
	public Sprite sprite;
	public int frame;
	public int transform;

	public ArrowItem(Sprite sprite, int frame) {
		this.sprite = sprite;
		this.frame = frame;
		if (sprite != null) {
			bounds.width = sprite.frameWidth(frame);
			bounds.height = sprite.frameHeight(frame);
		}
	}

	/** A javax.microedition.lcdui.game.Sprite transform, e.g. 3 = turned by 180 degrees. */
	public final void setTransform(int transform) {
		this.transform = transform;
	}

	public void paint(Graphics g) {
		if (sprite != null)
			sprite.draw(g, frame, bounds.x, bounds.y, transform);
	}
}
