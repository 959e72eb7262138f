/*
 * Lets the user pick songs from artists chosen on an earlier screen before onboarding ends.
 * onCreate reads the artist id set from the intent extras, wires the views and calls
 * loadArtistSongs. loadArtistSongs posts the ids and fills the adapter from the JSON reply, and
 * preselected songs go through addSong. selectedSongs is the shared state: addSong grows it, and
 * updateDoneState compares its size with minSongCount to enable the done button. The done and
 * close buttons both forward the same extras bundle, plus any picks under "first_playlist", to
 * AnalyticsUtils.finishOnboarding.
 */
package lanmevia.mb32.onboarding;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import lanmevia.mb32.R;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddSongAdapter;
import unnamed.ApiCallback;
import unnamed.ApiClient;
import okhttp3.FormBody;
import unnamed.PrefsHelper;
import unnamed.ResponseInfo;

public class AddSongOnboardingActivity extends Activity {

    private RecyclerView recyclerView;
    PopInfoView popInfoView;

    private AddSongAdapter adapter;
    /**
     * Artist ids taken from the "artist_ids" extra; their count picks the endpoint and, when
     * interleaving, the number of five-song blocks.
     */
    private HashSet<String> artistIds;
    /**
     * Songs the user has picked; addSong adds to it, and its size drives the done button and the
     * "num_count" analytics value.
     */
    public HashSet<SongItem> selectedSongs;
    /**
     * Parsed reply in server order, replaced by the reordered list when interleaveSongs is set.
     */
    private ArrayList<SongItem> songs;

    private TextView titleText;
    private TextView doneText;
    private ProgressBar progressBar;
    private RelativeLayout rootView, doneButton;
    private Typeface typeface;
    private ImageView closeButton;

    /**
     * Extras of the launching intent, reused as the bundle handed to finishOnboarding, so keys put
     * here travel on to the next step.
     */
    private Bundle intentExtras;
    /**
     * Fewest picks before the done button enables; onCreate sets it to 5, or to 1 in
     * onboarding-music mode.
     */
    private int minSongCount = 0;

    private boolean
        useGradientTheme = false,
        interleaveSongs = false, // put each artist's top 2 songs first and preselect them
        useOnboardingMusic = false; // use onboarding music instead of top music by artists; also lowers the minimum count to 1


