package unnamed;

import javax.microedition.lcdui.Graphics;

/** The top-down view of the table and its balls. */
public final class TableView {
	/** the half width and half length of the table's cloth (where the cushions start) and its wooden rail */
	static final int CLOTH_X = 2293708;
	static final int CLOTH_Y = 4604188;
	static final int RAIL = 131072;
	static final int BALL_RADIUS = 73728;
	/** the baulk line and the D's radius */
	static final int BAULK_Y = -2703644;
	static final int D_RADIUS = 753664;

	/** cue ball, yellow, green, brown, blue, pink, black, then the reds */
	private static final int[] COLOURS = { 0xFFFFFF, 0xFFE020, 0x00A040, 0x8B4A1C, 0x2050FF, 0xFF88C0, 0x000000, 0xD01010 };

	/** the balls as last drawn: x, y and height */
	public int[][] viewPositions = new int[22][3];
	/** the balls on the table as last drawn */
	int activeMask;

	/** pixels per table unit (16.16), and where the table's centre is on the screen */
	int scale;
	int centreX;
	int centreY;
	/** the rows of the screen the table is drawn in */
	int top;
	int height;

	/** Keeps the balls' positions for drawing. */
	public final void drawBoard(int[][] positions, int mask, int activeMask) {
		for (int i = 0; i < 22; ++i) {
			viewPositions[i][0] = positions[i][0];
			viewPositions[i][1] = positions[i][1];
			// Entries holding only x and y count as balls at rest, at height BALL_RADIUS.
			viewPositions[i][2] = positions[i].length > 2 ? positions[i][2] : BALL_RADIUS;
		}
		this.activeMask = activeMask;
	}

	/** Fits the table's width to the screen, in the rows from top on, with the table's y at their middle; returns y kept on the table. */
	final int layout(int width, int top, int height, int y) {
		this.top = top;
		this.height = height;
		// Pixels per table unit in 16.16, so that x * scale >> 32 is whole pixels. A width of 240
		// puts the rail's outer edge 119 pixels from the centre.
		scale = (int) (((long) (width / 2 - 1) << 32) / (Geometry.EDGE_X + RAIL));
		// Half the rows, in table units.
		int half = (int) (((long) height << 31) / scale);
		int max = Geometry.EDGE_Y + RAIL - half;
		// y is clamped so the rail's end never comes inside the rows. A table shorter than the
		// rows (max < 0) is centred.
		y = max < 0 ? 0 : y > max ? max : y < -max ? -max : y;
		centreX = width / 2;
		// Screen y grows downwards, so sy subtracts; this puts table y at the middle of the rows.
		centreY = top + height / 2 + (int) ((long) y * scale >> 32);
		return y;
	}

	final int sx(int x) {
		return centreX + (int) ((long) x * scale >> 32);
	}

	final int sy(int y) {
		return centreY - (int) ((long) y * scale >> 32);
	}

	final int pixels(int d) {
		return (int) ((long) d * scale >> 32);
	}

	private void fill(Graphics g, int colour, int x, int y) {
		g.setColor(colour);
		// Symmetric about the table's centre; sy(y) is the top edge, because y grows up the table.
		g.fillRect(sx(-x), sy(y), sx(x) - sx(-x), sy(-y) - sy(y));
	}

	/**
	 * Draws the table and the balls; with an aim (a unit vector), the cue behind the cue ball, pulled back
	 * by pull pixels, and the aim line to end (the cue ball's centre where it stops or hits ball hit).
	 */
	final void paint(Graphics g, int[] aim, int pull, int[] end, int hit) {
		// Clipped to the table's rows; the full screen is restored at the end.
		g.setClip(0, top, Engine.screenWidth, height);
		fill(g, 0x5A3214, Geometry.EDGE_X + RAIL, Geometry.EDGE_Y + RAIL);
		fill(g, 0x146428, Geometry.EDGE_X, Geometry.EDGE_Y);
		fill(g, 0x1E8C37, CLOTH_X, CLOTH_Y);

		// the baulk line, the D and the spots
		g.setColor(0x60B070);
		int r = pixels(D_RADIUS);
		g.drawLine(sx(-CLOTH_X), sy(BAULK_Y), sx(CLOTH_X), sy(BAULK_Y));
		// The angles 180..360 draw the lower half on screen, towards the negative y end.
		g.drawArc(sx(0) - r, sy(BAULK_Y) - r, r * 2, r * 2, 180, 180);
		for (int i = 4; i < 7; ++i)
			g.fillRect(sx(PoolGame.INITIAL_POSITIONS[i][0]), sy(PoolGame.INITIAL_POSITIONS[i][1]), 1, 1);

		g.setColor(0x000000);
		for (int i = 0; i < 6; ++i) {
			int[] p = Geometry.pockets[i];
			// Pockets are drawn at 3/4 of their mouth radius.
			r = pixels(p[2]) * 3 / 4;
			g.fillArc(sx(p[0]) - r, sy(p[1]) - r, r * 2 + 1, r * 2 + 1, 0, 360);
		}

		int[] cue = viewPositions[0];
		// The aim is shown only while the cue ball (bit 0) is on the table.
		if (aim != null && (activeMask & 1) != 0) {
			int x = sx(cue[0]);
			int y = sy(cue[1]);
			g.setColor(0xFFFFFF);
			g.drawLine(x, y, sx(end[0]), sy(end[1]));
			r = pixels(BALL_RADIUS);
			g.drawArc(sx(end[0]) - r, sy(end[1]) - r, r * 2, r * 2, 0, 360);
			if (hit > 0) {
				// the object ball goes off along the line of the centres
				int[] ball = viewPositions[hit];
				int dx = ball[0] - end[0];
				int dy = ball[1] - end[1];
				// The object ball's line runs four times its centre offset from the cue ball's end
				// point.
				g.drawLine(sx(ball[0]), sy(ball[1]), sx(ball[0] + dx * 4), sy(ball[1] + dy * 4));
			}
			// the cue, behind the ball
			int from = r + 2 + pull;
			int to = from + Engine.scaleWidth(90);
			g.setColor(0xD8B070);
			// aim[1] is added because screen y runs opposite to table y.
			g.drawLine(x - (int) ((long) aim[0] * from >> 16), y + (int) ((long) aim[1] * from >> 16),
					x - (int) ((long) aim[0] * to >> 16), y + (int) ((long) aim[1] * to >> 16));
		}

		// Drawn from 21 down, so the cue ball ends on top.
		for (int i = 21; i >= 0; --i) {
			if ((activeMask & (1 << i)) == 0)
				continue;
			int[] p = viewPositions[i];
			r = pixels(BALL_RADIUS);
			// a ball dropping into a pocket gets smaller
			if (p[2] < BALL_RADIUS)
				r = p[2] <= -393216 ? 0 : (int) ((long) r * (p[2] + 393216) / (BALL_RADIUS + 393216));
			g.setColor(COLOURS[i < 7 ? i : 7]);
			g.fillArc(sx(p[0]) - r, sy(p[1]) - r, r * 2 + 1, r * 2 + 1, 0, 360);
			if (i == 6) {
				g.setColor(0x606060);
				// The black gets a grey rim so it shows over the dark pockets.
				g.drawArc(sx(p[0]) - r, sy(p[1]) - r, r * 2, r * 2, 0, 360);
			}
		}
		g.setClip(0, 0, Engine.screenWidth, Engine.screenHeight);
	}
}
