package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Reads an .is.anim file: one sprite a line, "name source frameWidth frameHeight frameCount",
 * where source is a PNG resource or #RRGGBB for blank art; '#' at the start of a line is a comment.
 */
public final class AnimLoader {
	private Hashtable sprites = new Hashtable();

	/** (path, unused, load the images now, unused) */
	public AnimLoader(String path, boolean a, boolean loadNow, boolean c) {
		try {
			InputStream in = getClass().getResourceAsStream(path);
			StringBuffer text = new StringBuffer();
			int ch;
			while ((ch = in.read()) != -1)
				text.append((char) ch);
			in.close();
			String s = text.toString();
			int start = 0;
			while (start < s.length()) {
				int end = s.indexOf('\n', start);
				if (end == -1)
					end = s.length();
				String line = s.substring(start, end).trim();
				start = end + 1;
				if (line.length() == 0 || line.charAt(0) == '#')
					continue;
				String[] f = split(line);
				sprites.put(f[0], Sprite.load(f[1], Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]), loadNow));
			}
		} catch (Exception e) {
			System.out.println("AnimLoader: cannot read " + path);
		}
	}

	private static String[] split(String line) {
		String[] f = new String[5];
		int n = 0;
		int i = 0;
		while (n < 5 && i < line.length()) {
			while (line.charAt(i) == ' ')
				++i;
			int j = line.indexOf(' ', i);
			if (j == -1)
				j = line.length();
			f[n++] = line.substring(i, j);
			i = j;
		}
		return f;
	}

	public final Sprite getSprite(String name) {
		return (Sprite) sprites.get(name);
	}

	public final void loadImages() {
		for (java.util.Enumeration e = sprites.elements(); e.hasMoreElements();)
			((Sprite) e.nextElement()).reload();
	}

	/** Loads the images when a screen that shows them starts. */
	public final void start() {
		loadImages();
	}

	/** Frees the images when that screen is left. */
	public final void stop() {
		for (java.util.Enumeration e = sprites.elements(); e.hasMoreElements();)
			((Sprite) e.nextElement()).release();
	}
}
