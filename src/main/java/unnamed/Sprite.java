package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Frames of the same size side by side in one image, loaded from a PNG or, for blank art, a flat colour. */
public final class Sprite {
	/** set when a draw leaves the clip reduced */
	public static boolean clipDirty;

	public int frameCount;
	private int width;
	private int height;
	private String source;
	private Image image;
	/**
	 * How many lock calls are outstanding; release keeps the image while it is above 0.
	 */
	private int locks;

	private Sprite(String source, int width, int height, int frameCount) {
		this.source = source;
		this.width = width;
		this.height = height;
		this.frameCount = frameCount;
	}

	/** A sprite of frameCount frames of width x height; source is "/file.png", or "#RRGGBB,#RRGGBB..." (a colour a frame) for blank art. */
	public static final Sprite load(String source, int width, int height, int frameCount, boolean now) {
		Sprite s = new Sprite(source, width, height, frameCount);
		if (now)
			s.reload();
		return s;
	}

	public static final Sprite fromFile(String path) {
		try {
			Image img = Image.createImage(path);
			Sprite s = new Sprite(path, img.getWidth(), img.getHeight(), 1);
			s.image = img;
			return s;
		} catch (Exception e) {
			return null;
		}
	}

	/** A blank sprite whose frames split the width, to be filled with copyFrame. */
	public static final Sprite create(int width, int height, int frames) {
		// The width is split between the frames: 96 wide with 3 frames is 32 each. With no source
		// the image is never released or reloaded.
		Sprite s = new Sprite(null, width / frames, height, frames);
		s.image = Image.createImage(width, height);
		return s;
	}

	public final short frameWidth(int frame) {
		// Every frame is the same size; frame is ignored.
		return (short) width;
	}

	public final short frameHeight(int frame) {
		return (short) height;
	}

	private Image image() {
		// After release, the next use loads the image back.
		if (image == null)
			reload();
		return image;
	}

	/** Loads the image back if it was released. */
	public final void reload() {
		if (image != null || source == null)
			return;
		try {
			if (source.startsWith("#")) {
				image = Image.createImage(width * frameCount, height);
				Graphics g = image.getGraphics();
				// Each colour takes 8 characters ("#RRGGBB,"), and c stops at the last one, so
				// extra frames repeat it. "#FF0000,#00FF00" with 3 frames reads from 0, 8, 8.
				for (int i = 0, c = 0; i < frameCount; ++i, c = Math.min(c + 8, source.length() - 7)) {
					g.setColor(Integer.parseInt(source.substring(c + 1, c + 7), 16));
					g.fillRect(i * width, 0, width, height);
				}
			} else {
				image = Image.createImage(source);
			}
		} catch (Exception e) {
			// On failure image stays null: draws do nothing and the next use tries again.
			System.out.println("Sprite: cannot load " + source);
		}
	}

	public final void release() {
		if (locks == 0 && source != null)
			image = null;
	}

	/** Keeps the image while frames are copied from it. */
	public final void lock() {
		// Loaded now, so copyFrame from this sprite does not wait on a reload.
		image();
		++locks;
	}

	public final void unlock() {
		--locks;
	}

	public final void copyFrame(Sprite src, int srcFrame, int dstFrame) {
		Image from = src.image();
		// Nothing is copied when either image is missing.
		if (from == null || image == null)
			return;
		image.getGraphics().drawRegion(from, srcFrame * src.width, 0, src.width, src.height, 0,
				dstFrame * width, 0, Graphics.TOP | Graphics.LEFT);
	}

	public final void draw(Graphics g, int frame, int x, int y) {
		draw(g, frame, x, y, 0);
	}

	public final void draw(Graphics g, int frame, int x, int y, int transform) {
		Image img = image();
		// Out-of-range frames draw nothing.
		if (img == null || frame < 0 || frame >= frameCount)
			return;
		g.drawRegion(img, frame * width, 0, width, height, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
