/*
 * Handles the playback notification's button intents by switching on the intent action. Play,
 * pause, close, next and previous call the static controls of PlayerService, and close and skip
 * also call NotificationHandler. Pause and close mark the pause as done by the user. After each
 * action a refresh broadcast goes out, but only while the app's activity is visible. Play, pause
 * and close send the play/pause refresh; next and previous send the REPRO refresh. Any other
 * action does nothing.
 */
package com.allator.rockalpalo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allator.rockalpalo.MainApplication;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.NotificationHandler;
import com.allator.rockalpalo.services.PlayerService;

public class NotificationButtonsReceiver extends BroadcastReceiver {

    public static final String BROADCAST_ACTION_REFRESH_PLAY_PAUSE = "com.allator.rockalpalo.action.UPDATE_PLAY_PAUSE";
    public static final String BROADCAST_ACTION_REFRESH_REPRO = "com.allator.rockalpalo.action.UPDATE_REPRO";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String needs a non-null value, so an intent without an action throws
        // NullPointerException here.
        switch (action) {
            case Config.NOTIFICATION_PLAY:
                PlayerService.playSong();
                if(MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_PAUSE:
                PlayerService.pause();
                // Marks the pause as the user's own choice in PlayerService's shared static state.
                PlayerService.pausedByUser = true;
                if(MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_CLOSE:
                PlayerService.pause();
                PlayerService.pausedByUser = true;
                // Close does more than pause: it also removes the notification itself.
                NotificationHandler.delete();
                if(MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
                break;
            case Config.NOTIFICATION_NEXT:
                // The notification buttons are disabled before the track change is requested.
                NotificationHandler.disableButtons();
                PlayerService.next();
                // Skipping changes the current track, so the REPRO refresh is sent instead of the
                // play/pause one.
                if(MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
            case Config.NOTIFICATION_PREVIOUS:
                NotificationHandler.disableButtons();
                PlayerService.previous();
                if(MainApplication.isActivityVisible()) context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_REPRO));
                break;
        }
    }
}
