/*
 * Reads the theme file that ThemeFragment writes and returns its UTF-8 text. A missing file or any
 * read error gives "{}", so callers get parseable empty JSON instead of an exception.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The downloaded theme definitions, kept as theme.json in the app's files; "{}" when there is none. */
public class ThemeStore {
    public static String readThemeJson(Context context) {
        try {
            File file = new File(context.getFilesDir(), "theme.json");
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "{}";
        } catch (Exception e) {
            return "{}";
        }
    }
}
