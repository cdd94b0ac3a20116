/*
 * Wraps the parsed album list and can re-shape it into one single-entry map per album, keyed
 * "ALBUM", in list order.
 */
package com.allator.rockalpalo.Pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAlbums {
	public ArrayList<Album> albums;


	@Override
	public String toString() {
		return "Response [list=" + albums + "]";
	}

	public ArrayList<Album> getResults() {
		return albums;
	}

	public ArrayList<HashMap<String, Album>> getData() {
		ArrayList<HashMap<String, Album>> data = new ArrayList<HashMap<String, Album>>();
		// An empty albums list yields an empty result; a null one throws.
		for (int i = 0; i < albums.size(); i++) {
			HashMap<String, Album> map = new HashMap<String, Album>();
			map.put("ALBUM", albums.get(i));
			data.add(map);
		}
		return data;
	}
}
