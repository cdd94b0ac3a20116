/*
 * Holds the three result lists of one search, songs, artists and albums, each returned exactly as
 * stored.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;

public class DataSearch {
	public ArrayList<Song> songs;
	public ArrayList<Artist> artists;
	public ArrayList<Album> albums;


	public ArrayList<Song> getSongsResults() {
		return songs;
	}

	public ArrayList<Artist> getArtistResults() {
		return artists;
	}

	public ArrayList<Album> getAlbumsResults() {
		return albums;
	}
}
