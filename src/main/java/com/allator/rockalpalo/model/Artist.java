/*
 * ActiveAndroid entity mapped to the "Artists" table. It stores an artist's id, name and image as
 * string columns, with read-only getters.
 */
package com.allator.rockalpalo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

//Entity for do the DB
//Entidad para base de datos
@Table(name = "Artists")
public class Artist extends Model {

    /**
     * A separate string column, distinct from the numeric row id that Model manages.
     */
    @Column(name = "ArtistId")
    public String artistId;
    @Column(name = "artist")
    public String artist;
    @Column(name = "Image")
    public String image;

    public String getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
