/*
 * Copies each top-level field of a JSON text into MainPage's launch extras, creating the Bundle
 * when absent. Text that is not a JSON object leaves the extras untouched.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import lanmevia.mb32.MainPage;

/**
 * The "data" payload of a launch (a push's link, as a JSON object): its fields join MainPage's launch extras,
 * where the launch handling reads them (playlistId, musicId, page, tab ...).
 */
public class DataImporter {
    private final MainPage mainPage;

    public DataImporter(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    public void importData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            if (mainPage.launchExtras == null)
                mainPage.launchExtras = new Bundle();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value is taken as text, so nested objects and numbers arrive in their
                // string form. An existing extra with the same key is overwritten.
                put(mainPage.launchExtras, key, json.optString(key));
            }
        } catch (JSONException ignored) {
        }
    }

    /** Launch extras are strings, except the two MainPage reads as ints. */
    static void put(Bundle extras, String key, String value) {
        if (key.equals("tab") || key.equals("innerPage")) {
            try {
                // E.g. "tab":"2" is stored as the int 2, while "tab":"x" fails to parse and the
                // key is skipped.
                extras.putInt(key, Integer.parseInt(value));
            } catch (NumberFormatException ignored) {
            }
        } else {
            extras.putString(key, value);
        }
    }
}
