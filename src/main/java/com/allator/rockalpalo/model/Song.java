/*
 * ActiveAndroid entity for the "Songs" table. It holds a song's text fields, such as URL, MP3,
 * title, artist, album, duration and image, plus the Playlist row it belongs to. The playlist
 * column is a foreign key with cascade delete. Getters expose the string fields; the playlist is
 * reached through its public field.
 */
package com.allator.rockalpalo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

//Entity for do the DB
//Entidad para base de datos
@Table(name = "Songs")
public class Song extends Model {

    @Column(name = "Url")
    public String url;
    @Column(name = "Artist")
    public String artist;
    @Column(name = "Duration")
    public String duration;
    @Column(name = "Image1")
    public String image1;
    @Column(name = "Mp3")
    public String mp3;
    @Column(name = "Song")
    public String song;
    @Column(name = "Album")
    public String album;
    /**
     * String id stored in its own column, apart from Model's numeric row id.
     */
    @Column(name = "SongId")
    public String songId;
    /**
     * Stored as a reference to a Playlist row. With CASCADE, deleting that playlist row also
     * deletes this song row.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
