/*
 * Writes and reads a match in progress as one fixed sequence of primitives over Data streams,
 * mostly static fields of Fx and PoolGame plus the current game's own state bytes; load must read
 * in exactly the order save writes. Byte arrays carry an int length prefix, with -1 standing for
 * null. I/O errors are swallowed: save then leaves a partial stream, and load returns before
 * marking the frame restored or resuming it. After a complete load the match resumes unless it was
 * already over.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The frame in progress inside a saved game. */
public final class GameState {
	/** a frame was loaded and not yet resumed (Fx.resumeGame) */
	boolean restored;

	/** Before a league match. */
	public final void reset() {
		restored = false;
	}

	public final void save(DataOutputStream out) {
		PoolGame game = Fx.match.game;
		try {
			out.writeBoolean(Fx.matchOver);
			out.writeInt(PoolGame.player1Id);
			out.writeInt(PoolGame.player2Id);
			out.writeInt(PoolGame.difficulty);
			out.writeInt(PoolGame.controlMode);
			out.writeInt(PoolGame.gameMode);
			out.writeInt(game.startPlayer);
			out.writeInt(PoolGame.scoreDelta);
			out.writeInt(PoolGame.visitShots);
			writeBytes(out, game.saveState());
			out.writeInt(Fx.framesWon[0]);
			out.writeInt(Fx.framesWon[1]);
			out.writeInt(Fx.framesToPlay);
			out.writeInt(Fx.framesPlayed);
			out.writeInt(Fx.gameLength);
			out.writeBoolean(Fx.tournamentMatch);
			out.writeInt(Fx.round);
			for (int i = 0; i < 6; ++i)
				out.writeInt(Fx.stats[1][i]);
			out.writeInt(Fx.bestBreak);
			writeBytes(out, Fx.replay);
			out.writeBoolean(Fx.breakOpen);
			writeBytes(out, Fx.encodeBreak());
		} catch (IOException e) {
		}
	}

	/** Restores a saved match; its frame goes on (or, when the match was over, it is finished). */
	public final void load(DataInputStream in) {
		PoolGame game = Fx.match.game;
		try {
			Fx.matchOver = in.readBoolean();
			PoolGame.player1Id = in.readInt();
			// Player 2 is held in a local and applied through setPlayer2Id only after difficulty
			// is read, so that call sees the loaded difficulty.
			int player2Id = in.readInt();
			PoolGame.difficulty = in.readInt();
			PoolGame.setPlayer2Id(player2Id);
			PoolGame.controlMode = in.readInt();
			PoolGame.gameMode = in.readInt();
			game.startPlayer = in.readInt();
			PoolGame.scoreDelta = in.readInt();
			PoolGame.visitShots = in.readInt();
			game.loadState(readBytes(in));
			// Derived after loadState, from ballCount as it then stands. For example, with
			// ballCount 16: (1 << 16) - 1 = 0xFFFF, masked to 0xFF80, and allowedMask = 1 | 0xFF80
			// | 0x7e = 0xFFFF.
			PoolGame.playerMask = ((1 << PoolGame.ballCount) - 1) & ~0x7f;
			PoolGame.allowedMask = 1 | PoolGame.playerMask | 0x7e;
			Fx.framesWon[0] = in.readInt();
			Fx.framesWon[1] = in.readInt();
			Fx.framesToPlay = in.readInt();
			Fx.framesPlayed = in.readInt();
			Fx.gameLength = in.readInt();
			Fx.tournamentMatch = in.readBoolean();
			Fx.round = in.readInt();
			for (int i = 0; i < 6; ++i)
				Fx.stats[1][i] = in.readInt();
			Fx.bestBreak = in.readInt();
			Fx.replay = readBytes(in);
			Fx.breakOpen = in.readBoolean();
			Fx.breakShots = Fx.decodeBreak(readBytes(in));
		} catch (IOException e) {
			return;
		}
		// Reached only when every field was read.
		Fx.saveSlot = SnookerGameScreen.selectedMode;
		Fx.frameWinner = -1;
		PoolGame.waiting = false;
		restored = true;
		if (!Fx.matchOver)
			Fx.match.resume();
	}

	private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
		// The prefix -1 marks null, and readBytes turns any negative length back into null.
		out.writeInt(data == null ? -1 : data.length);
		if (data != null)
			out.write(data);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		byte[] data = new byte[n];
		// Throws EOFException if the stream holds fewer than n bytes.
		in.readFully(data);
		return data;
	}
}
