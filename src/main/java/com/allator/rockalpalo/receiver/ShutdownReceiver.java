/*
 * Broadcast receiver that releases the player through PlayerService.externalRelease for any
 * intent, without checking its action.
 */
package com.allator.rockalpalo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allator.rockalpalo.services.PlayerService;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayerService.externalRelease();
    }
}
