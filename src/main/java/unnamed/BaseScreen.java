package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.dorbeno.j2me.lib.sys.Application;

/**
 * The menu screens: a stack of Displayables with the current one on top, dialogs, soft-key
 * buttons, the background and the transitions that move items into place.
 */
public class BaseScreen extends Engine {
	public static Displayable currentScreen;
	public static Displayable pendingScreen;
	public static boolean gameComplete;
	/** 1 when the screen has settled and takes selections, 0 while items move */
	public static int inputMode;

	public static Font smallFont;
	public static Font gameFont;
	public static Font textFont;
	public static Sprite buttonImage;
	public static Sprite buttonIcon;

	public int backgroundColor;
	public Image backgroundImage;
	public int buttonHeight;
	/** 1 = BACK, 2 = OK/SELECT, 4 = any key goes back */
	public int softKeys;
	public int textAlign;
	public int textColor;

	/** the screen showMessage shows, and its cancel command (-1: an OK-only message) */
	public ScrollPanel dialogScreen = new ScrollPanel();
	public int dialogCancelCommand;
	private int dialogOkCommand;

	private Vector stack = new Vector();
	private Displayable nextScreen;
	private boolean switching;
	private int settleTime;

	/** moving widgets: {widget, int[]{type, delay, duration, elapsed, restX, restY}} */
	private static Vector moving = new Vector();

	public BaseScreen() {
		// Each new screen makes itself Engine.current, so GameApp sets current again after
		// building both.
		current = this;
	}

	// ---- the screen stack

	public void setRootScreen(Displayable s) {
		// With the stack cleared, back from the new root does nothing.
		stack.removeAllElements();
		change(s, 3);
	}

	public void pushScreen(Displayable s) {
		// During a transition the incoming screen counts as the top. A dialog is never stacked, so
		// back never returns to one.
		Displayable top = switching ? nextScreen : currentScreen;
		if (top != null && top != dialogScreen)
			stack.addElement(top);
		change(s, 2);
	}

	public void goBack() {
		// Back on an empty stack is ignored.
		if (stack.size() == 0)
			return;
		Displayable s = (Displayable) stack.lastElement();
		stack.removeElementAt(stack.size() - 1);
		change(s, 3);
	}

	/** Shows a screen in place of the current one. */
	public void showScreen(Displayable s) {
		change(s, 2);
	}

	/** Opens the screen that was put in pendingScreen. */
	public void openPendingScreen() {
		Displayable s = pendingScreen;
		pendingScreen = null;
		if (s != null)
			pushScreen(s);
	}

	/** The back key: closes a dialog or goes back a screen. */
	public boolean handleBackKey() {
		if (currentScreen == dialogScreen) {
			closeDialog(dialogCancelCommand);
			return true;
		}
		goBack();
		return true;
	}

	/** Leaves the current screen: a settled menu first moves its items out (direction 2 forward, 3 back). */
	private void change(Displayable s, int direction) {
		// A second change during a transition only retargets it; the running move goes on to the
		// new screen.
		if (switching) {
			nextScreen = s;
			return;
		}
		// Only a settled menu animates out. When layoutMenu starts no timed move (settleTime stays
		// 0), the screen is shown at once.
		if (currentScreen instanceof Menu && s != currentScreen && settleTime <= 0) {
			nextScreen = s;
			switching = true;
			layoutMenu(direction);
			if (settleTime > 0)
				return;
		}
		show(s);
	}

	private void show(Displayable s) {
		nextScreen = null;
		switching = false;
		// The old panel exits and the old moves are dropped before the new screen lays out and
		// adds its own.
		if (currentScreen instanceof Panel)
			((Panel) currentScreen).exit();
		moving.removeAllElements();
		currentScreen = s;
		// A null screen leaves the bare background (see paint).
		if (s == null)
			return;
		onScreenShown(s);
		s.layout();
		layoutMenu(0);
		if (s instanceof Panel)
			((Panel) s).enter();
	}

	public void onScreenShown(Displayable screen) {
	}

	public void onMenuItemSelected(Displayable screen, MenuItem item) {
	}

	public void onCommand(int cmd) {
	}

	// ---- dialogs

	public void showMessage(String text, int okCommand, int cancelCommand, boolean flag) {
		// The dialog starts a fifth of the way down and leaves two button heights below. For
		// example, a height of 320 with 30-pixel buttons gives y 64 and height 196.
		dialogScreen.bounds.y = (short) (screenHeight / 5);
		dialogScreen.bounds.height = (short) (screenHeight - dialogScreen.bounds.y - buttonHeight * 2);
		dialogScreen.text.align = 3;
		dialogScreen.text.clear();
		dialogScreen.text.append(smallFont, text);
		dialogOkCommand = okCommand;
		dialogCancelCommand = cancelCommand;
		// The screen under the dialog is stacked for closeDialog to pop. It is not stacked a
		// second time when a dialog replaces a dialog.
		if (currentScreen != null && currentScreen != dialogScreen)
			stack.addElement(currentScreen);
		show(dialogScreen);
	}

	private void closeDialog(int command) {
		Displayable back = stack.size() > 0 ? (Displayable) stack.lastElement() : null;
		if (back != null)
			stack.removeElementAt(stack.size() - 1);
		// The command runs with the screen under the dialog already current, so it may push or
		// replace that screen.
		show(back);
		onCommand(command);
	}

	// ---- keys and frames

