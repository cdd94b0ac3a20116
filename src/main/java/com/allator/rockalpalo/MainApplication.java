package com.allator.rockalpalo;

import android.app.Application;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Keeps the application context for the classes that have none (Config, NotificationHandler,
 * PlayerService), tracks whether ActivityMain is in the foreground for the notification buttons,
 * and starts Fresco and the local database before the first screen is inflated.
 */
public class MainApplication extends Application {

    private static Context mContext;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        Fresco.initialize(this);
        ActiveAndroid.initialize(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
