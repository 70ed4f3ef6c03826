package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.dorbeno.j2me.game.GameApp;

/** Match set-up and flow, the in-game HUD, statistics and the in-game menus. */
public final class Fx {
	public static boolean dirty;
	/** frames won: [0] player 1, [1] player 2 or the computer */
	public static int[] framesWon = new int[2];
	/** 1/2/3 = 6/10/15 reds */
	public static int gameLength = 1;
	/** CONTINUE, RESTART, QUIT: the right soft key in view mode */
	public static Menu gameMenu = new Menu();
	/** CONTINUE, QUIT: the right soft key during a replay */
	public static Menu pauseMenu = new Menu();
	public static boolean manualPlacement;
	public static GameScreen match;
	public static int matchFormat;
	public static int pendingDraw;
	public static int[] points = new int[2];
	public static boolean powerShotActive;
	public static int round;
	public static byte[] savedState;
	/** shots played in the frame */
	public static int shotIndex;
	public static int shotLift;
	public static int shotPower;
	public static int shotSide;
	public static int[] shotVec = new int[2];
	public static boolean showStandings;
	/** [set][stat]: set 1 this match, set 2 the league's totals */
	public static int[][] stats = new int[3][6];
	public static boolean tournamentMatch;
	/** the player's best break of the match, or the replay being played: see encodeBreak */
	public static byte[] replay;

	static int framesToPlay = 1;
	/** frames finished in this match */
	static int framesPlayed;
	static boolean matchOver;
	/** the winner of the frame just finished, -1 while it is played */
	static int frameWinner = -1;
	static int bestBreak;
	/** the shots (PoolGame.saveState) of player 1's break in progress */
	static Vector breakShots = new Vector();
	static boolean breakOpen;
	/** the save slot of the match (SnookerGameScreen.selectedMode when it started) */
	static int saveSlot;
	static String opponentName = "";

	/** processTurn has judged the shot; goOn: the same player plays on */
	static boolean resolved;
	static boolean goOn;
	static boolean foul;
	/** ms left of the break counter's flash (a pot) and of the banner */
	static int breakFlashTime;
	static int bannerTime;
	static String banner;

	private static final String[] STAT_NAMES = { "SHOTS", "POTS", "CENTURIES", "FRAMES", "WON", "HI BREAK" };

	// ---- match set-up

	/** A new match of 6/10/15 reds (length 1/2/3), its first frame ready; 0 sets up a replay. */
	public static final void startMatch(int length) {
		matchOver = false;
		framesWon[0] = framesWon[1] = 0;
		framesPlayed = 0;
		frameWinner = -1;
		bestBreak = 0;
		replay = null;
		breakShots.removeAllElements();
		breakOpen = false;
		clearStats(1);
		// A league match keeps the count given to setFramesToPlay; any other match is one frame.
		if (!tournamentMatch)
			framesToPlay = 1;
		// The slot is fixed when the match starts, so a later change of menu mode does not move
		// the save.
		saveSlot = SnookerGameScreen.selectedMode;
		PoolGame.gameMode = 0;
		PoolGame.playerMask = 0;
		PoolGame game = match.game;
		game.startPlayer = 1;
		game.setLayout(length, PlayerSelect.speedLevels[PoolGame.difficulty]);
		if (length > 0)
			game.startNewGame();
	}

	public static final void setFramesToPlay(int n) {
		framesToPlay = n;
	}

	/** 2: a new league (its totals cleared), 1: a league match (this match's statistics cleared). */
	public static final void setMatchType(int type) {
		clearStats(type);
		if (type == 2)
			clearStats(1);
	}

	/** Forgets the match: its statistics (the set), frames and best break. */
	public static final void reset(int set) {
		clearStats(set);
		framesWon[0] = framesWon[1] = 0;
		matchOver = false;
		bestBreak = 0;
	}

	public static final void setOpponentName(String name) {
		opponentName = name.trim();
	}

