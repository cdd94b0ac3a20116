/*
 * Builds and updates the single ongoing player notification for the current song, shown with
 * custom small and expanded layouts whose buttons broadcast to NotificationButtonsReceiver. The
 * notification, its builder, both RemoteViews and the manager are cached in static fields and are
 * recreated when a method passes forceDestroy true. create rebuilds everything for the current
 * song, sets a created flag kept through Config.getPreference() and starts the service in the
 * foreground. setPause and disableButtons act only while that flag is set, setPlay sets it itself,
 * and delete clears it and removes the notification. Glide loads artwork asynchronously into the
 * cached notification.
 */
package com.allator.rockalpalo.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.MainApplication;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.receiver.NotificationButtonsReceiver;
import com.allator.rockalpalo.services.PlayerService;

public class NotificationHandler {

    /**
     * Preference key for the created flag, derived from Config.BASENAME in upper case, so the key
     * changes if that name changes.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION."+Config.BASENAME.toUpperCase()+".CREATE";
    /**
     * Shared by startForeground, notify, cancel and each NotificationTarget; they must agree so
     * every update replaces the same notification instead of posting a second one.
     */
    public final static Integer NOTIFICATION_ID = 1;
    /**
     * Used both when registering the channel and when creating the builder; on Android O and later
     * a notification posted to an unregistered channel id is not shown.
     */
    private static String CHANNEL_ID = "com.allator.rockalpalo.01";

    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;
    private static NotificationTarget notificationTarget;
    public static Notification mNotification;
    public static NotificationCompat.Builder mNotificationBuilder;
    public static NotificationManagerCompat mNotificationManager;




