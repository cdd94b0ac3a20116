/*
 * Serializable genre record read through getters, with getImage deriving an image reference from
 * image1 via Utils.ReplaceImage and Config.imageToLoad.
 */
package com.allator.rockalpalo.Pojo;

import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;

import java.io.Serializable;

public class Genre implements Serializable {

	public String id;
	public String genre;
	public String slug;
	public String image1;
	public String url;


	public String getId() {
		return id;
	}

	public String getGenre() {
		return genre;
	}

	public String getSlug() {
		return slug;
	}

	public String getImage1() {
		return image1;
	}

	/**
	 * Config.imageToLoad is read on each call, while getImage1 returns image1 unchanged.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getUrl() {
		return url;
	}
}
