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
import com.allator.rockalpalo.extras.Config;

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
    @GET(Config.TOP_ARTISTS_URL)
    Call<DataArtists> GetArtists();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.TOP_GENRES_URL)
    Call<DataGenres> GetGenres();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.ALBUMS_URL)
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.ARTISTS_DETAIL_URL)
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistid, @Query("top") int top);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.ALBUMS_DETAIL_URL)
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.GENRE_ARTISTS_SONGS_URL)
    Call<DataArtistsSongs> GetGenreDetailArtist(@Query("genreid") String genreid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.TOP_PLAYLISTS_URL)
    Call<DataPlaylist> GetPlaylistRecommended();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.PLAYLIST_DETAIL_URL)
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.TOP_ARTISTS)
    Call<DataArtists> GetTopArtists(@Query("top") int top);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.TOP_SONGS_URL)
    Call<DataSongs> GetTopSongs();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.ARTIST_URL)
    Call<DataArtist> GetArtist(@Query("id") String artistid);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.FULL_SEARCH)
    Call<DataSearch> GetFullSearch(@Query("q") String search);

    //Get lists of the information
    //Obtener la lista de informacion
    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    //Get lists of the information
    //Obtener la lista de informacion
    @GET(Config.SONG_DETAIL_URL)
    Call<DataSongs> GetSongDetail(@Query("id") String id);

}
