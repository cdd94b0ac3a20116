package com.allator.rockalpalo.Pojo;

import java.io.Serializable;

/**
 * One cross-promotion ad of the own-ads layer; id is the promoted package name.
 */
public class AdvertisingOwn implements Serializable {

	public String id;
	public String image;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}
}
