/*
 * Serializable artist record with getters and setters; image references are derived from image1
 * through Utils.ReplaceImage, either with the shared Config.imageToLoad or with the fixed argument
 * 7.
 */
package com.allator.rockalpalo.Pojo;

import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;

import java.io.Serializable;

public class Artist implements Serializable {

	public String id;
	public String artist;
	public String image1;
  /**
   * Defaults to "0"; only the exact string "1" makes hasImage7 true.
   */
  public String image7 = "0";
	public String songs;
	public String url;


	public String getId() {
		return id;
	}

	public String getArtist() {
		return artist;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getSongs() {
		return songs;
	}

	public String getUrl() {
		return url;
	}

  public boolean hasImage7() {return image7.equals("1");}

  /**
   * Reads image1, not image7; image7 only serves as the flag tested by hasImage7.
   */
  public String getImage7() {
    return Utils.ReplaceImage(image1, 7);
  }

  public void setId(String id) {this.id = id;}

  public void setArtist(String artist) {this.artist = artist;}

  public void setImage1(String image1) {this.image1 = image1;}

  public void setSongs(String songs) {this.songs = songs;}

  public void setUrl(String url) {
    this.url = url;
  }

  public void setImage7(String image7) {this.image7 = image7;}
}
