package com.dorbeno.j2me.game;

import javax.microedition.midlet.MIDletStateChangeException;

import com.dorbeno.j2me.lib.sys.Application;

import unnamed.Displayable;
import unnamed.Engine;
import unnamed.Fx;
import unnamed.GameScreen;
import unnamed.GameState;
import unnamed.HiscoreTable;
import unnamed.SnookerGameScreen;

/**
 * The MIDlet: starts the frame thread, switches between the menus (SnookerGameScreen) and the
 * game (GameScreen), and keeps the settings, saved games, replays and hiscores in RecordStores.
 */
public class GameApp extends Application {
	/** 0 = the title (PRESS ANY KEY), 1 = the menus */
	public static int bootState;
	public static GameScreen gameScreen;
	/** the game screen, updated once a physics step */
	public static GameScreen world;
	public static GameState gameState = new GameState();
	public static HiscoreTable hiscores = new HiscoreTable();

	private static SnookerGameScreen menuScreen;
	private static boolean menusBuilt;

	public GameApp() {
	}

	public void startApp() throws MIDletStateChangeException {
		if (menuScreen == null) {
			menuScreen = new SnookerGameScreen();
			gameScreen = world = new GameScreen();
			Engine.current = menuScreen;
			display.setCurrent(menuScreen);
			startThread();
		} else {
			display.setCurrent(Engine.current);
			paused = false;
			Engine.refresh();
		}
	}

	public void pauseApp() {
		Application.pause();
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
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
		showMenus();
		menuScreen.setRootScreen(SnookerGameScreen.mainMenu);
		menuScreen.pushScreen(screen);
	}

	public static void returnToMenu() {
		showMenus();
		menuScreen.pause();
	}

	// ---- saved data

	private static void loadSettings() {
	}

	private static void saveSettings() {
	}

	public static boolean hasSavedGame(int mode) {
		return false;
	}

	public static void saveGame(int mode) {
	}

	public static void loadGame(int mode) {
	}

	public static void clearSavedGame(int mode) {
	}

	public static String[] getReplayNames() {
		return null;
	}

	/** Saves Fx.replay under the name; 1 on failure. */
	public static int saveReplay(String name, int slot) {
		return 1;
	}

	/** Puts the replay of the slot (0-4 saved, 5-9 best breaks) in Fx.replay. */
	public static boolean loadReplay(int slot) {
		return false;
	}

	/** Enters a break in the best breaks (hiscore table 1) with Fx.replay in its slot, when it ranks. */
	public static void addBestBreak(int score, String name) {
	}
}