	/** Whether a saved frame was loaded (GameApp.loadGame), to go on with it. */
	public static final boolean resumeGame() {
		// Reading clears the flag, so it is true only once per load.
		boolean restored = GameApp.gameState.restored;
		GameApp.gameState.restored = false;
		return restored;
	}

	public static final boolean isMatchOver() {
		return matchOver;
	}

	// ---- events from PoolGame

	/** 1/15: the same player goes on (15 once the HUD is still), 5: the computer's shot was played, 6: a fair shot, 17: a foul. */
	public static final void play(int event) {
		switch (event) {
		case 1:
		case 15:
			goOn = true;
			break;
		case 5:
			match.game.changeState(5);
			break;
		case 6:
		case 17:
			resolved = true;
			foul = event == 17;
			match.waitTime = 0;
			// A pot counts only on a fair shot by player 1 that potted a ball on.
			if (event == 6 && countStats() && (PoolGame.ballsOnMask & PoolGame.pottedMask) != 0)
				++stats[1][1];
			break;
		}
	}

	public static final void onStateChange(int state) {
		if (state == 1) {
			resolved = goOn = foul = false;
			pendingDraw = 0;
			// a shot that timed out has no pots of its own
			PoolGame.pottedMask = 0;
		}
		match.onState(state);
	}

	/** A shot is about to be played: player 1's shots are recorded for the replay of the break. */
	public static final void settle() {
		++shotIndex;
		if (!countStats())
			return;
		++stats[1][0];
		// A score delta of 0 means a new break, so the shot list restarts and the replay begins at
		// the break's first shot.
		if (PoolGame.scoreDelta == 0) {
			breakShots.removeAllElements();
			breakOpen = true;
		}
		// The table is saved before the shot is played, so each entry replays from its start.
		breakShots.addElement(match.game.saveState());
	}

	/** The cue ball hit its first ball. */
	public static final void refreshSelection() {
		dirty = true;
	}

	public static final void flush() {
		dirty = true;
	}

	/** (0, 1, n): player 1 potted, the break counter flashes for n half seconds. */
	public static final void effect(int a, int potted, int halfSeconds) {
		// For example, 3 half seconds gives 1500 ms.
		if (potted != 0)
			breakFlashTime = 500 * halfSeconds;
	}

	public static final boolean isBusy() {
		return breakFlashTime > 0;
	}

	/** A frame starts. */
	public static final void init(int n) {
		frameWinner = -1;
		resolved = goOn = foul = false;
		shotIndex = n;
		breakShots.removeAllElements();
		breakOpen = false;
		setBanner(0, framesPlayed + 1);
	}

	/** 0: FRAME n, 1: the frame is conceded, 2: player n to play, 3: a replay starts. */
	public static final void setBanner(int kind, int n) {
		switch (kind) {
		case 0:
			banner = "FRAME " + n;
			break;
		case 1:
			banner = "FRAME CONCEDED";
			break;
		case 2:
			banner = PlayerSelect.playerNames[n == 0 ? PoolGame.player1Id : PoolGame.player2Id] + " TO PLAY";
			break;
		case 3:
			banner = "REPLAY VS " + opponentName;
			break;
		}
		bannerTime = 1500;
	}

	/** (0, time in 300 ms, break): player 1's visit ended with this break. */
	public static final void showScore(int a, int time, int score) {
		if (score > 0) {
			banner = "BREAK " + score;
			// For example, 5 gives 1500 ms.
			bannerTime = time * 300;
		}
	}

	/** Player 1's break ended: the statistics and the best break's replay. */
	public static final void showDelta(int delta) {
		// breakOpen makes each break count once.
		if (!breakOpen || !countStats())
			return;
		breakOpen = false;
		if (delta >= 100)
			++stats[1][2];
		if (delta > stats[1][5])
			stats[1][5] = delta;
		// Only a strictly higher break replaces the replay, so a tie keeps the earlier one.
		if (delta > bestBreak) {
			bestBreak = delta;
			replay = encodeBreak();
		}
	}

