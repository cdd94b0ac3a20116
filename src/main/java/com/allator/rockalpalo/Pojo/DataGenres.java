/*
 * Wraps the parsed genre list and returns that field directly.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;

public class DataGenres {
	public ArrayList<Genre> genres;


	@Override
	public String toString() {
		return "Response [list=" + genres + "]";
	}

	public ArrayList<Genre> getResults() {
		return genres;
	}
}
