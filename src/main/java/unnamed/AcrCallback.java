/*
 * Receives ACRCloud SDK callbacks and forwards each to MainPage on its UI thread, so MainPage
 * state and the recognition fragment are only touched there. Both callbacks skip the fragment when
 * none is shown.
 */
package unnamed;

import com.acrcloud.rec.sdk.IACRCloudListener;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;

/**
 * Hands the music recognition answer and the listening volume to the recognition page (on the UI
 * thread); a recognised song also opens the search for its title and artist.
 */
public class AcrCallback implements IACRCloudListener {
    private final MainPage page;

    public AcrCallback(MainPage page) {
        this.page = page;
    }

    @Override
    public void onResult(String result) {
        page.runOnUiThread(() -> {
            // The done flag is set first, so it is true even when no fragment is shown or the
            // parse below fails.
            page.isRecognitionDone = true;
            if (page.recognitionFragment != null)
                page.recognitionFragment.onResult(result);
            try {
                // Takes only the first music match and its first artist; the search text is "title
                // name", with an empty name when that artist has none.
                JSONObject music = new JSONObject(result).getJSONObject("metadata").getJSONArray("music").getJSONObject(0);
                page.openVectorSearch(0, music.getString("title") + " "
                        + music.getJSONArray("artists").getJSONObject(0).optString("name"));
            } catch (Exception ignored) {
            }
        });
    }

    @Override
    public void onVolumeChanged(double volume) {
        page.runOnUiThread(() -> {
            if (page.recognitionFragment != null)
                page.recognitionFragment.onVolumeChanged(volume);
        });
    }
}
