package unnamed;

/** Match set-up and flow, the in-game HUD, statistics and the in-game menus. */
public final class Fx {
	public static boolean dirty;
	public static int[] framesWon = new int[2];
	public static int gameLength = 1;
	public static Menu gameMenu = new Menu();
	public static Menu pauseMenu = new Menu();
	public static boolean manualPlacement;
	public static GameScreen match;
	public static int matchFormat;
	public static int pendingDraw;
	public static int[] points = new int[2];
	public static boolean powerShotActive;
	public static int round;
	public static byte[] savedState;
	public static int shotIndex;
	public static int shotLift;
	public static int shotPower;
	public static int shotSide;
	public static int[] shotVec = new int[2];
	public static boolean showStandings;
	public static int[][] stats = new int[3][6];
	public static boolean tournamentMatch;
	/** the recorded break that a replay plays back */
	public static byte[] replay;

	public static final void addStats(int set, int n) {
	}

	public static final void effect(int a, int b, int c) {
	}

	public static final void flush() {
	}

	public static final int getStat(int set, int stat) {
		return stats[set][stat];
	}

	public static final boolean hasPendingAnimation() {
		return false;
	}

	public static final void init(int n) {
	}

	public static final boolean isBusy() {
		return false;
	}

	public static final void onStateChange(int state) {
	}

	public static final void play(int event) {
	}

	public static final void refreshSelection() {
	}

	public static final void reset(int n) {
	}

	public static final boolean resumeGame() {
		return false;
	}

	public static final void setBanner(int a, int b) {
	}

	public static final void setFramesToPlay(int n) {
	}

	public static final void setMatchType(int type) {
	}

	public static final void setOpponentName(String name) {
	}

	public static final void settle() {
	}

	public static final void showDelta(int delta) {
	}

	public static final void showResult(int n) {
	}

	public static final void showScore(int a, int b, int score) {
	}

	public static final void startMatch(int length) {
	}

	public static final void startReplay() {
	}

	public static final boolean isMatchOver() {
		return false;
	}

	public static final void finishMatch() {
	}

	public static final void afterMessage() {
	}

	public static final String statName(int stat) {
		return "";
	}
}
