/*
 * Wraps the parsed playlist list and returns that same list from getResults.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;

public class DataPlaylist {
	public ArrayList<Playlist> playlists;


	@Override
	public String toString() {
		return "Response [list=" + playlists + "]";
	}

	public ArrayList<Playlist> getResults() {
		return playlists;
	}
}
