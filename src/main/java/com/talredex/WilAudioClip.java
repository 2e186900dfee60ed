package com.talredex;

import android.media.MediaPlayer;

/**
 * One raw sound resource played through a MediaPlayer, made from the context the game keeps.
 * Type 1 is music and type 0 an effect (see WilMusicManager). stop releases the player, so the
 * next play or loop starts the clip afresh.
 */
public class WilAudioClip {
	private int rawId;
	private int type;
	private MediaPlayer player;

	public WilAudioClip(int rawId, int type) {
		this.rawId = rawId;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void play() {
		start(false);
	}

	public void loop() {
		start(true);
	}

	private void start(boolean looping) {
		if (player == null)
			player = MediaPlayer.create(WilSettings.context, rawId);
		player.setLooping(looping);
		player.start();
	}

	public void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public void onDestroy() {
		stop();
	}
}