    /**
     * Records whether create or setPlay has run without a later delete; setPause and
     * disableButtons read it through getCreate and do nothing while it is false, which is also the
     * default.
     */
    private static void setCreate(boolean b) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, b);
    }

    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }



    private static Notification getNotification() {
        return getNotification(false);
    }

    /**
     * Returns the cached notification, building one when none exists; with forceDestroy true the
     * builder is recreated too, so the result carries only the builder's settings, and flags or a
     * bigContentView set earlier are gone until set again.
     */
    private static Notification getNotification(boolean forceDestroy){
        if (mNotification == null || forceDestroy) {
            mNotification = getNotificationBuilder(forceDestroy).build();
        }
        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder(){
        return getNotificationBuilder(false);
    }
    /**
     * Recreating the builder reruns createNotificationBuilder, which reads the current song again
     * and, on Android O and later, registers the channel again.
     */
    private static NotificationCompat.Builder getNotificationBuilder(boolean forceDestroy){
        if(mNotificationBuilder == null || forceDestroy){
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    /**
     * Created lazily from the application context and then reused; disableButtons and delete post
     * and cancel through it.
     */
    private static NotificationManagerCompat getNotificationManager(){
        if(mNotificationManager == null){
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        }
        return mNotificationManager;
    }

    private static RemoteViews getSmallRemoteViews(){
        return getSmallRemoteViews(false);
    }
    /**
     * The views are mutated in place while a song plays. create passes forceDestroy true, so each
     * song starts from fresh views with their click intents and initial visibility, and the actions
     * set on the old ones do not pile up.
     */
    private static RemoteViews getSmallRemoteViews(boolean forceDestroy){
        if(mSmallRemoteViews == null || forceDestroy){
            // The field is set before initSmallRemoteViews runs because that method reaches the
            // views through getSmallRemoteViews(); with the field still null, each call would
            // create and initialise another instance without end.
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews(){
        return getBigRemoteViews(false);
    }
    private static RemoteViews getBigRemoteViews(boolean forceDestroy){
        if(mBigRemoteViews == null || forceDestroy){
            // Same ordering as for the small views, for the same reason.
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    private static void initSmallRemoteViews(){
        // All button PendingIntents use request code 0, so only their different actions keep them
        // apart; intents that differ only in extras would resolve to one shared PendingIntent.
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE), 0));
        getSmallRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT), 0));
        // New views start in the loading state, with the spinner shown and play and pause hidden
        // until setPlay or setPause picks one.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

        setupUIPlayer(getSmallRemoteViews());
    }

    private static void initBigRemoteViews(){
        // bigContentView exists only from API 16, so below that the expanded layout is created but
        // gets no intents or content.
        if (Build.VERSION.SDK_INT >= 16) {
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_close, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_CLOSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_play, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PLAY), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_pause, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PAUSE), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_next, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_NEXT), 0));
            getBigRemoteViews().setOnClickPendingIntent(R.id.not_prev, PendingIntent.getBroadcast(MainApplication.getAppContext(), 0, new Intent(MainApplication.getAppContext(), NotificationButtonsReceiver.class).setAction(Config.NOTIFICATION_PREVIOUS), 0));
            getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_next, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.GONE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev, View.VISIBLE);
            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);

            setupUIPlayer(getBigRemoteViews());
        }
    }
    private static int PRIORITY_HIGH = 1;


    private static boolean create = false;

    private static void setupUIPlayer(RemoteViews remoteView){
        // Reads the song at Config's current position and casts it to Song; each layout shows
        // whatever song is current when it is initialised.
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());
        remoteView.setTextViewText(R.id.not_song, song.getSong());
        String album = song.getAlbum();
        // A null or empty album hides the row and blanks its text.
        if(album != null && album.length() != 0 ) {
            remoteView.setViewVisibility(R.id.not_album, View.VISIBLE);
            remoteView.setTextViewText(R.id.not_album, song.getAlbum());
        }
        else{
            remoteView.setViewVisibility(R.id.not_album, View.GONE);
            remoteView.setTextViewText(R.id.not_album, "");
        }
        remoteView.setTextViewText(R.id.not_artist, song.getArtist());

        // A song with a non-empty id loads its image URL with the bundled default as placeholder;
        // an empty id loads only the bundled default.
        if( !song.getId().equals("") )
            putImageRemoteView(MainApplication.getAppContext(), remoteView, song.getImage());
        else
            putImageRemoteView2(MainApplication.getAppContext(), remoteView);
    }

    private static void putImageRemoteView2(Context context, RemoteViews remoteViews){
        try {
            // The target captures the notification current at this call; when the bitmap arrives,
            // Glide sets it on not_image and reposts that object under NOTIFICATION_ID. Any
            // exception here is only logged.
            notificationTarget = new NotificationTarget(context, R.id.not_image, remoteViews, getNotification(), NOTIFICATION_ID);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.ic_music_default)
                    .into(notificationTarget);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void putImageRemoteView(Context context, RemoteViews remoteViews, String url){
        try {
            // Same flow as putImageRemoteView2, except that the bitmap comes from url, with the
            // bundled default set as placeholder.
            notificationTarget = new NotificationTarget(context, R.id.not_image, remoteViews, getNotification(), NOTIFICATION_ID);
            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_music_default))
                    .into(notificationTarget);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static NotificationCompat.Builder createNotificationBuilder(){
        Song song = (Song) Config.getCurrentData().get(Config.getCurrentPosition());

        Intent newIntent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        newIntent.putExtra(Config.SHOWBIGPLAYER, true);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tapping opens ActivityMain with SHOWBIGPLAYER set. CLEAR_TOP with SINGLE_TOP lets an
        // existing instance receive the intent instead of stacking a new one, and
        // FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent.
        PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "rockalpalo_chanel_name";
            String description = "rockalpalo_chanel_description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Sound is cleared on the channel so posts to it make no sound.
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Title, text and ticker all read "song - artist", so a song Intro by Band gives "Intro -
        // Band". setOngoing with auto-cancel off keeps a swipe or a tap from dismissing it.
        return new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID )
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent(contentIntent);
    }

    /**
     * PlayerService.mPlayerService must already be set, since the notification is posted through
     * its startForeground.
     */
    public static Notification create(){
        Config.imageToLoad = 2;
        setCreate(true);

        // The rebuilt builder still holds the previous small views, so contentView is replaced
        // with fresh ones right after. FLAG_NO_CLEAR keeps clear-all from removing the
        // notification.
        getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
        getNotification().contentView = getSmallRemoteViews(true);
        // Both layouts are made afresh in the loading state, with the artwork for the current
        // song.
        getBigRemoteViews(true);
        if (Build.VERSION.SDK_INT >= 16)
            getNotification().bigContentView = getBigRemoteViews();

        // Posts the notification and makes the service foreground; the cached notification is then
        // returned to the caller.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());

        return getNotification();
    }

    /**
     * Shows play and hides pause and the spinner on both layouts, only while the created flag is
     * set; exceptions, such as an unset service, are only logged.
     */
    public static void setPause(){
        try {
            if (getCreate()) {
                // The rebuild drops bigContentView, so it is reassigned below before posting. The
                // small views come back through the builder's setContent, which reuses the cached
                // instance.
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_play, View.VISIBLE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                // Calling startForeground again with the same id updates the posted notification.
                PlayerService.mPlayerService.startForeground(NotificationHandler.NOTIFICATION_ID, getNotification());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirror of setPause that shows pause instead of play; it sets the created flag before
     * checking it, so it proceeds even without an earlier create or after delete.
     */
    public static void setPlay(){
        try {
            setCreate(true);
            if(getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);


                if (Build.VERSION.SDK_INT >= 16) {
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_pause, View.VISIBLE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.GONE);
                    getNotification().bigContentView = getBigRemoteViews();
                }
                PlayerService.mPlayerService.startForeground(NotificationHandler.NOTIFICATION_ID, getNotification());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts both layouts into the loading state with navigation off. The small layout hides prev
     * and its disabled variant, and the big one swaps next and prev for their disabled variants.
     */
    public static void disableButtons(){
        try {
            if(getCreate()) {
                getNotification(true).flags |= Notification.FLAG_NO_CLEAR;
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                NotificationHandler.getSmallRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);


                if (Build.VERSION.SDK_INT >= 16) {
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_next, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_next_disabled, View.VISIBLE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_prev, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled, View.VISIBLE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_play, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_pause, View.GONE);
                    NotificationHandler.getBigRemoteViews().setViewVisibility(R.id.not_loading_song, View.VISIBLE);
                    getNotification().bigContentView = getBigRemoteViews();
                }

                // The service leaves the foreground but keeps the notification, which the manager
                // then updates. Only create restores next and prev, since it builds fresh layouts;
                // setPlay and setPause change only play, pause and loading.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NotificationHandler.NOTIFICATION_ID, getNotification());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Clears the created flag first, so later setPause and disableButtons calls are ignored. It
     * then removes the foreground notification and also cancels the id; the cached views and
     * notification stay in their fields.
     */
    public static void delete(){
        try {

            setCreate(false);
            PlayerService.mPlayerService.stopForeground(true);
            if(MainApplication.getAppContext()!=null)
                getNotificationManager().cancel(NOTIFICATION_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
