/*
 * Lists the playback states as an enum; only Paused is defined.
 */
package com.velvomex.empatbahasa;

public class PlaybackState {
	public enum State {
		Paused
	}
}
