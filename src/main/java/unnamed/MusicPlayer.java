package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The music behind GameState.music: one looping MIDI track at a time, track n from /music/n.mid and
 * track -1 the in-game music GameState.gameMusic.
 */
final class MusicPlayer {

	int track;
	int volume;
	/** Playing is asked; the phone may still have no sound. */
	boolean playing;
	private Player player;

	/** Stops, and takes the track for the next play(). */
	void setTrack(int track) {
		stop();
		this.track = track;
	}

	void setVolume(int volume) {
		this.volume = volume;
		VolumeControl control = player == null ? null : (VolumeControl) player.getControl("VolumeControl");
		if (control != null) {
			control.setLevel(volume);
		}
	}

	/** Plays the track from its start, at the volume. */
	void play() {
		stop();
		playing = true;
		try {
			String name = track < 0 ? GameState.gameMusic : "/music/" + track + ".mid";
			player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
			player.setLoopCount(-1);
			player.realize();
			setVolume(volume);
			player.start();
		} catch (Exception e) {
			player = null;
		}
	}

	/** Stops the music. */
	void stop() {
		playing = false;
		if (player != null) {
			player.close();
			player = null;
		}
	}
}
