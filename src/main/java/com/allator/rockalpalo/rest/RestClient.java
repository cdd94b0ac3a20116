package com.allator.rockalpalo.rest;

import android.os.Handler;
import android.os.Looper;

import com.allator.rockalpalo.extras.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit implementation of API once, on Config.BASE_URL with the Gson converter.
 * Callbacks are posted to the main thread, since they update views directly.
 */
public class RestClient {

    private static API mApiService;

    public static API getApiService() {
        if (mApiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler mHandler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            mHandler.post(command);
                        }
                    })
                    .build();
            mApiService = retrofit.create(API.class);
        }
        return mApiService;
    }
}
