/*
 * Serializable song record; its image getters fall back from image1 to albumImage1 or an album
 * path, then to an artist path, both built by splitting url on "/" and passed through
 * Utils.ReplaceImage.
 */
package com.allator.rockalpalo.Pojo;

import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;

import java.io.Serializable;

public class Song implements Serializable {

	public String id;
	/**
	 * Null marks a missing image and drives the fallbacks in getImage1, getImage and
	 * getAlbumImage.
	 */
	public String image1 = null;
	public String song;
	public String lyrics;
	public String artist;
	public String album;
	public String mp3;
	public String duration;
	public String artistId;
	public String url;

	public String localFile;
  /**
   * When set, getAlbumImage uses it instead of building an album path.
   */
  public String albumImage1;


	public String getLocalFile() {
		return localFile;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getArtistId() {
		return artistId;
	}

	public String getDuration() {
		return duration;
	}

	public String getId() {
		return id;
	}

	public String getImage1() {
    // Unlike getImage, a null image1 goes straight to the artist image, and a set one uses the
    // fixed argument 1.
    if (image1 == null) {
      return getArtistImage();
    }
    else {
      return Utils.ReplaceImage(image1, 1);
    }
	}

	public String getImage() {
		// A null image1 falls back to the album image when album is named, else to the artist
		// image.
		if (image1 == null && album != null) {
			return getAlbumImage();
		}
		else if (image1 == null && album == null) {
			return getArtistImage();
		}
		else {
			return Utils.ReplaceImage(image1, Config.imageToLoad);
		}
	}

	public String getMp3() {
		return mp3;
	}

	public String getSong() {
		return song;
	}

	public String getLyrics() {
		return lyrics;
	}

	public String getUrl() {
		return url;
	}

  public String getArtistImage() {
    String[] urlSlugs;
    // Example: url "/some-band/some-album" splits to "", "some-band", "some-album"; segment 1
    // gives the folder "s" and file some-band-1.jpg. Fewer segments or an empty segment 1 throw.
    urlSlugs = getUrl().split("/");
    return Utils.ReplaceImage(
        "http://cdn.tunesite.example/artists/"+
            urlSlugs[1].substring(0,1).toLowerCase()
            + "/"
            +urlSlugs[1]+"/"+urlSlugs[1]+"-1.jpg", Config.imageToLoad);
  }

  public String getAlbumImage() {
    if (image1 == null && album == null) {
      return getArtistImage();
    }
    else if (albumImage1 == null) {
      // The folder letter comes from the artist field, the file name from url segment 2 plus
      // "-2.jpg".
      String[] urlSlugs;
      urlSlugs = getUrl().split("/");
      return Utils.ReplaceImage(
          "http://cdn.tunesite.example/artists/"+
              getArtist().substring(0,1).toLowerCase()
              + "/"
              +urlSlugs[1]+"/albums/"+urlSlugs[2]+"-2.jpg",
          Config.imageToLoad);
    }
    else {
      return Utils.ReplaceImage(albumImage1, Config.imageToLoad);
    }
  }

  public void setAlbum(String album) {
    this.album = album;
  }

  public void setArtist(String artist) {
    this.artist = artist;
  }

  public void setArtistId(String artistId) {this.artistId = artistId;}

  public void setDuration(String duration) {this.duration = duration;}

  public void setId(String id) {this.id = id;}

  public void setImage1(String image1) {this.image1 = image1;}

  public void setMp3(String mp3) {this.mp3 = mp3;}

  public void setSong(String song) {this.song = song;}

  public void setUrl(String url) {this.url = url;}

  public void setLocalFile(String localFile) {
    this.localFile = localFile;
  }
}
