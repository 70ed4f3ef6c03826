package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.dorbeno.j2me.game.GameApp;

/**
 * Two hiscore tables of five entries, best first: 0 league prize money, 1 best breaks. A free entry has
 * the score 0. Kept in the RecordStore "hiscores": per table, per entry, the score (int) and the name (UTF).
 */
public final class HiscoreTable {
	private static final String STORE = "hiscores";
	private static final int SIZE = 5;

	private int[][] scores = new int[2][SIZE];
	private String[][] names = new String[2][SIZE];

	public HiscoreTable() {
		for (int t = 0; t < 2; ++t)
			for (int i = 0; i < SIZE; ++i)
				names[t][i] = "EMPTY";
	}

	public final int count(int table) {
		return SIZE;
	}

	public final int score(int table, int index) {
		return scores[table][index];
	}

	public final String name(int table, int index) {
		return names[table][index];
	}

	public final boolean isHighScore(int table, int score) {
		return score > 0 && getRank(table, score) < SIZE;
	}

	/** The place the score would take: below the scores that are as high or higher; 5 when it does not rank. */
	public final int getRank(int table, int score) {
		int rank = 0;
		while (rank < SIZE && scores[table][rank] >= score)
			++rank;
		return rank;
	}

	/** Enters a score where it ranks, moving the lower ones down, and saves the tables. */
	public final void addScore(int table, int score, String name) {
		if (!isHighScore(table, score))
			return;
		int rank = getRank(table, score);
		for (int i = SIZE - 1; i > rank; --i) {
			scores[table][i] = scores[table][i - 1];
			names[table][i] = names[table][i - 1];
		}
		scores[table][rank] = score;
		names[table][rank] = name;
		save();
	}

	/** Reads the tables from the record store; they stay as they are when it has none. */
	public final void load() {
		byte[] data = GameApp.readRecord(STORE, 1);
		if (data == null)
			return;
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		try {
			for (int t = 0; t < 2; ++t) {
				for (int i = 0; i < SIZE; ++i) {
					scores[t][i] = in.readInt();
					names[t][i] = in.readUTF();
				}
			}
		} catch (IOException e) {
		}
	}

	public final void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int t = 0; t < 2; ++t) {
				for (int i = 0; i < SIZE; ++i) {
					out.writeInt(scores[t][i]);
					out.writeUTF(names[t][i]);
				}
			}
		} catch (IOException e) {
		}
		GameApp.writeRecord(STORE, 1, bytes.toByteArray());
	}
}
