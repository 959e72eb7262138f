/*
 * Each key keeps its name but the Bundle holds only strings, so readers must parse numbers back
 * themselves.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Copies the keys of a JSON object into a Bundle, every value as its String form.
 */
public class BundleConverter {

    public static Bundle fromJson(JSONObject json) {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text; for example, the number 3 becomes "3" and a
            // nested object becomes its JSON text.
            bundle.putString(key, json.optString(key));
        }
        return bundle;
    }
}
