/*
 * Wraps the parsed artist list; getResults returns the field itself, not a copy.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;

public class DataArtists {
	public ArrayList<Artist> artists;


	@Override
	public String toString() {
		return "Response [list=" + artists + "]";
	}

	public ArrayList<Artist> getResults() {
		return artists;
	}
}
