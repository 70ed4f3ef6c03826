package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen Canvas and the engine loop behind Application: screen size and scaling for a
 * 240x320 design, and the keys as bits (1 up, 2 left, 4 right, 8 down, 0x10 fire or 5,
 * 0x200 left soft key, 0x400 right soft key).
 */
public abstract class Engine extends Canvas {
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	/** 16.16 size of the screen against the 240 pixel wide design */
	public static int displayScale = 65536;
	public static int textAnchor = Graphics.TOP | Graphics.LEFT;

	/** 0 = idle (Application calls onIdle), 1 = running */
	public static int runState;
	public static boolean skipFrames;
	public static int flags;

	/** the keys held down, with the one being handled */
	public static int keysPressed;
	private static int keysHeld;
	private static Vector pressed = new Vector();

	/** the Engine on the display */
	public static Engine current;

	public boolean resourcesLoaded;

	public Engine() {
		setFullScreenMode(true);
	}

	public static final void startEngine() {
		if (current != null) {
			screenWidth = current.getWidth();
			screenHeight = current.getHeight();
		}
		displayScale = (screenWidth << 16) / 240;
		runState = 0;
	}

	/** One frame: hands the keys pressed since the last frame to the current screen, then updates it. */
	public static final void updateEngine() {
		skipFrames = false;
		Engine e = current;
		while (pressed.size() > 0) {
			int code = ((Integer) pressed.elementAt(0)).intValue();
			pressed.removeElementAt(0);
			keysPressed = keysHeld | keyBits(e, code);
			if (e != null)
				e.onKeyEvent(code);
		}
		keysPressed = keysHeld;
		if (e != null)
			e.update();
	}

	public static final void pauseEngine() {
		pressed.removeAllElements();
		keysHeld = keysPressed = 0;
	}

	/** Redraws everything and runs the engine, not counting the time spent until now. */
	public static final void refresh() {
		runState = 1;
		skipFrames = true;
		if (current != null)
			current.repaint();
	}

	/** Draws the frame now, after a long piece of work. */
	public static final void finishFrame() {
		if (current != null) {
			current.repaint();
			current.serviceRepaints();
		}
	}

	public static final int scaleWidth(int v) {
		return v * screenWidth / 240;
	}

	public static final int scaleHeight(int v) {
		return v * screenHeight / 320;
	}

	public static final int keyBits(Canvas c, int code) {
		switch (code) {
		case -6:
			return 0x200;
		case -7:
			return 0x400;
		case Canvas.KEY_NUM2:
			return 1;
		case Canvas.KEY_NUM4:
			return 2;
		case Canvas.KEY_NUM6:
			return 4;
		case Canvas.KEY_NUM8:
			return 8;
		case Canvas.KEY_NUM5:
			return 0x10;
		}
		int action = 0;
		try {
			action = c == null ? 0 : c.getGameAction(code);
		} catch (Exception e) {
		}
		switch (action) {
		case Canvas.UP:
			return 1;
		case Canvas.LEFT:
			return 2;
		case Canvas.RIGHT:
			return 4;
		case Canvas.DOWN:
			return 8;
		case Canvas.FIRE:
			return 0x10;
		}
		return 0;
	}

	protected void keyPressed(int code) {
		keysHeld |= keyBits(this, code);
		pressed.addElement(new Integer(code));
	}

	protected void keyReleased(int code) {
		keysHeld &= ~keyBits(this, code);
	}

	protected void sizeChanged(int w, int h) {
		if (this == current && w > 0 && h > 0) {
			screenWidth = w;
			screenHeight = h;
			displayScale = (screenWidth << 16) / 240;
		}
	}

	/** A key was pressed; keysPressed holds its bits. */
	public void onKeyEvent(int key) {
	}

	/** Once a frame, while this Engine is on the display. */
	public void update() {
	}
}
