/*
 * Starts the MIDlet in MicroEmulator and answers the sound prompt with NO, so every test begins
 * from the main menu. Each test then returns to that menu through atMainMenu and walks one route
 * with key presses, asserting which screen is current, the selected item's text and any settings
 * that changed. The text helpers join a Row's pieces and split multi-line text, and other tests
 * reuse them. Tests run in name order; the last one ends the MIDlet, so any test added after it
 * would find no application running.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.game.GameApp;
import com.dorbeno.j2me.lib.sys.Application;

/** The menus as a player uses them, in the MIDlet started on MicroEmulator's device. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	/**
	 * Set once in boot and read by atMainMenu and by the dialog checks.
	 */
	static SnookerGameScreen screen;

	@BeforeClass
	public static void boot() {
		Emu.start();
		screen = SnookerGameScreen.instance;
		// Boot state 0 means the title is still showing, so the first key press must pass it
		// before any menu appears.
		assertEquals("the title, PRESS ANY KEY", 0, GameApp.bootState);
		Emu.press(ButtonName.KEY_NUM1);
		// The dialog arrives asynchronously after the key press, so the test polls for up to 3 s
		// instead of checking at once.
		assertTrue(Emu.waitFor(new Emu.Check() {
			public boolean ok() {
				return BaseScreen.currentScreen == screen.dialogScreen;
			}
		}, 3000));
		assertTrue(text(screen.dialogScreen).indexOf("ENABLE MUSIC AND SOUNDS?") >= 0);
		Emu.press(ButtonName.SOFT2);
		assertFalse(SnookerGameScreen.soundOn);
		assertSame(SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
	}

	/**
	 * Assumes the page is a ScrollPanel; passing any other Displayable throws ClassCastException.
	 */
	static String text(Displayable page) {
		return text(((ScrollPanel) page).text);
	}

	static String text(Row row) {
		// Joins every element of texts in order with no separator, so pieces of one line run
		// together.
		String s = "";
		for (int i = 0; i < row.texts.size(); ++i)
			s += row.texts.elementAt(i);
		return s;
	}

	static String[] split(String lines) {
		java.util.Vector v = new java.util.Vector();
		// Each pass takes the text up to the next newline, or up to the end. For "A\nB", j=1 gives
		// "A", then i=2 and j=3 (no newline left) give "B". A trailing newline adds no empty last
		// element, empty input gives an empty array, and "A\n\nB" keeps the empty middle line.
		for (int i = 0, j; i < lines.length(); i = j + 1) {
			j = lines.indexOf('\n', i);
			if (j < 0)
				j = lines.length();
			v.addElement(lines.substring(i, j));
		}
		String[] a = new String[v.size()];
		v.copyInto(a);
		return a;
	}

	static void atMainMenu() {
		// Relies on pause() bringing back the main menu. Settling lets that switch finish before
		// the next key is read.
		screen.pause();
		Emu.settle();
	}

	/**
	 * Settling after each key lets the following assertion see the screen that the key produced.
	 */
	static void press(ButtonName b) {
		Emu.press(b);
		Emu.settle();
	}

	static String selected() {
		// Works only while the current screen is a Menu whose selected item holds a TextBox.
		return ((TextBox) ((Menu) BaseScreen.currentScreen).getSelected().content).text;
	}

	@Test
	public void a_upDownSelectAndBackAtEveryLevel() {
		atMainMenu();
		assertEquals("START", selected());
		// UP on the first item wraps round to the last one.
		press(ButtonName.UP);
		assertEquals("QUIT", selected());
		press(ButtonName.DOWN);
		press(ButtonName.SELECT);
		assertSame(SnookerGameScreen.gameModeMenu, BaseScreen.currentScreen);
		press(ButtonName.SOFT1);
		assertSame(SnookerGameScreen.difficultyMenu, BaseScreen.currentScreen);
		press(ButtonName.DOWN);
		press(ButtonName.DOWN);
		assertEquals("levels above bestScores[1] are skipped", "ROOKIE", selected());
		press(ButtonName.SOFT2);
		press(ButtonName.SOFT2);
		assertSame(SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
		press(ButtonName.SOFT2);
		assertSame("no back from the main menu", SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
	}

	@Test
	public void b_helpPagesScrollAndCreditsGoBackAtTheirEnd() {
		atMainMenu();
		press(ButtonName.DOWN);
		press(ButtonName.DOWN);
		press(ButtonName.DOWN);
		press(ButtonName.SELECT);
		assertSame(SnookerGameScreen.helpMenu, BaseScreen.currentScreen);
		assertEquals("no GET MORE GAMES without Operator-Mode", 5, SnookerGameScreen.helpMenu.items.size());
		press(ButtonName.SELECT);
		ScrollPanel controls = (ScrollPanel) BaseScreen.currentScreen;
		assertTrue(text(controls.text).indexOf("TAKE SHOT:") >= 0);
		// Holding DOWN scrolls the text upward, so scrollY goes negative. The longer hold on UP
		// brings it back, and it stops at 0 rather than going past the top.
		Emu.hold(ButtonName.DOWN, 600);
		int scrolled = controls.text.scrollY;
		assertTrue(scrolled < 0);
		Emu.hold(ButtonName.UP, 1500);
		assertEquals(0, controls.text.scrollY);
		press(ButtonName.SOFT2);
		press(ButtonName.UP);
		press(ButtonName.SELECT);
		assertSame(SnookerGameScreen.creditsPage, BaseScreen.currentScreen);
		// The credits page returns to HELP by itself once it has run, which may take up to 60 s.
		assertTrue(Emu.waitFor(new Emu.Check() {
			public boolean ok() {
				return BaseScreen.currentScreen == SnookerGameScreen.helpMenu;
			}
		}, 60000));
	}

	@Test
	public void c_aboutShowsTheManifestVersion() {
		atMainMenu();
		press(ButtonName.UP);
		press(ButtonName.UP);
		press(ButtonName.SELECT);
		String version = ((javax.microedition.midlet.MIDlet) Application.instance).getAppProperty("MIDlet-Version");
		assertNotNull(version);
		assertTrue(text(BaseScreen.currentScreen).indexOf("V" + version) >= 0);
	}

	@Test
	public void d_soundTogglesAndVolumeStepsWithinItsRange() {
		atMainMenu();
		press(ButtonName.DOWN);
		press(ButtonName.DOWN);
		press(ButtonName.SELECT);
		assertEquals("SOUND ", ((TextBox) ((Panel) ((Menu) BaseScreen.currentScreen).getSelected().content).items.elementAt(0)).text);
		boolean on = SnookerGameScreen.soundOn;
		press(ButtonName.SELECT);
		assertEquals(!on, SnookerGameScreen.soundOn);
		press(ButtonName.RIGHT);
		assertEquals(on, SnookerGameScreen.soundOn);
		press(ButtonName.DOWN);
		// Sets the volume to 100 so that the following steps start from a known level.
		SoundPlayer.setVolume(0, 100);
		press(ButtonName.RIGHT);
		// RIGHT at 100 leaves the volume at 100: the upper bound holds.
		assertEquals(100, SoundPlayer.volume);
		press(ButtonName.LEFT);
		press(ButtonName.KEY_NUM4);
		// LEFT and KEY_NUM4 each step the volume down once, taking it from 100 to 80.
		assertEquals(80, SoundPlayer.volume);
		for (int i = 0; i < 9; ++i)
			Emu.press(ButtonName.LEFT);
		// Nine more steps down than needed to reach the bottom still leave the volume at 0, never
		// below.
		assertEquals(0, SoundPlayer.volume);
	}

	@Test
	public void e_playerSelectPicksBothPlayersFromPlayerOne() {
		// Setting both flags beforehand shows that opening player select clears them.
		PlayerSelect.secondPlayerPhase = PlayerSelect.lockedSelection = true;
		atMainMenu();
		press(ButtonName.SELECT);
		press(ButtonName.SELECT);
		press(ButtonName.SELECT);
		press(ButtonName.SELECT);
		assertSame(SnookerGameScreen.playerSelectScreen, BaseScreen.currentScreen);
		assertFalse(PlayerSelect.secondPlayerPhase);
		assertFalse(PlayerSelect.lockedSelection);
		press(ButtonName.RIGHT);
		press(ButtonName.RIGHT);
		assertEquals(2, PlayerSelect.player1Index);
		assertTrue(text(SnookerGameScreen.playerSelectScreen.infoValues).indexOf("CAMBRIDGE") >= 0);
		press(ButtonName.SOFT1);
		assertTrue(PlayerSelect.secondPlayerPhase);
		// SOFT1 stores the first choice as player 1's id and moves on to choosing the second
		// player.
		assertEquals(2, PoolGame.player1Id);
		press(ButtonName.LEFT);
		assertEquals(5, PlayerSelect.player2Index);
		press(ButtonName.SOFT2);
		assertSame(SnookerGameScreen.gameLengthMenu, BaseScreen.currentScreen);
	}

	@Test
	public void f_quitAsksAndNoStays() {
		atMainMenu();
		press(ButtonName.UP);
		press(ButtonName.SELECT);
		assertSame(screen.dialogScreen, BaseScreen.currentScreen);
		assertTrue(text(screen.dialogScreen).indexOf("ARE YOU SURE YOU WANT TO QUIT?") >= 0);
		press(ButtonName.SOFT2);
		assertSame(SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
		assertNotNull(Application.instance);
		press(ButtonName.UP);
		press(ButtonName.SELECT);
		// YES clears Application.instance, which is why this test must sort last.
		press(ButtonName.SOFT1);
		assertNull("YES ends the MIDlet", Application.instance);
	}
}
