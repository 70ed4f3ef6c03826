/*
 * Checks the hiscore tables and replay slots that GameApp keeps in RecordStores, using the
 * emulator's device without running the MIDlet. Before each test every store is deleted and
 * GameApp.hiscores is replaced with a fresh table, so each test starts with no saved data. A
 * restart is imitated by clearing Fx.replay, making a new table and calling load. Replays are
 * saved from and loaded into Fx.replay. In the indices used here, slots 5 and up hold the replays
 * of the best-break table (table 1) and follow its rows.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorbeno.j2me.game.GameApp;

/** Hiscores and replays in RecordStores (in memory), restarted by reloading them. */
public class SavedDataTest {
	@BeforeClass
	public static void device() {
		Emu.device();
	}

	@Before
	public void noStores() throws Exception {
		String[] names = RecordStore.listRecordStores();
		// listRecordStores returns null when there are no stores, hence the null check.
		for (int i = 0; names != null && i < names.length; ++i)
			RecordStore.deleteRecordStore(names[i]);
		GameApp.hiscores = new HiscoreTable();
	}

	@Test
	public void hiscoresAndReplaysSurviveARestart() {
		Fx.replay = new byte[] { 1, 2, 3 };
		// saveReplay returns 0 when it stores a replay and 1 when there is none to store (see
		// aFreeSlotIsEmpty).
		assertEquals(0, GameApp.saveReplay("VS ANNA : 40", 2));
		Fx.replay = new byte[] { 9 };
		// addBestBreak stores the current Fx.replay as well, which is why it was set to {9} first.
		GameApp.addBestBreak(80, "BEN");
		GameApp.hiscores.addScore(0, 25000, "CARL");

		Fx.replay = null;
		GameApp.hiscores = new HiscoreTable();
		GameApp.hiscores.load();

		assertEquals("VS ANNA : 40", GameApp.getReplayNames()[2]);
		assertTrue(GameApp.loadReplay(2));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Fx.replay);
		assertTrue(GameApp.loadReplay(5));
		assertArrayEquals(new byte[] { 9 }, Fx.replay);
		assertEquals(80, GameApp.hiscores.score(1, 0));
		assertEquals("BEN", GameApp.hiscores.name(1, 0));
		assertEquals(25000, GameApp.hiscores.score(0, 0));
	}

	@Test
	public void hiscoresAreBestFirstAndAnEqualScoreGoesBelow() {
		HiscoreTable t = GameApp.hiscores;
		t.addScore(1, 30, "A");
		t.addScore(1, 50, "B");
		t.addScore(1, 30, "C");
		// count is 5 after three scores because the table has five rows; unfilled rows hold score
		// 0, as row 3 shows.
		assertEquals(5, t.count(1));
		assertEquals("B", t.name(1, 0));
		assertEquals("A", t.name(1, 1));
		assertEquals("C", t.name(1, 2));
		assertEquals(0, t.score(1, 3));
		// getRank gives the row a score would take: 40 goes below 50 at row 1, and 30 goes below
		// both earlier 30s at row 3.
		assertEquals(1, t.getRank(1, 40));
		assertEquals(3, t.getRank(1, 30));
		// A score of 0 is not a high score, even with rows free.
		assertFalse(t.isHighScore(1, 0));
		assertEquals(0, t.score(0, 0)); // the tables are apart
	}

	@Test
	public void aFullTableTakesOnlyABetterScore() {
		HiscoreTable t = GameApp.hiscores;
		for (int i = 1; i <= 5; ++i)
			t.addScore(0, i * 100, "P" + i);
		assertFalse(t.isHighScore(0, 100));
		// With rows 500 down to 100, a score of 50 would rank 5, off the table, so adding it
		// leaves row 4 at 100.
		assertEquals(5, t.getRank(0, 50));
		t.addScore(0, 50, "LOW");
		assertEquals(100, t.score(0, 4));
		assertTrue(t.isHighScore(0, 150));
		// 150 beats only the 100 in the last row and replaces it, while 200 stays at row 3.
		t.addScore(0, 150, "NEW");
		assertEquals("NEW", t.name(0, 4));
		assertEquals(200, t.score(0, 3));
	}

	@Test
	public void bestBreakReplaysMoveDownWithTheTable() {
		Fx.replay = new byte[] { 50 };
		GameApp.addBestBreak(50, "A");
		Fx.replay = new byte[] { 80 };
		GameApp.addBestBreak(80, "B");
		Fx.replay = new byte[] { 10 };
		// A break of 0 does not enter the table, so its replay is not kept and slot 7 stays empty.
		GameApp.addBestBreak(0, "NONE");
		assertTrue(GameApp.loadReplay(5));
		assertEquals(80, Fx.replay[0]);
		assertTrue(GameApp.loadReplay(6));
		assertEquals(50, Fx.replay[0]);
		assertFalse(GameApp.loadReplay(7));
	}

	@Test
	public void aFreeSlotIsEmpty() {
		// Slot 3 starts free, and its listed name is EMPTY.
		assertFalse(GameApp.loadReplay(3));
		assertEquals("EMPTY", GameApp.getReplayNames()[3]);
		Fx.replay = null;
		// With no replay to store, saveReplay returns 1 and the slot stays free.
		assertEquals(1, GameApp.saveReplay("NOTHING", 3));
		assertEquals("EMPTY", GameApp.getReplayNames()[3]);
	}
}
