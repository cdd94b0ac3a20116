/*
 * Wraps one response carrying both an artist list and a song list, each returned directly by its
 * own getter.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;

public class DataArtistsSongs {
	public ArrayList<Artist> artists;
	public ArrayList<Song> songs;


	@Override
	public String toString() {
		return "Response [listArtists=" + artists + ", listSongs=" + songs + "]";
	}

	public ArrayList<Artist> getResults() {
		return artists;
	}

	public ArrayList<Song> getResultsSongs() {
		return songs;
	}
}
