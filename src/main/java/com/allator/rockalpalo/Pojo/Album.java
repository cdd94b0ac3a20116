/*
 * Serializable record of one album's fields, read through plain getters, with getImage deriving an
 * image reference from image1 via Utils.ReplaceImage and the shared Config.imageToLoad value.
 */
package com.allator.rockalpalo.Pojo;

import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;

import java.io.Serializable;

public class Album implements Serializable {

	public String id;
	public String album;
	public String artist;
	public String image1;
	public String songs;
	public String url;
	public String releaseDate;
	public String slug;

	public String getReleaseDate() {
		return releaseDate;
	}

	public String getId() {
		return id;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getImage1() {
		return image1;
	}

	public String getSongs() {
		return songs;
	}

	public String getUrl() {
		return url;
	}

	public String getSlug() {
		return slug;
	}

	/**
	 * Config.imageToLoad is read on each call, so the result follows its current value; getImage1
	 * returns the raw field.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