	/** The frame is over, won by player n. */
	public static final void showResult(int n) {
		// In match mode 3 there are no results, frames or statistics.
		if (SnookerGameScreen.matchMode == 3) {
			banner = "FRAME OVER";
			bannerTime = 1500;
			return;
		}
		// A frame is counted once; init sets frameWinner back to -1.
		if (frameWinner >= 0)
			return;
		// A break still open when the frame ends is closed first, so it counts.
		if (PoolGame.turn == 0)
			showDelta(PoolGame.scoreDelta);
		frameWinner = n;
		++framesWon[n];
		++framesPlayed;
		++stats[1][3];
		if (n == 0)
			++stats[1][4];
		// The match is best of framesToPlay. For example, 5 frames needs 3 wins, and 1 frame needs
		// 1. It also ends once all frames are played.
		matchOver = framesWon[n] >= framesToPlay / 2 + 1 || framesPlayed >= framesToPlay;
		banner = PlayerSelect.playerNames[n == 0 ? PoolGame.player1Id : PoolGame.player2Id] + " WINS THE FRAME";
		bannerTime = 2500;
	}

	// ---- the end of a frame and of the match

	/** The frame's result on the message page; its OK comes back as afterMessage. */
	static final void endFrame() {
		Row text = SnookerGameScreen.messagePage.text;
		text.clear();
		text.append(BaseScreen.gameFont, "\nFRAME " + framesPlayed + "\n");
		String s = "\n" + name(frameWinner) + " WINS THE FRAME\n\n" + name(0) + ": " + PoolGame.scores[0] + "\n" + name(1) + ": "
				+ PoolGame.scores[1] + "\n\nFRAMES\n" + framesWon[0] + " - " + framesWon[1] + "\n";
		if (matchOver)
			s += "\n" + name(framesWon[0] >= framesWon[1] ? 0 : 1) + " WINS THE MATCH\n";
		text.append(BaseScreen.smallFont, s);
		// OK only: the page must not go back to the menus
		BaseScreen.gameComplete = true;
		show(SnookerGameScreen.messagePage);
	}

	/** The message page was read: the next frame, or the match's end with its best break. */
	public static final void afterMessage() {
		if (!matchOver) {
			BaseScreen.gameComplete = false;
			match.resetState();
			PoolGame.playerMask = 0;
			match.game.startNewGame();
			// The new frame is saved before it is shown, so a resume starts there.
			GameApp.saveGame(saveSlot);
			GameApp.setState(2);
			return;
		}
		// kept until finishMatch, so that a resume finishes the match
		GameApp.saveGame(saveSlot);
		PoolGame.waiting = true;
		if (replay == null) {
			BaseScreen.gameComplete = false;
			GameApp.setState(2);
			return;
		}
		GameApp.addBestBreak(bestBreak, PlayerSelect.playerNames[PoolGame.player2Id]);
		// SnookerGameScreen.saveReplay names it VS <opponent> : <break>
		PoolGame.scoreDelta = bestBreak;
		PoolGame.turn = 0;
		match.progress = 5;
		BaseScreen.gameComplete = true;
		show(SnookerGameScreen.savedReplayMenu);
	}

	/** After the match: the league's result, or back to the main menu. */
	public static final void finishMatch() {
		if (tournamentMatch) {
			// the save stays the one made at the match's end, with its frames won
			TournamentScreen.setRoundResult(framesWon[0] >= framesWon[1] ? 0 : 1);
			PoolGame.waiting = true;
			show(SnookerGameScreen.leagueScreen);
		} else {
			// Outside the league the save is deleted, so a finished match cannot be resumed.
			GameApp.clearSavedGame(saveSlot);
			GameApp.returnToMenu();
		}
	}

	/** Saves the match and shows the game menu. */
	static final void openGameMenu() {
		// Saving first means QUIT from the menu leaves a match that can be resumed.
		GameApp.saveGame(saveSlot);
		show(gameMenu);
	}

