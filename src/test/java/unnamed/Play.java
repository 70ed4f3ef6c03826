package unnamed;

import static org.junit.Assert.assertTrue;

import org.microemu.device.impl.ButtonName;

import com.dorbeno.j2me.game.GameApp;

/** The match tests' player: the MIDlet to its menus, a match from them, shots set up on the table. */
final class Play {
	/** aims along the middle of the table, to the middle pockets */
	static final int RIGHT = 192 << 16;
	/**
	 * Angles have 256 to a turn with direction (-sin, cos). 64 aims at (-1, 0) and 192 (RIGHT) at
	 * (1, 0).
	 */
	static final int LEFT = 64 << 16;
	static GameScreen screen;

	/** The MIDlet on its main menu, the sound off. */
	static void boot() {
		Emu.start();
		key(ButtonName.SELECT);
		// SELECT brings up the sound question and SOFT2 answers no.
		key(ButtonName.SOFT2);
		menu(SnookerGameScreen.mainMenu);
		screen = GameApp.gameScreen;
	}

	/** A key on a menu screen, once it has settled. */
	static void key(ButtonName button) {
		// Settling first keeps a key from being lost while a screen is still changing.
		Emu.settle();
		Emu.press(button);
	}

	static void until(String what, Emu.Check check) {
		assertTrue(what, Emu.waitFor(check, 60000));
	}

	static void menu(final Displayable screen) {
		until("menu screen", new Emu.Check() {
			public boolean ok() {
				// Both the menu and the engine must be current, or keys would go to the game
				// screen.
				return BaseScreen.currentScreen == screen && Engine.current == SnookerGameScreen.instance;
			}
		});
		Emu.settle();
	}

	/** From the main menu, a match of 6 reds, against the computer (rookie) or multiplayer, up to player 1's first shot. */
	static void start(boolean multiplayer) {
		key(ButtonName.SELECT);
		if (multiplayer) {
			key(ButtonName.DOWN);
			key(ButtonName.DOWN);
		}
		key(ButtonName.SELECT);
		// Against the computer there is one more choice, which is taken at its first item.
		if (!multiplayer)
			key(ButtonName.SELECT);
		key(ButtonName.SELECT);
		key(ButtonName.SELECT);
		key(ButtonName.SELECT);
		view();
	}

	/** Waits until the player on turn can shoot (view mode). */
	static void view() {
		until("view mode", new Emu.Check() {
			public boolean ok() {
				// autoPlay must be off as well, so the wait ends only on a turn played with the
				// keys.
				return Engine.current == screen && screen.game.state == 8 && !PoolGame.autoPlay;
			}
		});
	}

	/** Puts ball b in front of the middle pocket on one side (1 right, -1 left) and the cue ball behind it (b 0: the cue ball alone). */
	static void place(int b, int side) {
		if (b > 0) {
			// The ball and the cue ball both lie on y = 0, so a shot along the middle line hits it
			// full.
			PoolGame.positions[b][0] = side * 1900000;
			PoolGame.positions[b][1] = 0;
			PoolGame.activeMask |= 1 << b;
		}
		PoolGame.positions[0][0] = side * 1000000;
		PoolGame.positions[0][1] = 0;
	}

	/** Takes the shot to the side's middle pocket with the keys (aim, spin, power, shot) and waits until the balls are still. */
	static void shoot(int side) {
		screen.aim = side > 0 ? RIGHT : LEFT;
		// The four SELECTs take the aim, spin and power as they stand, then play the shot.
		for (int i = 0; i < 4; ++i)
			Emu.press(ButtonName.SELECT);
		until("shot judged", new Emu.Check() {
			public boolean ok() {
				// A frame-winning shot counts as judged too.
				return Fx.resolved || Fx.frameWinner >= 0;
			}
		});
	}

	/** Pots ball b on one side, then waits for the next shot in view mode. */
	static void pot(int b, int side) {
		place(b, side);
		shoot(side);
		view();
	}

	/** Only the black is left, the scores level: player 1 pots it, which wins the frame, up to its result page. */
	static void winOnTheBlack() {
		// 0x41 is bits 0 and 6: the cue ball and the black.
		PoolGame.activeMask = 0x41;
		PoolGame.doubleMode = false;
		PoolGame.scores[0] = PoolGame.scores[1];
		place(6, -1);
		shoot(-1);
		menu(SnookerGameScreen.messagePage);
	}
}