    /**
     * Chooses the endpoint, posts every artist id as form fields and turns the reply into the
     * adapter's list. With fewer than three artists, or with useOnboardingMusic, the
     * onboarding-music URL replaces the top-music one. The reply key in the callback must follow
     * the same choice, or getJSONObject throws and the retry toast appears.
     */
    private void loadArtistSongs() {
        String url = ApiClient.topMusicByArtistsUrl();
        int artistCount = artistIds.size();

        if (artistCount < 3)
            url = ApiClient.onboardingMusicUrl();

        if (useOnboardingMusic)
            url = ApiClient.onboardingMusicUrl();

        FormBody.Builder body = new FormBody.Builder();

        // A HashSet has no index, so the ids are copied to a list to number them as artists[0],
        // artists[1] and so on.
        List<String> artistList = new ArrayList<>(artistIds);
        for (int i = 0; i < artistList.size(); i++) 
            body.add("artists[" + i + "]", artistList.get(i));

        // Stays visible until the callback finishes parsing, on success or failure.
        showProgress();
        
        ApiCallback callback = new ApiCallback(this) {

            @Override
            public void onResponse(String response, ResponseInfo info, Request request) {
                super.onResponse(response, info, request);
                // Mirrors the URL choice above: fewer than three artists reads getOnboardingMusic,
                // otherwise getTopMusicByArtists, and useOnboardingMusic overrides both.
                String defaultKey = artistCount < 3 ? "getOnboardingMusic" : "getTopMusicByArtists";
                String responseKey = useOnboardingMusic ? "getOnboardingMusic" : defaultKey;

                try {
                    JSONObject result = new JSONObject(response);
                    result = result.getJSONObject(responseKey);
                    JSONArray items = result.getJSONArray("items");

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject itemJson = items.getJSONObject(i);

                        // Items with no type, or with any other type, are skipped, so songs holds
                        // only music entries.
                        if (!itemJson.isNull("type") && itemJson.getString("type").equals("music")) {
                            SongItem song = new SongItem(itemJson);

                            // The subtitle prefers artistName and falls back to playlistName; with
                            // neither, the SongItem keeps whatever its constructor set.
                            if (!itemJson.isNull("artistName")) {
                                song.subtitle = itemJson.getString("artistName");
                            } else if (!itemJson.isNull("playlistName"))
                                song.subtitle = itemJson.getString("playlistName");

                            songs.add(song);
                        }
                    }

                    // Number of leading songs the adapter treats as the head group; it stays 0
                    // when no reordering is done.
                    int headCount = 0;

                    // The loops read songs as consecutive blocks of five, one block per artist. If
                    // the reply holds fewer than five per artist, get throws and the catch shows
                    // the retry toast. Example with 3 artists: the head is indexes 0,1,5,6,10,11,
                    // then come 2,3,4,7,8,9,12,13,14, then 15 onward, and headCount becomes 6.
                    if (interleaveSongs) {
                        ArrayList<SongItem> interleaved = new ArrayList<>();
                        headCount = artistIds.size();

                        // interleave artists top 2 songs
                        for (int i = 0; i < headCount; i++) {
                            interleaved.add(songs.get(i * 5));
                            // Each of an artist's first two songs is also preselected, and the
                            // done button updates as each one is added.
                            addSong(songs.get(i * 5));
                            interleaved.add(songs.get(i * 5 + 1));
                            addSong(songs.get(i * 5 + 1));
                        }

                        // then the remaining three songs of each artist
                        for (int i = 0; i < headCount; i++) {
                            interleaved.add(songs.get(i * 5 + 2));
                            interleaved.add(songs.get(i * 5 + 3));
                            interleaved.add(songs.get(i * 5 + 4));
                        }

                        // the rest of the songs
                        for (int i = headCount * 5; i < songs.size(); i++) {
                            interleaved.add(songs.get(i));
                        }

                        songs = interleaved;

                        // The two preselected songs per artist form the head.
                        headCount = artistIds.size() * 2;
                    }

                    adapter.setSongs(songs, headCount);
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsUtils.showToast(AddSongOnboardingActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
                }

                // Runs after both success and the catch, so the spinner does not stay up once a
                // reply has been handled.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        };

        ApiClient.post(url, body.build(), callback);
    }


    /**
     * Only a GONE bar is switched on; a bar in any other state is left alone.
     */
    private void showProgress() {
        if (progressBar.getVisibility() == View.GONE)
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Below the minimum the button is disabled and shows how many picks remain; for example, a
     * minimum of 5 with 2 picked gives "Choose 3 more". At or above the minimum the button
     * enables. The gradient theme recolours only the text, while the plain theme swaps the button
     * background.
     */
    public final void updateDoneState() {
        int count = selectedSongs.size();

        if (count < minSongCount) {
            int diff = minSongCount - count;

            if (useGradientTheme)
                doneText.setTextColor(getResources().getColor(R.color.gray));
            else
                doneButton.setBackgroundResource(R.drawable.bg_circled_gray_white_edge);

            doneButton.setEnabled(false);
            doneText.setText(String.format("Choose %d more", diff));
        } else {
            if (useGradientTheme)
                doneText.setTextColor(getResources().getColor(R.color.blue));
            else
                doneButton.setBackgroundResource(R.drawable.bg_circled_blue_white_edge);

            doneButton.setEnabled(true);
            doneText.setText("Create Your Playlist");
        }
    }

    /**
     * Called by loadArtistSongs for preselected songs; the done state is recomputed after each
     * add.
     */
    public final void addSong (SongItem song) {
        selectedSongs.add(song);
        updateDoneState();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentExtras = getIntent().getExtras();
        setContentView(R.layout.layout_addsong_onboarding);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // The set is read and then removed from the extras, so the bundle later forwarded to
        // finishOnboarding no longer carries it.
        artistIds = (HashSet<String>) intentExtras.getSerializable("artist_ids");
        intentExtras.remove("artist_ids");
        selectedSongs = new HashSet<>();
        songs = new ArrayList<>();

        rootView = (RelativeLayout) findViewById(R.id.root_view);

        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        popInfoView = (PopInfoView) findViewById(R.id.pop_info_view);
        doneButton = (RelativeLayout) findViewById(R.id.done_btn);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        closeButton = (ImageView) findViewById((R.id.close_btn));
        titleText = (TextView) findViewById(R.id.text);
        titleText.setTypeface(typeface);

        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setTypeface(typeface);

        adapter = new AddSongAdapter(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);


        // Logs the pick count, stores the picks as "first_playlist" in the extras, marks
        // onboarding as shown and hands off to finishOnboarding with the "isLogIn" flag.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject eventData = new JSONObject();

                try {
                    int count = selectedSongs.size();
                    eventData.put("num_count", count);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AnalyticsUtils.logEvent(AddSongOnboardingActivity.this, "PickTopMusicDone", eventData);
                showProgress();
                // The list takes the set's iteration order, which HashSet does not define, so
                // picks are not kept in the order they were made.
                intentExtras.putParcelableArrayList("first_playlist", new ArrayList<>(selectedSongs));

                PrefsHelper.putBoolean(AddSongOnboardingActivity.this, "hasshownewonboarding", true);
                AnalyticsUtils.finishOnboarding(AddSongOnboardingActivity.this, intentExtras.getBoolean("isLogIn"), intentExtras);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, the screen counts as skipped: a skip event is logged and no
                // "first_playlist" is added. With picks, it behaves the same as the done button.
                if (selectedSongs.size() == 0) {
                    showProgress();
                    AnalyticsUtils.logEvent(AddSongOnboardingActivity.this, "PickTopMusicSkip");
                    PrefsHelper.putBoolean(AddSongOnboardingActivity.this, "hasshownewonboarding", true);
                    AnalyticsUtils.finishOnboarding(AddSongOnboardingActivity.this, intentExtras.getBoolean("isLogIn"), intentExtras);
                } else {
                    JSONObject eventData = new JSONObject();

                    try {
                        int count = selectedSongs.size();
                        eventData.put("num_count", count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AnalyticsUtils.logEvent(AddSongOnboardingActivity.this, "PickTopMusicDone", eventData);
                    showProgress();
                    intentExtras.putParcelableArrayList("first_playlist", new ArrayList<>(selectedSongs));

                    PrefsHelper.putBoolean(AddSongOnboardingActivity.this, "hasshownewonboarding", true);
                    AnalyticsUtils.finishOnboarding(AddSongOnboardingActivity.this, intentExtras.getBoolean("isLogIn"), intentExtras);
                }
            }
        });

        // The title and the first updateDoneState both read this value, so it must be set before
        // them.
        minSongCount = 5;
        titleText.setText(String.format("Almost Done!\nChoose %d or more songs you like", minSongCount));
        useGradientTheme = false;

        // Gradient mode paints white on a gradient background; the progress tint needs API 21, so
        // older devices keep the default colour.
        if (useGradientTheme) {
            rootView.setBackgroundResource(R.drawable.bg_gradient_green_blue);
            titleText.setTextColor(Color.WHITE);
            closeButton.setImageResource(R.drawable.ic_close);
            doneButton.setBackgroundResource(R.drawable.bg_circled_white);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ColorStateList whiteTint = ColorStateList.valueOf(Color.WHITE);
                progressBar.setIndeterminateTintList(whiteTint);
            }
        }

        // The no-network notice is shown only when one is not already up; its action just hides
        // it, and loading still starts below.
        if (!ApiClient.isNetworkAvailable(this) && popInfoView != null && !popInfoView.isShowing) {
            popInfoView.show(getResources().getString(R.string.error_no_network), new Runnable() {

                @Override
                public void run() {
                    popInfoView.hide();
                }

            }, false);
        }

        AnalyticsUtils.logEvent(this, "TopMusicImpression");

        interleaveSongs = false;
        useOnboardingMusic = false;

        // Onboarding-music mode lowers the minimum to 1, rewrites the title with it and hides the
        // close button, leaving the done button as the only way forward.
        if (useOnboardingMusic) {
            minSongCount = 1;
            titleText.setText(String.format("Almost Done!\nChoose %d or more songs you like", minSongCount));
            closeButton.setVisibility(View.GONE);
        }

        // updateDoneState runs before loading so the button starts disabled with the full count.
        // loadArtistSongs comes last because it needs artistIds, the adapter and the progress bar
        // set up above.
        updateDoneState();
        loadArtistSongs();
    }
}
