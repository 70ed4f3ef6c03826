/*
 * Plays TournamentScreen's league states on the started MIDlet. afterMatch sets the static
 * tournament state as if the player's match of a round had just ended, shows the league screen and
 * waits for its STATISTICS state. ok() presses SOFT1 and checks the state it moves to. Test
 * methods run in name order, a_ to e_, and share one running MIDlet and its static screens. Each
 * one starts by resetting the tournament through afterMatch.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.game.GameApp;

/** The league's rules as TournamentScreen plays them after a match, on the MIDlet's menu screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeagueRulesTest {
	static TournamentScreen league;

	@BeforeClass
	public static void boot() {
		Emu.start();
		// The league screen object is read after these two presses.
		Emu.press(ButtonName.SELECT);
		Emu.press(ButtonName.SOFT2);
		league = SnookerGameScreen.leagueScreen;
	}

	/** The league as after the player's match of the round, the frames won given. */
	static void afterMatch(int player, int round, int[] points, int won, int lost) {
		// Reset first, then the round, points and frame score given are written over it.
		TournamentScreen.resetTournament();
		SnookerGameScreen.matchMode = 1;
		TournamentScreen.playerIndex = player;
		TournamentScreen.round = round;
		// One points entry for each of the 7 players.
		System.arraycopy(points, 0, TournamentScreen.leaguePoints, 0, 7);
		// Index 0 holds the player's frames, index 1 the opponent's.
		Fx.framesWon[0] = won;
		Fx.framesWon[1] = lost;
		TournamentScreen.setRoundResult(0);
		GameApp.showScreen(league);
		Emu.settle();
		assertEquals(TournamentScreen.STATISTICS, TournamentScreen.state);
	}

	static void ok(int expectedState) {
		Emu.press(ButtonName.SOFT1);
		assertEquals(expectedState, TournamentScreen.state);
	}

	static String column(int i) {
		// A column of the league table as text, one line per player once split.
		return MenuTest.text((Row) TournamentScreen.leagueTable.children.elementAt(i));
	}

	@Test
	public void a_aDrawGivesAPointEachAndTheTableIsInPointsOrder() {
		// round 0: WHITE v JUN-HUI, O'SULLIVAN v HIGGINS; the player is HIGGINS
		afterMatch(3, 0, new int[] { 0, 0, 0, 0, 0, 0, 0 }, 1, 1);
		ok(TournamentScreen.RESULTS);
		assertEquals(1, TournamentScreen.leaguePoints[3]);
		assertEquals(1, TournamentScreen.leaguePoints[6]);
		int[] p = TournamentScreen.leaguePoints;
		// The other match gives 2 points in all as well, either 1 and 1 or 2 and 0, so the four
		// players hold 4 together.
		assertEquals(4, p[0] + p[4] + p[3] + p[6]);
		ok(TournamentScreen.LEAGUE);
		String[] names = MenuTest.split(column(1));
		String[] points = MenuTest.split(column(2));
		for (int i = 1; i < 7; ++i)
			assertTrue(Integer.parseInt(points[i - 1]) >= Integer.parseInt(points[i]));
		// The leader: player 4 if only 4 won, otherwise player 0, which also covers a drawn match
		// between them.
		assertEquals(PlayerSelect.playerName(p[0] == 2 ? 0 : p[4] == 2 ? 4 : 0), names[0]);
		// round 1: DAVIS v ROBERTSON, O'SULLIVAN v HENDRY: no match for HIGGINS
		ok(TournamentScreen.ROUNDINFO);
		assertEquals(1, TournamentScreen.round);
		assertTrue(MenuTest.text(TournamentScreen.dialog.text).indexOf("NO MATCHES") >= 0);
		ok(TournamentScreen.RESULTS);
		// Engine.current is unchanged, so no match screen was started.
		assertSame("no match was started", SnookerGameScreen.instance, Engine.current);
	}

	@Test
	public void b_outOfTheTopFourAfterTheLastRoundIsGameOver() {
		// round 9: WHITE v ROBERTSON, HENDRY v JUN-HUI, DAVIS v HIGGINS
		afterMatch(0, 9, new int[] { 0, 9, 9, 9, 9, 9, 9 }, 0, 2);
		ok(TournamentScreen.RESULTS);
		ok(TournamentScreen.LEAGUE);
		ok(TournamentScreen.GAMEOVER);
	}

	@Test
	public void c_theTopFourMeetFirstFourthAndSecondThirdThenTheWinners() {
		// The top four are 0 (30), 6 (25), 2 (20) and 4 (10), so the pairs are first against
		// fourth {0, 4} and second against third {6, 2}.
		afterMatch(0, 9, new int[] { 30, 1, 20, 0, 10, 3, 25 }, 2, 0);
		ok(TournamentScreen.RESULTS);
		ok(TournamentScreen.LEAGUE);
		ok(TournamentScreen.ROUNDINFO);
		assertEquals(10, TournamentScreen.round);
		int[][] pairs = TournamentScreen.knockoutPairs;
		assertArrayEquals(new int[] { 0, 4 }, pairs[0]);
		assertArrayEquals(new int[] { 6, 2 }, pairs[1]);
		// Round 10's matches are played over 5 frames.
		assertEquals(5, TournamentScreen.framesPerMatch[10]);
		// the semi-final won 3-1: the final against the other semi's winner
		Fx.framesWon[0] = 3;
		Fx.framesWon[1] = 1;
		TournamentScreen.setRoundResult(0);
		GameApp.showScreen(league);
		Emu.settle();
		ok(TournamentScreen.RESULTS);
		ok(TournamentScreen.ROUNDINFO);
		assertEquals(11, TournamentScreen.round);
		assertEquals(0, TournamentScreen.knockoutPairs[0][0]);
		// Player 0 meets the winner of the other semi-final, 6 or 2.
		assertTrue(TournamentScreen.knockoutPairs[0][1] == 6 || TournamentScreen.knockoutPairs[0][1] == 2);
	}

	@Test
	public void d_prizeMoneyByRoundAndDifficultyGoesIntoTheHiscores() {
		afterMatch(5, 10, new int[] { 0, 0, 0, 0, 0, 0, 0 }, 1, 3);
		TournamentScreen.knockoutPairs = new int[][] { { 5, 1 }, { 2, 3 } };
		TournamentScreen.difficulty = 2;
		Fx.stats[2][4] = 7;
		Fx.stats[2][2] = 1;
		ok(TournamentScreen.RESULTS);
		ok(TournamentScreen.GAMEOVER);
		// With difficulty 2 and the two stats set above, the expected prize is (21000 + 3000 +
		// 12500) * 3 = 109500.
		int prize = (7 * 3000 + 1 * 3000 + 12500) * 3;
		assertTrue(MenuTest.text(TournamentScreen.dialog.text).indexOf("TOTAL PRIZE MONEY: \u00A3" + prize) >= 0);
		// The prize and player 5's name become the top hiscore entry.
		assertEquals(prize, GameApp.hiscores.score(0, 0));
		assertEquals("HENDRY", GameApp.hiscores.name(0, 0));
		Emu.press(ButtonName.SOFT1);
		assertSame(SnookerGameScreen.mainMenu, BaseScreen.currentScreen);
	}

	@Test
	public void e_winningTheFinalCompletesTheGameUnlocksProAndRollsTheCredits() {
		// Set to 1 before the final, so the win must raise it to 2.
		SnookerGameScreen.bestScores[1] = 1;
		afterMatch(2, 11, new int[] { 0, 0, 0, 0, 0, 0, 0 }, 4, 2);
		TournamentScreen.knockoutPairs = new int[][] { { 2, 6 } };
		TournamentScreen.difficulty = 1;
		ok(TournamentScreen.RESULTS);
		ok(TournamentScreen.GAMECOMPLETE);
		String text = MenuTest.text(TournamentScreen.dialog.text);
		assertTrue(text.indexOf("CHAMPION") >= 0 && text.indexOf("YOU UNLOCKED PRO MODE!") >= 0);
		assertEquals(2, SnookerGameScreen.bestScores[1]);
		Emu.press(ButtonName.SOFT1);
		// SOFT1 on the completion dialog opens the credits page.
		assertSame(SnookerGameScreen.creditsPage, BaseScreen.currentScreen);
		assertTrue(MenuTest.text(SnookerGameScreen.creditsPage).indexOf("WELL PLAYED!") >= 0);
	}
}
