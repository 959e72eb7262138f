/*
 * run() does a blocking network download, so it belongs off the UI thread; only the profile
 * refresh is posted back through runOnUiThread.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import lanmevia.mb32.MainPage;

/**
 * Downloads the signed-in user's avatar into UserProfileStore, then has the page refresh its
 * profile views (the code's one body, 9). A failed download leaves the avatar unset.
 */
public class AvatarLoadTask implements Runnable {
    private final MainPage page;
    private final String imageUrl;

    public AvatarLoadTask(int kind, UserProfileStore store, MainPage page, String imageUrl) {
        this.page = page;
        this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        try (InputStream in = new URL(imageUrl).openStream()) {
            // decodeStream returns null for data it cannot decode, and the null check below then
            // skips the refresh.
            UserProfileStore.avatar = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (UserProfileStore.avatar != null)
            page.runOnUiThread(new MainPageTask(10, page));
    }
}
