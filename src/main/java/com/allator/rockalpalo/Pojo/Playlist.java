/*
 * Serializable playlist record holding id, name and image1, with getImage passing image1 and
 * Config.imageToLoad to Utils.ReplaceImage.
 */
package com.allator.rockalpalo.Pojo;

import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;

import java.io.Serializable;

public class Playlist implements Serializable {

	public String id;
	public String image1;
	public String name;


	public String getId() {
		return id;
	}

	public String getImage1() {
		return image1;
	}

	public String getName() {
		return name;
	}

	/**
	 * The raw image1 stays available through getImage1.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
