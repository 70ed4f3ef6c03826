package com.dorbeno.j2me.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import com.dorbeno.j2me.lib.sys.Application;

import unnamed.BaseScreen;
import unnamed.Displayable;
import unnamed.Engine;
import unnamed.Fx;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.HiscoreTable;
import unnamed.PoolGame;
import unnamed.SnookerGameScreen;
import unnamed.SoundPlayer;
import unnamed.TournamentScreen;

/**
 * The MIDlet: starts the frame thread, switches between the menus (SnookerGameScreen) and the
 * game (GameScreen), and keeps the settings, saved games, replays and hiscores in RecordStores.
 */
public class GameApp extends Application {
	/** 0 = the title (PRESS ANY KEY), 1 = the menus */
	public static int bootState;
	/** the game screen, updated once a physics step */
	public static GameScreen gameScreen;
	public static GameState gameState = new GameState();
	public static HiscoreTable hiscores = new HiscoreTable();

	private static SnookerGameScreen menuScreen;
	private static boolean menusBuilt;
	/** the music playing when the MIDlet was paused, -1 for none */
	private static int pausedTrack = -1;

	public GameApp() {
	}

	/**
	 * The first start builds both screens and starts the frame thread. A later start, after
	 * pauseApp, shows the screen that was current and resumes the music.
	 */
	public void startApp() throws MIDletStateChangeException {
		if (menuScreen == null) {
			menuScreen = new SnookerGameScreen();
			gameScreen = new GameScreen();
			Engine.current = menuScreen;
			display.setCurrent(menuScreen);
			startThread();
		} else {
			display.setCurrent(Engine.current);
			paused = false;
			// The track is played again looped, from the start.
			if (pausedTrack >= 0)
				SoundPlayer.play(0, pausedTrack, true, 0);
			Engine.refresh();
		}
	}

	public void pauseApp() {
		Application.pause();
		paused = true;
		saveSettings();
		// The track is read before the music is stopped, so that startApp can play it again.
		pausedTrack = SoundPlayer.currentTrack;
		SoundPlayer.stop();
	}

	public void destroyApp(boolean unconditional) {
		// onShutdown sets stopped, so the settings are written once even if shutdown already ran.
		if (!stopped)
			onShutdown();
		super.destroyApp(unconditional);
	}

	public void onIdle() {
		menuScreen.tickIdle();
		render();
	}

	public void onTick() {
		render();
	}

	public void onShutdown() {
		stopped = true;
		saveSettings();
	}

	public void loadResources() {
		loadSettings();
	}

	public void render() {
		// Each change of menu screen is a save point. saveSettings writes only when the bytes
		// differ.
		if (BaseScreen.currentScreen != settingsScreen) {
			settingsScreen = BaseScreen.currentScreen;
			saveSettings();
		}
		Engine e = Engine.current;
		if (e != null) {
			e.repaint();
			e.serviceRepaints();
		}
	}

	// ---- states

	/** Builds the menus once, and loads the menu screen's images when they were freed for a game. */
	public static void initMenu() {
		if (!menusBuilt) {
			menusBuilt = true;
			menuScreen.initMenus();
		}
		menuScreen.showMainMenu();
	}

	/** 2 = go on playing (or past the end of the match), 3 = the game's message page was read. */
	public static void setState(int state) {
		if (state == 3)
			Fx.afterMessage();
		else if (Fx.isMatchOver())
			Fx.finishMatch();
		else
			showGame();
	}

	private static void showGame() {
		if (Engine.current != gameScreen) {
			menuScreen.leaveScreen();
			menuScreen.resumeScreen();
			Engine.current = gameScreen;
			display.setCurrent(gameScreen);
		}
		Engine.refresh();
	}

	private static void showMenus() {
		if (Engine.current != menuScreen) {
			Engine.current = menuScreen;
			display.setCurrent(menuScreen);
			initMenu();
		}
		Engine.refresh();
	}

	/** Shows a menu screen over the main menu, from the game or the league. */
	public static void showScreen(Displayable screen) {
		// selectedMode is put back after the menus are rebuilt, so the pushed screen still sees
		// the mode of the match.
		int mode = SnookerGameScreen.selectedMode;
		showMenus();
		menuScreen.setRootScreen(SnookerGameScreen.mainMenu);
		SnookerGameScreen.selectedMode = mode;
		menuScreen.pushScreen(screen);
	}

	public static void returnToMenu() {
		showMenus();
		menuScreen.pause();
	}

	// ---- saved data
	// RecordStores: "settings" (record 1: SnookerGameScreen.saveSettings), "hiscores" (HiscoreTable),
	// "game0".."game2" (record 1: the saved game of the mode; the store exists only while there is one),
	// "replays" (record 1 + slot: the name (UTF), the length (int) and the bytes of the replay; empty when free).

	private static final String SETTINGS = "settings";
	private static final String GAME = "game";
	private static final String REPLAYS = "replays";
	/** the settings as they are in the record store */
	private static byte[] savedSettings;
	/** the menu screen when the settings were last saved */
	private static Displayable settingsScreen;

	private static void loadSettings() {
		byte[] data = readRecord(SETTINGS, 1);
		if (data != null) {
			try {
				menuScreen.loadSettings(input(data));
			} catch (IOException e) {
			}
			// This is kept as the stored copy even when parsing fails, so saveSettings compares
			// against what is really in the store.
			savedSettings = data;
		}
		hiscores.load();
	}

