/*
 * Checks SoundPlayer directly, without the menus. Channel 0 carries looping music and keeps its
 * track number in currentTrack. Channel 1 carries one-shot effects, and the last argument of play
 * ranks them. Each test turns sound on itself, and it is turned off after every test. Tests that
 * need a real Player skip themselves with assumeTrue when none was created.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.lang.reflect.Field;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** SoundPlayer; the effect rules need a sound device (e.g. an ALSA null device) and are skipped without one. */
public class SoundTest {
	@BeforeClass
	public static void device() {
		Emu.device();
	}

	@After
	public void off() {
		SoundPlayer.setEnabled(false);
	}

	@Test
	public void offPlaysNothing() {
		SoundPlayer.setEnabled(false);
		SoundPlayer.play(0, 1, true, 0);
		SoundPlayer.play(1, 4, false, 3);
		// While disabled, play neither sets a track nor creates an effect player.
		assertEquals(-1, SoundPlayer.currentTrack);
		assertNull(SoundPlayer.players[1]);
	}

	@Test
	public void musicIsKeptUntilStoppedAndTheMenusThenRestartIt() {
		SoundPlayer.setEnabled(true);
		SoundPlayer.play(0, 2, true, 0);
		assertEquals(2, SoundPlayer.currentTrack);
		// A new play on channel 0 replaces the track, and stop clears it to -1.
		SoundPlayer.play(0, 0, true, 0);
		assertEquals(0, SoundPlayer.currentTrack);
		SoundPlayer.stop();
		assertEquals(-1, SoundPlayer.currentTrack);
	}

	@Test
	public void aLoopingTrackPlaysOnPastItsEnd() throws Exception {
		SoundPlayer.setEnabled(true);
		SoundPlayer.play(0, 1, true, 0);
		Player music = SoundPlayer.players[0];
		assumeTrue(music != null);
		// The listener is private, so it is reached by reflection to post the event a device
		// would.
		Field listener = SoundPlayer.class.getDeclaredField("listener");
		listener.setAccessible(true);
		// a device posts the end of media each time a looping player goes round
		((PlayerListener) listener.get(null)).playerUpdate(music, PlayerListener.END_OF_MEDIA, null);
		// update handles the posted event; for a looping track the same player must stay and the
		// track number must not change.
		SoundPlayer.update();
		assertSame(music, SoundPlayer.players[0]);
		assertEquals(1, SoundPlayer.currentTrack);
	}

	@Test
	public void aLowerEffectWaitsUntilTheOneBeforeHasFinished() {
		SoundPlayer.setEnabled(true);
		SoundPlayer.play(1, 3, false, 5);
		Object pocket = SoundPlayer.players[1];
		assumeTrue(pocket != null);
		// Rank 2 is below the playing 5, so it is dropped while the first effect plays; an equal 5
		// replaces it.
		SoundPlayer.play(1, 0, false, 2);
		assertSame(pocket, SoundPlayer.players[1]);
		SoundPlayer.play(1, 2, false, 5);
		assertNotSame(pocket, SoundPlayer.players[1]);

		// update clears the channel once its effect has finished; after that a rank 2 effect gets
		// through.
		assertTrue(Emu.waitFor(new Emu.Check() { // the effects last 0.1 s
			public boolean ok() {
				SoundPlayer.update();
				return SoundPlayer.players[1] == null;
			}
		}, 5000));
		SoundPlayer.play(1, 0, false, 2);
		assertNotNull(SoundPlayer.players[1]);
	}
}
