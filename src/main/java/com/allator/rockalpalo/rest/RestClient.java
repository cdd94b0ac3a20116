package com.allator.rockalpalo.rest;

import com.allator.rockalpalo.extras.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit implementation of API once, on Config.BASE_URL with the Gson converter.
 */
public class RestClient {

    private static API mApiService;

    public static API getApiService() {
        if (mApiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Config.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mApiService = retrofit.create(API.class);
        }
        return mApiService;
    }
}
