package com.allator.rockalpalo.rest;

import com.allator.rockalpalo.Pojo.AdvertisingOwnData;
import com.allator.rockalpalo.Pojo.DataAlbums;
import com.allator.rockalpalo.Pojo.DataApps;
import com.allator.rockalpalo.Pojo.DataArtist;
import com.allator.rockalpalo.Pojo.DataArtists;
import com.allator.rockalpalo.Pojo.DataArtistsSongs;
import com.allator.rockalpalo.Pojo.DataGenres;
import com.allator.rockalpalo.Pojo.DataPlaylist;
import com.allator.rockalpalo.Pojo.DataSearch;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * API for the REST web service
 * API para el servicio REST web
 */
public interface API {

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/ad-list.json")
    Call<DataApps> GetMoreApps();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/genres.json")
    Call<DataGenres> GetGenres();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistid, @Query("top") int top);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/genre-artists-songs.json")
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/artists-top.json")
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String artistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String search);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String id);

}