	/** Writes the settings when they differ from the saved ones (not before they were loaded). */
	private static void saveSettings() {
		if (!started)
			return;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		menuScreen.saveSettings(new DataOutputStream(bytes));
		byte[] data = bytes.toByteArray();
		// savedSettings moves on only after a successful write, so a failed write is tried again
		// at the next save point.
		if (!same(data, savedSettings) && writeRecord(SETTINGS, 1, data))
			savedSettings = data;
	}

	public static boolean hasSavedGame(int mode) {
		try {
			// The store's existence is the flag: opening without create throws when it is missing.
			RecordStore.openRecordStore(GAME + mode, false).closeRecordStore();
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	/** Saves the league (mode 0) or the match in progress (1 quick match, 2 multiplayer). */
	public static void saveGame(int mode) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		if (mode == 0)
			TournamentScreen.saveState(out);
		else
			gameState.save(out);
		writeRecord(GAME + mode, 1, bytes.toByteArray());
	}

	/** Restores a saved game; the league then shows its statistics, or goes on with the saved frame. */
	public static void loadGame(int mode) {
		byte[] data = readRecord(GAME + mode, 1);
		if (data == null)
			return;
		if (mode == 0) {
			// The league then waits on its statistics page instead of starting play.
			PoolGame.waiting = true;
			TournamentScreen.loadState(input(data));
			TournamentScreen.state = TournamentScreen.STATISTICS;
		} else {
			gameState.load(input(data));
		}
	}

	public static void clearSavedGame(int mode) {
		try {
			// Deleting the whole store makes hasSavedGame false. A missing store is ignored.
			RecordStore.deleteRecordStore(GAME + mode);
		} catch (RecordStoreException e) {
		}
	}

	/** The names of the saved replays (slots 0-4), "EMPTY" for a free slot. */
	public static String[] getReplayNames() {
		String[] names = new String[5];
		for (int i = 0; i < 5; ++i) {
			names[i] = "EMPTY";
			byte[] data = readRecord(REPLAYS, 1 + i);
			if (data != null) {
				try {
					// An unreadable record leaves the slot named "EMPTY".
					names[i] = input(data).readUTF();
				} catch (IOException e) {
				}
			}
		}
		return names;
	}

	/** Saves Fx.replay under the name; 1 on failure. */
	public static int saveReplay(String name, int slot) {
		// Replay slot n is record 1 + n: slots 0-4 are records 1-5.
		if (Fx.replay == null || !writeRecord(REPLAYS, 1 + slot, replayRecord(name)))
			return 1;
		return 0;
	}

	/** Puts the replay of the slot (0-4 saved, 5-9 best breaks) in Fx.replay; false for a free slot. */
	public static boolean loadReplay(int slot) {
		byte[] data = readRecord(REPLAYS, 1 + slot);
		if (data == null)
			return false;
		try {
			DataInputStream in = input(data);
			in.readUTF();
			// The stored length sizes the array; readFully throws on a record shorter than that,
			// and the slot then reads as free.
			byte[] replay = new byte[in.readInt()];
			in.readFully(replay);
			Fx.replay = replay;
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Enters a break in the best breaks (hiscore table 1) with Fx.replay in its slot, when it ranks. */
	public static void addBestBreak(int score, String name) {
		if (!hiscores.isHighScore(1, score))
			return;
		int rank = hiscores.getRank(1, score);
		// The entries below the new rank shift down one slot, working from the bottom so nothing
		// is overwritten before it is copied. For example, with rank 2, record 9 goes to 10 and
		// record 8 to 9, and the new break is written to record 8. The replay in record 10 is
		// dropped.
		for (int i = 4; i > rank; --i) {
			byte[] data = readRecord(REPLAYS, 5 + i);
			writeRecord(REPLAYS, 6 + i, data == null ? new byte[0] : data);
		}
		// An empty record keeps the slots in line with the table when there is no replay.
		// readRecord reads it as free.
		writeRecord(REPLAYS, 6 + rank, Fx.replay == null ? new byte[0] : replayRecord(name));
		hiscores.addScore(1, score, name);
	}

	private static byte[] replayRecord(String name) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			// Fx.replay must not be null here; both callers check it first.
			out.writeUTF(name);
			out.writeInt(Fx.replay.length);
			out.write(Fx.replay);
		} catch (IOException e) {
		}
		return bytes.toByteArray();
	}

	/** The record's bytes; null when the store, the record or its data is missing. */
	public static byte[] readRecord(String store, int id) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, false);
			try {
				byte[] data = rs.getRecord(id);
				// An empty record, whether padding from writeRecord or a cleared slot, counts as
				// missing.
				return data != null && data.length > 0 ? data : null;
			} finally {
				rs.closeRecordStore();
			}
		} catch (RecordStoreException e) {
			return null;
		}
	}

	/** Writes the record, making the store and the records before it as needed; false on failure. */
	public static boolean writeRecord(String store, int id, byte[] data) {
		try {
			RecordStore rs = RecordStore.openRecordStore(store, true);
			try {
				// Record ids are handed out in order from 1, so empty records are added until the
				// id exists. For example, a new store written at id 3 gets records 1, 2 and 3.
				while (rs.getNextRecordID() <= id)
					rs.addRecord(null, 0, 0);
				rs.setRecord(id, data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
			return true;
		} catch (RecordStoreException e) {
			return false;
		}
	}

	private static DataInputStream input(byte[] data) {
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	private static boolean same(byte[] a, byte[] b) {
		// The new bytes are never null; a null stored copy always counts as different.
		if (b == null || a.length != b.length)
			return false;
		for (int i = 0; i < a.length; ++i)
			if (a[i] != b[i])
				return false;
		return true;
	}
}
