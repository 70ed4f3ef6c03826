package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.game.GameApp;

/** The best break of a match, saved as a replay at its end, plays back to the same table and score. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReplayTest {
	/** the scores, the balls on the table and their places */
	private static int[] table() {
		// The size is 3 + 22 * 2: the two scores, the mask, then x and y for each slot. Slots off
		// the table stay 0, so stale positions of potted balls do not count.
		int[] t = new int[47];
		t[0] = PoolGame.scores[0];
		t[1] = PoolGame.scores[1];
		t[2] = PoolGame.activeMask;
		for (int i = 0; i < 22; ++i)
			if ((PoolGame.activeMask & 1 << i) != 0) {
				t[3 + i * 2] = PoolGame.positions[i][0];
				t[4 + i * 2] = PoolGame.positions[i][1];
			}
		return t;
	}

	/** From the main menu: RECORDS, SAVED REPLAYS. */
	private static void savedReplays() {
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.savedReplayMenu);
	}

	private static void replayPlays() {
		Play.until("a replay on the game screen", new Emu.Check() {
			public boolean ok() {
				return Play.screen.replaying && Engine.current == Play.screen;
			}
		});
	}

	@Test
	public void aSavedBreakPlaysBackTheSame() {
		Play.boot();
		Play.start(false);
		// a red, the black (back on its spot), then the last black: a break of 15 wins the frame
		Play.pot(7, 1);
		Play.pot(6, -1);
		// Only the cue ball and the black remain.
		PoolGame.activeMask = 0x41;
		Play.place(6, 1);
		Play.shoot(1);
		Play.menu(SnookerGameScreen.messagePage);
		// The table is taken on the result page, before the save menu.
		int[] live = table();
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.savedReplayMenu);
		// Table 1 holds the best breaks, and the 15 is at its top.
		assertEquals(15, GameApp.hiscores.score(1, 0));
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.instance.dialogScreen);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.mainMenu);
		assertEquals("VS " + PlayerSelect.playerNames[PoolGame.player2Id] + " : 15", GameApp.getReplayNames()[0]);

		// RECORDS, SAVED REPLAYS, the first one
		savedReplays();
		Play.key(ButtonName.SELECT);
		replayPlays();
		// A replay starts from a score of 0.
		assertEquals(0, PoolGame.scores[0]);
		// The replay ends on the main menu, where it must match the table of the live frame.
		Play.menu(SnookerGameScreen.mainMenu);
		assertArrayEquals(live, table());
	}

	@Test
	public void bAUsedSlotIsAskedFirstAnEmptyOneDoesNothingAndTheBestBreakPlays() {
		// SAVE REPLAY after a match, as the match's end shows it, with a break of 9 against the computer
		PoolGame.scoreDelta = 9;
		PoolGame.turn = 1;
		Fx.matchOver = true;
		BaseScreen.gameComplete = true;
		GameApp.showScreen(SnookerGameScreen.savedReplayMenu);
		Play.menu(SnookerGameScreen.savedReplayMenu);
		String name = PlayerSelect.playerNames[PoolGame.player2Id] + " : 9";
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.instance.dialogScreen);
		// SOFT2 declines overwriting the used slot, which keeps its "VS" name.
		Play.key(ButtonName.SOFT2);
		Play.menu(SnookerGameScreen.savedReplayMenu);
		assertTrue(GameApp.getReplayNames()[0].startsWith("VS "));
		Play.key(ButtonName.SELECT);
		// SOFT1 accepts the overwrite.
		Play.key(ButtonName.SOFT1);
		Play.menu(SnookerGameScreen.instance.dialogScreen);
		assertEquals(name, GameApp.getReplayNames()[0]);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.mainMenu);

		// RECORDS, SAVED REPLAYS: an EMPTY slot
		savedReplays();
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		// This gives an empty slot time to act. It must open nothing.
		Emu.sleep(500);
		assertSame(SnookerGameScreen.savedReplayMenu, BaseScreen.currentScreen);
		assertSame(SnookerGameScreen.instance, Engine.current);

		// BEST BREAKS: the 15 plays
		Play.key(ButtonName.SOFT2);
		Play.menu(SnookerGameScreen.recordsMenu);
		Play.key(ButtonName.DOWN);
		Play.key(ButtonName.SELECT);
		Play.menu(SnookerGameScreen.hiscoreMenu);
		// The best break is still the 15 from the first test. The 9 was saved only to a replay
		// slot.
		assertEquals("VS " + PlayerSelect.playerNames[PoolGame.player2Id] + " : 15",
				((TextBox) SnookerGameScreen.replayItems[0].content).text);
		Play.key(ButtonName.SELECT);
		replayPlays();
		Play.menu(SnookerGameScreen.mainMenu);
		assertEquals(15, PoolGame.scores[0]);
	}
}
