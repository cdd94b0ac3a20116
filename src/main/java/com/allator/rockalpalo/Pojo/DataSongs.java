/*
 * Wraps the parsed song list and returns copies of it, optionally sorted by title or shuffled and
 * capped.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataSongs {
	public ArrayList<Song> songs;


	@Override
	public String toString() {
		return "Response [list=" + songs + "]";
	}

	public ArrayList<Song> getResults() {
		return songs;
	}

	/**
	 * Sorting reorders the field list itself, so later calls see that order; the returned list is
	 * a new shallow copy.
	 */
	public ArrayList<Song> getResults(boolean withSort) {
		if (withSort) {
			// to sort the objects
			Collections.sort(songs, new Comparator<Song>() {
				@Override
				public int compare(Song s1, Song s2) {
					return s1.getSong().compareTo(s2.getSong());
				}
			});
		}

		ArrayList<Song> data = new ArrayList<Song>();
		for (int i = 0; i < songs.size(); i++) {
			data.add(i, songs.get(i));
		}
		return data;
	}

	/**
	 * With 10 songs, a maxSongsNr of 25 yields 10 and 3 yields the first three; shuffling reorders
	 * the field itself.
	 */
	public ArrayList<Song> getResults(int maxSongsNr, boolean withShuffle) {
		if (maxSongsNr > songs.size()) {
			maxSongsNr = songs.size();
		}
		if (withShuffle) {
			// to shuffle the objects
			Collections.shuffle(songs);
		}
		ArrayList<Song> data = new ArrayList<Song>();
		for (int i = 0; i < maxSongsNr; i++) {
			data.add(i, songs.get(i));
		}
		return data;
	}
}
