/*
 * Drives the emulated MIDlet with simulated key presses to check that the volume setting is saved
 * and that pausing keeps the menu state. The class setup starts the emulator once and answers the
 * opening sound dialog. Before each test, toMainMenu backs out with SOFT2 until the main menu
 * shows, then moves the selection up to the start item, so each test's DOWN presses count from a
 * known place. The shows helpers poll the current screen and let the emulator settle before the
 * next key is pressed.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.lib.sys.Application;

/** The saved-data jobs, run from the MIDlet's menus. */
public class SaveJobsTest {
	@BeforeClass
	public static void start() {
		Emu.start();
		Emu.press(ButtonName.SELECT);
		// The second SELECT is meant for the dialog, so it waits for the dialog to show first.
		shows(SnookerGameScreen.instance.dialogScreen);
		Emu.press(ButtonName.SELECT); // ENABLE MUSIC AND SOUNDS? yes
	}

	@Before
	public void toMainMenu() {
		// At most five backs and six ups, so a screen that never leaves cannot loop forever; each
		// back waits until the screen it left has gone.
		for (int i = 0; i < 5 && BaseScreen.currentScreen != SnookerGameScreen.mainMenu; ++i) {
			Displayable from = BaseScreen.currentScreen;
			Emu.press(ButtonName.SOFT2);
			shows(from, true);
		}
		assertTrue(shows(SnookerGameScreen.mainMenu));
		for (int i = 0; i < 6 && SnookerGameScreen.mainMenu.getSelected() != SnookerGameScreen.startItem; ++i)
			Emu.press(ButtonName.UP);
	}

	/** Waits until the screen is up (or, with leave, gone) and takes keys. */
	private static boolean shows(final Displayable screen, final boolean leave) {
		boolean up = Emu.waitFor(new Emu.Check() {
			public boolean ok() {
				// With leave true, the check holds as soon as the current screen is anything other
				// than screen.
				return (BaseScreen.currentScreen == screen) != leave;
			}
		}, 3000);
		Emu.sleep(100);
		Emu.settle();
		return up;
	}

	private static boolean shows(Displayable screen) {
		return shows(screen, false);
	}

	@Test
	public void theVolumeSurvivesARestart() {
		Emu.press(ButtonName.DOWN);
		Emu.press(ButtonName.DOWN);
		Emu.press(ButtonName.SELECT); // OPTIONS
		// Passing true waits until the main menu has left, that is, until the options screen has
		// taken over.
		assertTrue(shows(SnookerGameScreen.mainMenu, true));
		Emu.press(ButtonName.DOWN); // VOLUME
		int volume = SoundPlayer.volume;
		Emu.press(ButtonName.LEFT);
		Emu.press(ButtonName.LEFT);
		// Two LEFT presses lower the volume by 20 in total.
		assertEquals(volume - 20, SoundPlayer.volume);
		Emu.press(ButtonName.SOFT2); // back: the settings are saved
		assertTrue(shows(SnookerGameScreen.mainMenu));

		// Puts the in-memory volume back to the old value, so the next assertion passes only if
		// loadResources reads the lowered value back from the saved settings.
		SoundPlayer.setVolume(0, volume);
		Application.instance.loadResources();
		assertEquals(volume - 20, SoundPlayer.volume);
	}

	@Test
	public void pausingAndResumingGoesOnWhereItWas() throws Exception {
		MIDletAccess midlet = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		Emu.press(ButtonName.DOWN);
		MenuItem selected = SnookerGameScreen.mainMenu.getSelected();
		assertEquals(0, SoundPlayer.currentTrack);

		// Track 0 plays at the main menu; pausing stops the music (track -1) and starting again
		// brings it back.
		midlet.pauseApp();
		assertTrue(Application.paused);
		assertEquals(-1, SoundPlayer.currentTrack);
		midlet.startApp();
		Emu.sleep(200);

		assertFalse(Application.paused);
		assertEquals(0, SoundPlayer.currentTrack);
		assertSame(SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
		assertSame(selected, SnookerGameScreen.mainMenu.getSelected());
		// The menu still takes keys after the resume.
		Emu.press(ButtonName.DOWN);
		assertNotSame(selected, SnookerGameScreen.mainMenu.getSelected());
	}
}
