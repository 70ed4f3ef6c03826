package unnamed;

/** The top-down view of the table and its balls. */
public final class TableView {
	public int[][] viewPositions = new int[22][2];

	public final void drawBoard(int[][] positions, int mask, int activeMask) {
	}
}
