/*
 * Static helpers shared by the app's screens: image-URL size rewriting, seconds-to-clock
 * formatting, expiry windows, local database edits for favourite artists and playlists, popup
 * menus, and navigation to an artist page. Expiry windows are stored as "yyyy-MM-dd HH:mm:ss"
 * strings. The interstitial and list checks keep them in SharedPreferences named Config.CacheName
 * and publish the result through the static Config.ShowInterstitial and Config.GetExpireList
 * flags. The ad throttle keeps them in Config.getPreference() and returns a boolean. goToArtist
 * reads Config.GetExpireList, so the list check has to run before it for cached artist data to be
 * refreshed. Several methods cast the Context to ActivityMain, so callers must pass that activity.
 */
package com.allator.rockalpalo.extras;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataArtist;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.fragments.FragmentArtist;
import com.allator.rockalpalo.fragments.FragmentMyPlaylist;
import com.allator.rockalpalo.model.Playlist;
import com.allator.rockalpalo.model.Song;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * Swaps the size suffix of an image URL. For example, "a-3.jpg" with size 2 becomes "a-2.jpg".
     * Size 1 only replaces "-3.jpg", and sizes 3, 5 and 7 only replace "-1.jpg", so "a-3.jpg" with
     * size 5 comes back unchanged. A null or empty image, or any other size, returns "".
     */
    public static String ReplaceImage(String image, int size) {
        if (ValidateString(image)) {
            if (size == 1) {
                return image.replace("-3.jpg", "-1.jpg");
            } else if (size == 2) {
                image = image.replace("-3.jpg", "-2.jpg");
                return image.replace("-1.jpg", "-2.jpg");
            } else if (size == 3) {
                return image.replace("-1.jpg", "-3.jpg");
            } else if (size == 5) {
                return image.replace("-1.jpg", "-5.jpg");
            } else if (size == 7) {
                return image.replace("-1.jpg", "-7.jpg");
            }
        }
        return "";
    }

    /**
     * True only for a non-null string of length at least one; a string of spaces still counts as
     * valid.
     */
    public static boolean ValidateString(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Sets Config.ShowInterstitial to true only when a stored expiry exists and has passed; then
     * it starts a new window of Config.cacheDurationInterstitial minutes. Later calls inside that
     * window leave the flag false. On the first call nothing is stored yet, so it only starts a
     * window and leaves the flag false.
     */
    public static void getExpireInterstitialAd(Context context) {

        // Reset first so every path that does not find an expired window, including a parse
        // failure, ends with the flag false.
        Config.ShowInterstitial = false;

        SharedPreferences prefs = context.getSharedPreferences(Config.CacheName, context.MODE_PRIVATE);
        String expire_ad = prefs.getString(Config.CacheExpireInterstitial, null);

        if (expire_ad == null) {
            setExpireInterstitialAd(context);
        } else {
            try {

                Calendar c = Calendar.getInstance();
                // Now is formatted and parsed back so both dates are truncated to whole seconds
                // and read with the same pattern and time zone as the stored value.
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = dateformat.format(c.getTime());

                Date fromDate = dateformat.parse(currentDate);
                Date toDate = dateformat.parse(expire_ad);

                // Strictly earlier: an expiry equal to now, to the second, does not yet count as
                // passed.
                if (toDate.getTime() < fromDate.getTime()) {
                    Config.ShowInterstitial = true;
                    setExpireInterstitialAd(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Config.ShowInterstitial = false;
            }
        }
    }


    /**
     * Stores now plus Config.cacheDurationInterstitial minutes under
     * Config.CacheExpireInterstitial. With 60 minutes and now at 10:00:00, it stores "...10:00:00"
     * of the next hour. apply() updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    public static void setExpireInterstitialAd(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(Config.CacheName, context.MODE_PRIVATE);
        Calendar d = Calendar.getInstance();
        d.add(Calendar.MINUTE, Config.cacheDurationInterstitial);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateUpdate = dateformat.format(d.getTime());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Config.CacheExpireInterstitial, dateUpdate);
        editor.apply();
    }

    public static boolean isConnectedToInternet(Context context) {
        CheckInternetConnection checkInternetConnection = new CheckInternetConnection(context);
        return checkInternetConnection.isConnectingToInternet();
    }

    /**
     * Turns a count of seconds into "MM:SS". Example: 125 gives 2 minutes with 5 left over,
     * printed as "02:05"; 59 stays under the threshold and prints "00:59". Minutes are not wrapped
     * into hours, so 3725 prints "62:05".
     */
    public static String getTotalDuration(int time) {

        int minutes;
        if (time < 60) {
            minutes = 0;
        } else {
            minutes = time / 60;
            time = time % 60;
        }

        String TotalTime = (minutes < 10) ? "0" : "";
        TotalTime += minutes + ":";

        TotalTime += (time < 10) ? "0" : "";
        TotalTime += time;
        return TotalTime;
    }

    /**
     * Same pattern as the interstitial check, but for Config.GetExpireList, with a window of
     * Config.cacheMinDurationList minutes. A true flag makes goToArtist skip its cached artist
     * JSON and fetch again.
     */
    public static void getExpireList(Context context) {

        // Cleared first so a missing, unexpired or unparsable expiry all leave the list treated as
        // fresh.
        Config.GetExpireList = false;

        SharedPreferences prefs = context.getSharedPreferences(Config.CacheName, context.MODE_PRIVATE);
        String expire_cache = prefs.getString(Config.CacheExpireList, null);

        if (expire_cache == null) {
            setExpireList(context);
        } else {

            try {

                Calendar c = Calendar.getInstance();
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String currentDate = dateformat.format(c.getTime());

                Date fromDate = dateformat.parse(currentDate);
                Date toDate = dateformat.parse(expire_cache);

                if (toDate.getTime() < fromDate.getTime()) {
                    Config.GetExpireList = true;
                    setExpireList(context);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Config.GetExpireList = false;
            }
        }
    }

    /**
     * Stores now plus Config.cacheMinDurationList minutes as the next expiry for the list check.
     */
    public static void setExpireList(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(Config.CacheName, context.MODE_PRIVATE);
        Calendar d = Calendar.getInstance();
        d.add(Calendar.MINUTE, Config.cacheMinDurationList);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateUpdate = dateformat.format(d.getTime());

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Config.CacheExpireList, dateUpdate);
        editor.apply();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is visible. That
     * case maps to false, and any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Per-action throttle, keyed by the Action string in Config.getPreference(). Returns true and
     * opens a new window of `time` minutes when nothing is stored or the stored expiry has passed.
     * Example with time 30: the first call at 10:00 returns true and stores 10:30, a call at 10:15
     * returns false, and a call at 10:31 returns true and stores 11:01.
     */
    public static boolean setExpireAds(Context context, String Action, int time) {

        String dataSaved = Config.getPreference().getString(Action);

        // An empty stored value means no window has been started for this action.
        if (dataSaved.equals("") || dataSaved.length() == 0) {
            saveExpireAds(context, Action, time);
            return true;
        }

        try {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate = dateformat.format(c.getTime());

            Date fromDate = dateformat.parse(currentDate);
            Date toDate = dateformat.parse(dataSaved);

            Log.d("LOG", "AD CURRENT DATE: " + currentDate);
            Log.d("LOG", "AD EXPIRE DATE: " + dataSaved);

            // Within the window the stored expiry is left untouched, so repeated calls do not
            // extend it.
            if (toDate.getTime() < fromDate.getTime()) {
                saveExpireAds(context, Action, time);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a date fails to parse; the action is then treated as still throttled.
        return false;
    }

    /**
     * Writes now plus `time` minutes under the action key, in the same pattern that setExpireAds
     * parses.
     */
    private static void saveExpireAds(Context context, String Action, int time) {
        Calendar d = Calendar.getInstance();
        d.add(Calendar.MINUTE, time);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateUpdate = dateformat.format(d.getTime());
        Config.getPreference().putString(Action, dateUpdate);
    }


    /**
     * Toggles a favourite artist. If a row with this ArtistId exists, all matching rows are
     * deleted and it returns false. Otherwise the four-argument overload inserts a row and shows a
     * toast, and it returns true.
     */
    public static boolean AddArtist(Context context, Artist artist) {

        List<com.allator.rockalpalo.model.Artist> artistList = new Select().from(com.allator.rockalpalo.model.Artist.class)
                .where("ArtistId = ?", artist.getId()).execute();

        if (artistList.size() > 0) {

            new Delete().from(com.allator.rockalpalo.model.Artist.class).where("ArtistId = ?", artist.getId()).execute();
            return false;

        } else {
            AddArtist(context, artist.getId(), artist.getArtist(), artist.getImage1());
            return true;
        }
    }

    /**
     * Also a toggle on its own: it inserts a row with a confirmation toast when no row has this
     * ArtistId, and silently deletes the existing rows otherwise.
     */
    public static void AddArtist(Context context, String artistId, String artist, String image) {

        List<com.allator.rockalpalo.model.Artist> artistList = new Select().from(com.allator.rockalpalo.model.Artist.class)
                .where("ArtistId = ?", artistId).execute();

        if (artistList.size() == 0) {

            com.allator.rockalpalo.model.Artist mArtist = new com.allator.rockalpalo.model.Artist();
            mArtist.artistId = artistId;
            mArtist.artist = artist;
            mArtist.image = image;
            mArtist.save();
            Toast.makeText(context, context.getResources().getString(R.string.artist_save), Toast.LENGTH_SHORT).show();
        } else {
            new Delete().from(com.allator.rockalpalo.model.Artist.class).where("ArtistId = ?", artistId).execute();
        }
    }

    /**
     * Shows the playlist popup. "Delete" asks for confirmation and "update" asks for a new name in
     * a text field. Both refresh the list through the static FragmentMyPlaylist.getMyPlaylist()
     * after changing the database. Unknown items return false so the popup does not treat them as
     * handled.
     */
    public static void showMenuOptionsPlaylist(final Context context, View view, final Playlist playlist) {

        final PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_playlist_delete:

                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.app_name));
                            builder.setMessage(context.getResources().getString(R.string.message_delete_playlist));
                            builder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // Song rows pointing at this playlist are removed first, so no
                                    // song is left referring to a playlist id that no longer
                                    // exists.
                                    new Delete().from(Song.class).where("Playlist = ?", playlist.getId()).execute();
                                    new Delete().from(Playlist.class).where("Id = ?", playlist.getId()).execute();

                                    Toast.makeText(context, context.getResources().getString(R.string.playlist_removed), Toast.LENGTH_SHORT).show();
                                    FragmentMyPlaylist.getMyPlaylist();

                                }
                            });

                            builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            builder.show();
                        } catch (Exception e) {
                            // Any failure while building or showing the dialog is reported in a
                            // toast instead of propagating out of the menu callback.
                            Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case R.id.menu_playlist_update:

                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getResources().getString(R.string.app_name));
                            builder.setMessage(context.getResources().getString(R.string.message_update_playlist));
                            final EditText input = new EditText(context);
                            builder.setView(input);
                            builder.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {

                                    // The text is read when OK is pressed, not when the dialog is
                                    // built.
                                    String newName = input.getText().toString();

                                    // An empty name closes the dialog with no change; a name made
                                    // only of spaces is accepted.
                                    if (!newName.equals("")) {
                                        // Loads the stored row by id and changes only its name, so
                                        // the save keeps the database's current values for the
                                        // other columns, such as the song count.
                                        Playlist mPlaylist = Playlist.load(Playlist.class, playlist.getId());
                                        mPlaylist.name = newName;
                                        mPlaylist.save();

                                        Toast.makeText(context, context.getResources().getString(R.string.playlist_edit_ok), Toast.LENGTH_SHORT).show();
                                        FragmentMyPlaylist.getMyPlaylist();
                                    }

                                }
                            });

                            builder.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            builder.show();


                        } catch (Exception e) {
                            Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Adds a song to a playlist unless it is already there, copying the fields from the network
     * object into a local Song row linked to the playlist. The lookup filters on both SongId and
     * Playlist. A duplicate is a silent no-op, even when ShowMessage is true. ShowMessage is
     * unboxed, so it must not be null.
     */
    public static void AddSongToPlaylist(Context context, Playlist playlist, com.allator.rockalpalo.Pojo.Song song, Boolean ShowMessage) {

        List<Song> songList = new Select().from(Song.class)
                .where("SongId = ?", song.getId())
                .where("Playlist = ?", playlist.getId()).execute();

        if (songList.size() == 0) {

            Song mItem = new Song();
            mItem.songId = song.getId();
            mItem.album = song.getAlbum();
            mItem.artist = song.getArtist();
            mItem.duration = song.getDuration();
            mItem.image1 = song.image1;
            mItem.mp3 = song.getMp3();
            mItem.song = song.getSong();
            mItem.url = song.url;
            // Linking the row to the playlist is what lets the playlist delete remove it through
            // the "Playlist = ?" query.
            mItem.playlist = playlist;

            mItem.save();

            // Reloads the stored playlist and increments its totalSongs counter, so the count
            // changes only when a row was actually inserted.
            Playlist mPlaylist = Playlist.load(Playlist.class, playlist.getId());
            mPlaylist.totalSongs += 1;
            mPlaylist.save();

            if (ShowMessage) {
                Toast.makeText(context, context.getResources().getString(R.string.message_add_2), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Builds a share link from a fixed prefix plus the song URL (prefix alone when the URL is
     * null) and opens the system share chooser. It then reports a "share_song" event through
     * ActivityMain, passing "URL_EMPTY" when there is no URL.
     */
    public static void ShareLink(Context context, String songId, String songURL) {

        String mLink = "http://www.songlink.example" + (songURL != null ? songURL : "");
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mLink);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share)));

        // The cast throws ClassCastException if the context is not ActivityMain; the chooser has
        // already been started by then.
        ActivityMain mContext = (ActivityMain)context;

        String link = songURL;

        if (link == null) {
            link = "URL_EMPTY";
        }
        mContext.FirebaseSendEvent(songId, link, "share_song");
    }

    /**
     * Album popup. "Add to playlist" fetches the album's songs asynchronously and passes them to
     * ActivityMain.showMyPlaylist. The menu click returns true right away, before the response
     * arrives. An unsuccessful response or a null body does nothing, and a network failure shows
     * an error toast.
     */
    public static void showMenuOptionsAlbum(final Context context, View view, final Album album) {

        final PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_album, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.menu_add_album_to_playlist) {

                    Call<DataSongs> call = RestClient.getApiService().GetAlbumDetailSongs(album.getId());
                    call.enqueue(new Callback<DataSongs>() {
                        @Override
                        public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {

                            if (response.isSuccessful()) {

                                DataSongs data = response.body();

                                if (data != null) {
                                    ArrayList<com.allator.rockalpalo.Pojo.Song> songs = data.getResults();
                                    ActivityMain mContext = (ActivityMain)context;
                                    mContext.showMyPlaylist(songs);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<DataSongs> call, Throwable t) {
                            Toast.makeText(context, "Album Song: " + context.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
                        }
                    });

                    return true;
                } else {
                    return false;
                }
            }
        });
        popup.show();
    }

    /**
     * Default overload that keeps the add-to-playlist entry visible.
     */
    public static void showMenuOptionsSong(final Context context, View view, final com.allator.rockalpalo.Pojo.Song song) {
        showMenuOptionsSong(context, view, song, true);
    }

    public static void showMenuOptionsSong(final Context context, View view, final com.allator.rockalpalo.Pojo.Song song, boolean ShowMyPlaylist) {

        final PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_song, popup.getMenu());



        // Hides by position, so it acts on whichever item comes first in menu_song.
        if (!ShowMyPlaylist) {
            popup.getMenu().getItem(0).setVisible(false);
        }

        // Each menu item hands off to ActivityMain or to a helper here and returns true; unknown
        // ids return false.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                switch (id) {
                    case R.id.menu_add_playlist:

                        ((ActivityMain) context).showMyPlaylist(song);
                        return true;
                    case R.id.menu_go_to_artist:
                        goToArtist(context, song.getArtistId());
                        return true;
                    case R.id.menu_shared_song:

                        ShareLink(context, song.getId(), song.getUrl());
                        return true;
                    case R.id.menu_show_lyrics:

                        ((ActivityMain) context).showLyrics(song);
                        return true;
                    default:
                        return false;
                }

            }
        });
        popup.show();
    }

    /**
     * Opens an artist page; a null id does nothing. The JSON cached under "/artist.json." plus the
     * id is used when present and Config.GetExpireList is false. Otherwise the artist is fetched
     * and the whole response is cached before the page opens. Both paths hide the big player after
     * the fragment replace.
     */
    public static void goToArtist(final Context context, String artistId) {

        if (artistId == null) {
            return;
        }

        String url_cache = "/artist.json." + artistId;

        // Config.GetExpireList is true only after a getExpireList call found the list window
        // expired, which forces a network refresh here.
        if (!Config.getPreference().getString(url_cache).equals("") && !Config.GetExpireList) {

            String jsonString = Config.getPreference().getString(url_cache);
            Type type = new TypeToken<DataArtist>() {
            }.getType();
            // Parses the cached response back into the same DataArtist shape that the network
            // branch stores.
            DataArtist data = new Gson().fromJson(jsonString, type);
            Artist artist = data.getResults();
            openArtist(artist, context);

            ActivityMain mContext = (ActivityMain) context;

            mContext.hideBigPlayer();

        } else {
            Call<DataArtist> call = RestClient.getApiService().GetArtist(artistId);
            call.enqueue(new Callback<DataArtist>() {
                @Override
                public void onResponse(Call<DataArtist> call, Response<DataArtist> response) {

                    if (response.isSuccessful()) {

                        DataArtist data = response.body();

                        if (data != null) {
                            Artist artist = data.getResults();
                            // Serialises the whole response, not just the artist, so the cache
                            // branch can parse it back as DataArtist.
                            String json = new Gson().toJson(data);
                            Config.getPreference().putString(url_cache, json);


                            openArtist(artist, context);

                            ActivityMain mContext = (ActivityMain) context;

                            mContext.hideBigPlayer();

                        }
                    }
                }

                // Network failure is ignored: no page opens and no message is shown.
                @Override
                public void onFailure(Call<DataArtist> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Replaces the content of main_layout with the artist fragment and adds the transaction to the
     * back stack, so Back returns to the previous screen. commitAllowingStateLoss avoids the
     * IllegalStateException a plain commit throws if the activity has already saved its state when
     * an async callback arrives.
     */
    private static void openArtist(Artist artist, Context context) {
        FragmentArtist mFragment = FragmentArtist.newInstance(artist);
        FragmentTransaction ft = ((ActivityMain) context).getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.main_layout, mFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * True when at least one favourite row has this ArtistId; a failed query is logged and counts
     * as not a favourite.
     */
    public static boolean VerifyArtistFavorite(String artistId) {
        int totalArtist = 0;
        try {
            List<com.allator.rockalpalo.model.Artist> artistList = new Select().from(com.allator.rockalpalo.model.Artist.class)
                    .where("ArtistId = ?", artistId).execute();

            totalArtist = artistList.size();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalArtist > 0;
    }


    /**
     * Builds a default ad request with no extra targeting or extras.
     */
    public static AdRequest newAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }



}
