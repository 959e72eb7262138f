/*
 * Static holder so that callers reuse one Gson instead of creating their own.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * The app's one shared Gson instance.
 */
public class GsonProvider {
    public static final Gson GSON = new Gson();
}
