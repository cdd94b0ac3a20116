/*
 * Wraps the app's default SharedPreferences with typed getters and setters, and every put goes
 * through edit().apply(). With apply, the new value is visible to the next get at once, while the
 * disk write happens in the background. Lists are stored as one JSON string by putListObject and
 * rebuilt by getListObject, which parses the array and converts each element to the requested
 * class with Gson.
 */
package com.allator.rockalpalo.extras;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * SharedPreferences store handed out by Config.getPreference(). Strings default to "", lists are
 * kept as a JSON array and read back element by element.
 */
public class TinyDB {

    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A missing key gives an empty list, because getString falls back to its default and the parse
     * is skipped. A stored value that is not a JSON array makes getAsJsonArray throw.
     */
    public <T> ArrayList<T> getListObject(String key, Class<T> mClass) {
        ArrayList<T> objects = new ArrayList<>();
        String json = getString(key);
        if (!json.equals("")) {
            Gson gson = new Gson();
            for (JsonElement element : new JsonParser().parse(json).getAsJsonArray()) {
                // Each element is converted on its own with the class token, because the generic T
                // is erased and cannot be read from the list's type.
                objects.add(gson.fromJson(element, mClass));
            }
        }
        return objects;
    }

    public void putListObject(String key, ArrayList<?> objects) {
        // Gson writes each element from its runtime fields. Read the list back with getListObject
        // and the same element class.
        putString(key, new Gson().toJson(objects));
    }
}
