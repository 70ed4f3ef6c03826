package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Music (channel 0: 0 menu, 1 player select, 2 league) and sound effects (channel 1: 0/1 ball click,
 * 2/3 pocket soft/hard, 4 cue strike), one player a channel. Where the machine has no sound device
 * creating a player fails, and the game goes on silent.
 */
public final class SoundPlayer implements PlayerListener {
	/** the volume of channel 0, 0..100 (the OPTIONS menu sets it; kept in the settings) */
	public static int volume = 100;
	/** the music on channel 0, -1 for none: the menus restart the menu music when it is not 0 */
	public static int currentTrack = -1;

	static boolean enabled;
	static Player[] players = new Player[2];
	/** the priority of the effect playing on channel 1, -1 for none */
	static int effectPriority = -1;
	private static int[] levels = { 100, 100 };
	/** per channel: its player came to its end */
	private static boolean[] ended = new boolean[2];
	/** per channel: its player loops, and its end of media, posted at each loop, does not end it */
	private static boolean[] looping = new boolean[2];
	private static final SoundPlayer listener = new SoundPlayer();

	private SoundPlayer() {
	}

	/** Plays a sound on a channel; music that is already playing goes on, and an effect replaces one of a lower or equal priority. */
	public static final void play(int channel, int id, boolean loop, int priority) {
		if (!enabled)
			return;
		if (channel == 0) {
			// The same track asked for again keeps playing, not restarting.
			if (id == currentTrack)
				return;
		} else if (players[1] != null && priority < effectPriority) {
			return;
		}
		// Releasing resets the channel's track or priority, so they are set again after it. A
		// failed create leaves them set.
		release(channel);
		if (channel == 0)
			currentTrack = id;
		else
			effectPriority = priority;
		try {
			// Named "/music<id>.wav" or "/sfx<id>.wav".
			Player p = Manager.createPlayer(SoundPlayer.class.getResourceAsStream((channel == 0 ? "/music" : "/sfx") + id + ".wav"), "audio/x-wav");
			players[channel] = p;
			looping[channel] = loop;
			// The listener is added before start, so the end of media is not missed.
			p.addPlayerListener(listener);
			p.realize();
			p.prefetch();
			if (loop)
				p.setLoopCount(-1);
			// The channel's stored level applies to each new player; setVolume changes the one
			// playing.
			setLevel(p, levels[channel]);
			p.start();
		} catch (Throwable t) {
			// no sound device: stay silent
		}
	}

	/** Off stops everything, and nothing plays until it is on again. */
	public static final void setEnabled(boolean on) {
		enabled = on;
		if (!on)
			stop();
	}

	/** Sets a channel's volume, 0..100. */
	public static final void setVolume(int channel, int level) {
		levels[channel] = level;
		if (channel == 0)
			volume = level;
		setLevel(players[channel], level);
	}

	/** Stops all channels. */
	public static final void stop() {
		release(0);
		release(1);
	}

	/** Once a frame: frees a player that has come to its end. */
	public static final void update() {
		// playerUpdate only flags the channel; the close happens here, once a frame.
		for (int c = 0; c < 2; ++c)
			if (ended[c])
				release(c);
	}

	public final void playerUpdate(Player player, String event, Object data) {
		if (PlayerListener.END_OF_MEDIA.equals(event))
			for (int c = 0; c < 2; ++c)
				if (players[c] == player && !looping[c])
					ended[c] = true;
	}

	private static void release(int channel) {
		Player p = players[channel];
		players[channel] = null;
		ended[channel] = false;
		if (channel == 0)
			currentTrack = -1;
		else
			effectPriority = -1;
		if (p != null)
			p.close();
	}

	private static void setLevel(Player p, int level) {
		if (p == null)
			return;
		// Without a VolumeControl the level is ignored.
		VolumeControl control = (VolumeControl) p.getControl("VolumeControl");
		if (control != null)
			control.setLevel(level);
	}
}
