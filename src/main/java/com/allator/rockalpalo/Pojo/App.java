package com.allator.rockalpalo.Pojo;

import java.io.Serializable;

/**
 * Another app offered on the more-apps screen; id is its package name.
 */
public class App implements Serializable {

	public String id;
	public String title;
	public String image;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}
}