	public void onKeyEvent(int key) {
		// 0x210 acts as OK/select, 0x400 as back/cancel, and 1 and 8 move the menu selection back
		// and forward.
		int k = keysPressed;
		// Keys are dropped while items move out.
		if (currentScreen == null || switching)
			return;
		if (currentScreen == dialogScreen) {
			if ((k & 0x210) != 0)
				closeDialog(dialogOkCommand);
			else if ((k & 0x400) != 0 && dialogCancelCommand != -1)
				closeDialog(dialogCancelCommand);
			return;
		}
		if ((k & 0x400) != 0) {
			// Without the BACK soft key the back key is still consumed.
			if ((softKeys & 1) != 0)
				handleBackKey();
			return;
		}
		if (currentScreen instanceof Panel) {
			((Panel) currentScreen).onKeyPressed(k, key);
		} else if (currentScreen instanceof Menu) {
			Menu menu = (Menu) currentScreen;
			if ((k & 1) != 0)
				menu.moveSelection(-1);
			if ((k & 8) != 0)
				menu.moveSelection(1);
			MenuItem item = menu.getSelected();
			if ((k & 0x210) != 0 && item != null && !item.disabled) {
				onMenuItemSelected(menu, item);
				// Checked after onMenuItemSelected, which may start a transition. The command and
				// the target act only on a settled screen, and the target only if the screen did
				// not change.
				if (item.command != 0 && inputMode == 1)
					onCommand(item.command);
				if (item.target != null && inputMode == 1 && currentScreen == menu)
					pushScreen(item.target);
			}
		}
	}

	public void update() {
		int dt = Application.frameDelta;
		// The loop runs backwards so removing an arrived widget skips none.
		for (int i = moving.size() - 1; i >= 0; --i)
			if (step((Object[]) moving.elementAt(i), dt))
				moving.removeElementAt(i);
		if (settleTime > 0)
			settleTime -= dt;
		inputMode = settleTime > 0 ? 0 : 1;
		// A pending switch completes once the leave time has run out.
		if (switching && settleTime <= 0)
			show(nextScreen);
	}

	/** Moves a widget one frame along its transition; true when it has arrived. */
	private static boolean step(Object[] t, int dt) {
		Widget w = (Widget) t[0];
		int[] p = (int[]) t[1];
		p[3] += dt;
		// This is the progress as a 16.16 fraction, 0 before the delay and 65536 at the end. For
		// example, delay 100, duration 400 and elapsed 300 give 32768, which eases to 49152.
		int done = p[3] <= p[1] ? 0 : p[3] >= p[1] + p[2] ? 65536 : (int) (((long) (p[3] - p[1]) << 16) / p[2]);
		// ease out: 1 - (1 - t)^2
		int eased = 65536 - (int) ((long) (65536 - done) * (65536 - done) >> 16);
		// An outward move (bit 32) grows from 0 to the full distance; an inward one starts a full
		// distance away and shrinks to 0.
		int away = (p[0] & 32) != 0 ? eased : 65536 - eased;
		int side = p[0] & 3;
		// Side 2 moves vertically from above, side 1 from the right, and side 0 from the left.
		int distance = side == 2 ? -screenHeight : side == 1 ? screenWidth : -screenWidth;
		int offset = (int) ((long) distance * away >> 16);
		if (side == 2)
			w.bounds.y = (short) (p[5] + offset);
		else
			w.bounds.x = (short) (p[4] + offset);
		return done == 65536;
	}

	/**
	 * Moves a widget from where it is laid out: type 16/17/18 in from the left/right/top,
	 * 32/33 out to the left/right; after delay ms, over duration ms.
	 */
	public static void addItem(Widget w, int type, int delay, int duration) {
		// The rest position is taken from the current bounds, so the widget must already be laid
		// out. A duration of 1 stands in for zero to avoid a division by zero.
		Object[] t = new Object[] { w, new int[] { type, delay, duration > 0 ? duration : 1, 0, w.bounds.x, w.bounds.y } };
		moving.addElement(t);
		// The widget is placed at its start at once, before it is first drawn.
		step(t, 0);
	}

	/** The current screen's items move for this many milliseconds (axis 1 = time). */
	public void scrollTo(int axis, int pos) {
		// The axis is not used; pos is a time in ms.
		settleTime = pos;
		inputMode = pos > 0 ? 0 : 1;
	}

	/** Lays out the current screen: 0 = coming in, 2 = leaving forward, 3 = leaving back. */
	public void layoutMenu(int direction) {
		if (direction == 0)
			moving.removeAllElements();
	}

	// ---- drawing

	public void loadBackground(String path) {
		try {
			backgroundImage = Image.createImage(path);
		} catch (Exception e) {
			backgroundImage = null;
		}
	}

	/** A soft-key button: slot 0 left, 1 right; icon is the button's frame. */
	public void drawButton(Graphics g, int slot, String label, int y, int a, int icon) {
		int w = buttonImage.frameWidth(0);
		int x = slot == 0 ? a : screenWidth - w - a;
		// An icon past the last frame falls back to frame 0.
		buttonImage.draw(g, icon < buttonImage.frameCount ? icon : 0, x, y);
		smallFont.drawString(g, label, x + w / 2, y + (buttonImage.frameHeight(0) - smallFont.lineHeight()) / 2,
				Graphics.TOP | Graphics.HCENTER);
	}

	public void paint(Graphics g) {
		if (currentScreen == null) {
			if (backgroundImage != null) {
				g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			} else {
				g.setColor(backgroundColor);
				g.fillRect(0, 0, screenWidth, screenHeight);
			}
		} else {
			currentScreen.paint(g);
		}
	}
}
