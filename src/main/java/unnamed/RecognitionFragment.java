/*
 * Builds a column with a tappable status text that fills the free space, then an empty ad frame
 * and a hidden placeholder below it. A tap asks the host page's recognition client to start and
 * shows either a listening text or a retry text. The listener callbacks then fade the text by
 * loudness. Finally they replace it with the first match's title and artist, or with a no-result
 * text. mainPage must be set before a tap; otherwise the tap only shows the retry text.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.acrcloud.rec.sdk.IACRCloudListener;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import mb32u.music.player.free.download.R;

/**
 * Music recognition: tapping the prompt starts MainPage's recognition client; the listener hands
 * back the loudness (onVolumeChanged) and the result (onResult), shown as "title - artist". The ad
 * slot (adView) gives way to adPlaceholder when no ad may show.
 */
public class RecognitionFragment extends Fragment implements IACRCloudListener {
    public MainPage mainPage;
    public View adView, adPlaceholder;
    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout column = new LinearLayout(inflater.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setBackgroundColor(ThemeUtils.getBackgroundColor(inflater.getContext()));
        status = ListItem.textRow(inflater.getContext(), getString(R.string.music_recognition_promote), 18);
        status.setGravity(Gravity.CENTER);
        status.setOnClickListener(v -> start());
        // A height of 0 with weight 1 lets the status text take all the height left after the ad
        // views.
        column.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adView = new FrameLayout(inflater.getContext());
        adPlaceholder = new View(inflater.getContext());
        adPlaceholder.setVisibility(View.GONE);
        column.addView(adView);
        column.addView(adPlaceholder);
        return column;
    }

    private void start() {
        // A false return from startRecognize is handled the same as a missing client.
        if (mainPage == null || mainPage.acrCloudClient == null || !mainPage.acrCloudClient.startRecognize())
            status.setText(R.string.try_again_later);
        else
            status.setText(R.string.recognition_listening);
    }

    @Override
    public void onVolumeChanged(double volume) {
        // The null check covers callbacks that arrive before the view exists. Alpha is 0.4 plus
        // the volume, capped at 1: volume 0 gives 0.4, volume 0.3 gives 0.7, and 0.6 or more gives
        // 1.
        if (status != null)
            status.setAlpha((float) Math.min(1, 0.4 + volume));
    }

    @Override
    public void onResult(String result) {
        if (status == null)
            return;
        // Clears the fade left by the last volume callback.
        status.setAlpha(1);
        try {
            // Only the first music match and its first artist are used. For example, title A and
            // artist B show as "A - B", and a missing title shows as empty text before the dash.
            JSONObject music = new JSONObject(result).getJSONObject("metadata").getJSONArray("music").getJSONObject(0);
            status.setText(music.optString("title") + " - " + music.getJSONArray("artists").getJSONObject(0).optString("name"));
        } catch (Exception e) {
            status.setText(R.string.recognition_no_result);
        }
    }
}
