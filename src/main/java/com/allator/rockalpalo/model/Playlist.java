package com.allator.rockalpalo.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

//Entity for do the DB
//Entidad para base de datos
@Table(name = "Playlists")
public class Playlist extends Model {

    /**
     * Playlist row; songs point to it through their Playlist column.
     */
    @Column(name = "Name")
    public String name;

    /**
     * The song count is stored as its own column, not counted from the Songs table.
     */
    @Column(name = "TotalSongs")
    public int totalSongs;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }
}