	/** Shows a menu screen over the main menu, the game menus made once the fonts exist. */
	static final void show(Displayable screen) {
		// Both menus are built together on the first show; pauseMenu depends on this.
		if (gameMenu.items.size() == 0) {
			addItem(gameMenu, "CONTINUE", SnookerGameScreen.CMD_ERRORBACK);
			addItem(gameMenu, "RESTART", SnookerGameScreen.CMD_RESETGAME);
			addItem(gameMenu, "QUIT", SnookerGameScreen.CMD_PAUSE);
			addItem(pauseMenu, "CONTINUE", SnookerGameScreen.CMD_ERRORBACK);
			addItem(pauseMenu, "QUIT", SnookerGameScreen.CMD_PAUSE);
		}
		GameApp.showScreen(screen);
	}

	private static void addItem(Menu menu, String label, int command) {
		MenuItem item = new MenuItem(true);
		item.content = new TextBox(BaseScreen.smallFont, label);
		item.command = command;
		menu.add(item);
		// Bounds are set on every add, always to the same values.
		menu.bounds.y = SnookerGameScreen.menuTop;
		menu.bounds.height = SnookerGameScreen.menuHeight;
	}

	// ---- replays

	/** The break in progress as a replay: player ids, then the shots (length and PoolGame.saveState). */
	static final byte[] encodeBreak() {
		// The size is 12 bytes plus 4 + the length for each shot. For example, two 40-byte shots
		// give 100 bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(PoolGame.player1Id);
			out.writeInt(PoolGame.player2Id);
			out.writeInt(breakShots.size());
			for (int i = 0; i < breakShots.size(); ++i) {
				byte[] shot = (byte[]) breakShots.elementAt(i);
				out.writeInt(shot.length);
				out.write(shot);
			}
		} catch (IOException e) {
		}
		return bytes.toByteArray();
	}

	/** The shots of a replay; sets the players' ids. */
	static final Vector decodeBreak(byte[] data) {
		Vector shots = new Vector();
		if (data == null)
			return shots;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			PoolGame.player1Id = in.readInt();
			PoolGame.player2Id = in.readInt();
			// On truncated data the shots read so far are returned, and the player ids may already
			// be set.
			for (int n = in.readInt(); n > 0; --n) {
				byte[] shot = new byte[in.readInt()];
				in.readFully(shot);
				shots.addElement(shot);
			}
		} catch (IOException e) {
		}
		return shots;
	}

	/** Plays Fx.replay back, shot by shot. */
	public static final void startReplay() {
		match.startReplay(decodeBreak(replay));
		setBanner(3, 0);
	}

	// ---- statistics

	/** Whether this shot or break counts for player 1's statistics and best break. */
	private static boolean countStats() {
		return PoolGame.turn == 0 && SnookerGameScreen.matchMode != 3;
	}

	private static void clearStats(int set) {
		for (int i = 0; i < 6; ++i)
			stats[set][i] = 0;
	}

	public static final int getStat(int set, int stat) {
		return stats[set][stat];
	}

	/** Adds the statistics of set 'from' to set 'set' (the high break is the best of both). */
	public static final void addStats(int set, int from) {
		// The first five are counts and are summed; index 5 is the high break and takes the larger
		// value.
		for (int i = 0; i < 5; ++i)
			stats[set][i] += stats[from][i];
		if (stats[from][5] > stats[set][5])
			stats[set][5] = stats[from][5];
	}

	public static final String statName(int stat) {
		return STAT_NAMES[stat];
	}

	/** Player n's name: 0 player 1, 1 player 2 or the computer. */
	static final String name(int n) {
		return PlayerSelect.playerName(n == 0 ? PoolGame.player1Id : PoolGame.player2Id);
	}

	// ---- the HUD's timers

	static final void tick(int ms) {
		// Timers may go below zero; only above zero counts as running.
		if (breakFlashTime > 0)
			breakFlashTime -= ms;
		if (bannerTime > 0)
			bannerTime -= ms;
	}
}
