/*
 * Shows an onboarding screen where the user picks artists, then hands the picks to the next
 * onboarding step. onCreate wires the views, posts a sources JSON (local mp3 artist counts plus a
 * popular source) to the onboarding artists endpoint, parses the returned items into ArtistInfo
 * objects and gives them to the grid adapter. addArtist records a selection in selectedIds and
 * selectedArtists and refreshes the done button against minArtistCount. Done, or close with a
 * selection, logs an analytics event and forwards the incoming extras plus the artist ids and an
 * artist JSON to a song-picking activity chosen by the onboarding flow mode. Close with nothing
 * selected marks onboarding as shown and ends it instead.
 */
package lanmevia.mb32.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import lanmevia.mb32.R;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxConstants;
import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.ResponseInfo;
import unnamed.ArtistGridAdapter;
import unnamed.ArtistInfo;
import unnamed.CrashReporter;
import unnamed.PrefsHelper;
import unnamed.SearchHost;
import unnamed.SearchController;
import unnamed.SearchDropDownAdapter;

public class PickArtistOnboardingActivity extends Activity implements SearchHost {

    /**
     * Null until the artists request succeeds; onSuccess then fills it from parseArtists and gives
     * it to the grid adapter.
     */
    ArrayList<ArtistInfo> artists;

    private RecyclerView recyclerView;
    /**
     * Kept alongside selectedIds by addArtist; serialised by buildArtistsJson into the artist_json
     * extra for the next screen.
     */
    public HashSet<ArtistInfo> selectedArtists;
    private RelativeLayout doneBtn;

    /**
     * Rises in addArtist when the added id is one of localArtistIds, and is reported as
     * num_chosenHitCount.
     */
    public int chosenLocalCount = 0;
    /**
     * When true, onSuccess selects every artist whose id is in localArtistIds; onCreate sets it to
     * false before the request is sent.
     */
    boolean preselectPending = false;
    private TextView titleText, doneText;
    private Typeface font;
    private PopInfoView popInfoView;

    // search components
    private SearchEditText searchEditText;
    private ImageView closeSearchButton;
    SearchDropDownView searchDropDown;
    private Animation showAnimation, hideAnimation;
    private SearchController searchController;
    private SearchDropDownAdapter searchAdapter;
    /**
     * pickSongMode picks the analytics action and the enabled done text; hideSearchHint drops the
     * minimum to zero and hides the close button. onCreate resets both.
     */
    private boolean pickSongMode = true, hideSearchHint = false;
    private String defaultQuery;


    /**
     * Read once in onCreate; it decides which activity done and close open and whether the search
     * bar shows. With any other value, done logs analytics only and the screen stays.
     */
    private int mode;

    /**
     * onCreate and both click handlers use this without a null check, so the launching intent must
     * carry extras; entries added here are forwarded to the next activity.
     */
    private Bundle extras;

    private RelativeLayout rootView;
    private ImageView closeBtn;
    ProgressBar progressBar;
    /**
     * Set to false in onCreate, so only the light styling branches run.
     */
    private boolean useDarkTheme = false;
    /**
     * Set to 3 in onCreate, or 0 when hideSearchHint is on; updateDoneButton compares the
     * selection size to it.
     */
    private int minArtistCount = 0;
    /**
     * Number of parsed items whose type is local; metaArtistCount is the number of entries in the
     * fav_artists map. Both go into the analytics properties.
     */
    int localArtistCount = 0;
    int metaArtistCount = 0;
    /**
     * Ids of items marked local in the response; addArtist and the preselect step look them up.
     */
    public HashSet<String> localArtistIds;
    public GridLayoutManager gridLayoutManager;
    public ArtistGridAdapter artistAdapter;


    /**
     * A set, so adding the same id twice does not grow its size; that size drives updateDoneButton
     * and num_count.
     */
    public HashSet<String> selectedIds;

    /**
     * Turns response items into ArtistInfo objects. Each element needs id, name and numAlbums; an
     * element missing one throws JSONException, is logged and dropped, and the loop goes on.
     * Example: five items, one without numAlbums and two others of type local, give four artists
     * and add 2 to localArtistCount. The counter is not reset here; onCreate sets it to zero
     * before the request.
     */
    private ArrayList<ArtistInfo> parseArtists(JSONArray list) {
        ArrayList<ArtistInfo> artists = new ArrayList<>();

        for (int i = 0, n = list.length(); i < n; i++) {
            try {
                JSONObject artist = list.getJSONObject(i);

                String id = artist.getString("id");
                String name = artist.getString("name");
                // The thumbnail prefers thumbnailHQ, falls back to thumbnail, and stays empty when
                // both are absent or JSON null.
                String thumb = "";
                if (!artist.isNull("thumbnailHQ")) {
                    thumb = artist.getString("thumbnailHQ");
                } else if (!artist.isNull("thumbnail")) {
                    thumb = artist.getString("thumbnail");
                }
                // getInt throws before the add, so an element without a usable album count never
                // reaches the list and never counts as local.
                int albumCount = artist.getInt("numAlbums");

                ArtistInfo info = new ArtistInfo(id, name, thumb, albumCount);
                artists.add(info);
                // The local check runs after the add, so only artists actually kept are counted
                // and recorded.
                if (!artist.isNull("type")) {
                    String type = artist.getString("type");
                    if (type.equals("local")) {
                        localArtistCount++;
                        localArtistIds.add(id);
                    }
                }
            } catch (JSONException e) {
                CrashReporter.logException(e);
                e.getMessage();
                AnalyticsUtils.logDebug();
            }

        }


        return artists;
    }

    /**
     * Builds the request body. A null map gives an empty local list, and the popular source is
     * appended either way. Example: {"Adele": 12} yields a local list of one item with name Adele,
     * count 12 and source mp3Artist. HashMap order is undefined, so the list order is arbitrary.
     */
    private static JSONObject buildSourcesJson(HashMap<String, Integer> mp3ArtistsCount) {
        // {"sources":[{"type":"local","list":[{"name":...,"count":...,"source":"mp3Artist"}]},{"type":"popular"}]}

        JSONObject sourceObject = new JSONObject();
        JSONArray sources = new JSONArray();

        JSONArray localList = new JSONArray();
        if (mp3ArtistsCount != null) {
            for (String artistName : mp3ArtistsCount.keySet()) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("name", artistName);
                    item.put("count", mp3ArtistsCount.get(artistName));
                    item.put("source", "mp3Artist");
                    localList.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The local source always comes first in the array and the popular source second.
            JSONObject localSource = new JSONObject();
            localSource.put("type", "local");
            localSource.put("list", localList);
            sources.put(localSource);

            JSONObject popSource = new JSONObject();
            popSource.put("type", "popular");
            sources.put(popSource);
            sourceObject.put("sources", sources);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sourceObject;
    }

    /**
     * Serialises the selection as {"artists":[...]} with name, albumCount, cover and id per
     * artist. A null or empty set gives an empty array, and HashSet iteration makes the order
     * arbitrary.
     */
    private static JSONObject buildArtistsJson(HashSet<ArtistInfo> selectedArtists) {
        JSONObject artistsObject = new JSONObject();
        JSONArray artistsArray = new JSONArray();
        if (selectedArtists != null) {
            for (ArtistInfo artist : selectedArtists) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("name", artist.name);
                    item.put("albumCount", artist.albumCount);
                    item.put("cover", artist.cover);
                    item.put("id", artist.id);
                    artistsArray.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            artistsObject.put("artists", artistsArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return artistsObject;
    }

    /**
     * Sets up the views, the done and close actions, and the search widgets, then requests the
     * artist list. The selection sets are created before updateDoneButton runs, because it reads
     * selectedIds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        setContentView(R.layout.layout_pickartist_onboarding);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        popInfoView = (PopInfoView) findViewById(R.id.pop_info_view);
        doneBtn = (RelativeLayout) findViewById(R.id.done_btn);
        doneText = (TextView) findViewById(R.id.done_text);

        closeSearchButton = (ImageView) findViewById(R.id.close_search);

        // The same font is used for the title, the done text, the search box and the dropdown
        // adapter.
        font = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        titleText = (TextView) findViewById(R.id.text);
        titleText.setTypeface(font);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        doneText.setTypeface(font);

        artistAdapter = new ArtistGridAdapter(this);
        recyclerView.setAdapter(artistAdapter);
        // Three columns, scrolling vertically.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);

        mode = MixerBoxConstants.getOnboardingFlow();

        // Only clickable once updateDoneButton has enabled the button, that is, when at least
        // minArtistCount ids are selected. It logs PickArtistsDone with the counts and then
        // forwards.
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("num_count", selectedIds.size());
                    properties.put("num_hitCount", localArtistCount);
                    properties.put("num_metaCount", metaArtistCount);
                    properties.put("num_chosenHitCount", chosenLocalCount);
                    if (pickSongMode) {
                        properties.put("action", "pick_song");
                    } else {
                        properties.put("action", "create_playlist");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.logEvent(PickArtistOnboardingActivity.this, "PickArtistsDone", properties);

                // SONG_LIST goes to AddSongOnboardingActivity; SONG_GRID and SEARCH_SONG_GRID go
                // to AddGridSongOnboardingActivity. finish() takes this screen off the back stack.
                if (mode == MixerBoxConstants.OnboardingFlow.SONG_LIST) {
                    // The set is stored as a Serializable HashSet under artist_ids, and the JSON
                    // string under artist_json.
                    extras.putSerializable("artist_ids", selectedIds);
                    try {
                        JSONObject artistsObject = buildArtistsJson(selectedArtists);
                        extras.putString("artist_json", artistsObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtras(extras);
                    intent.setClass(PickArtistOnboardingActivity.this, AddSongOnboardingActivity.class);
                    startActivity(intent);
                    finish();
                } else if (mode == MixerBoxConstants.OnboardingFlow.SONG_GRID
                        || mode == MixerBoxConstants.OnboardingFlow.SEARCH_SONG_GRID) {
                    extras.putSerializable("artist_ids", selectedIds);
                    try {
                        JSONObject artistsObject = buildArtistsJson(selectedArtists);
                        extras.putString("artist_json", artistsObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtras(extras);
                    intent.setClass(PickArtistOnboardingActivity.this, AddGridSongOnboardingActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateDoneButton never disables the close button. A non-empty selection below
                // the minimum, say one artist with a minimum of 3, still forwards the same way
                // done does; only an empty selection counts as a skip.
                if (selectedIds.size() == 0) {
                    // no select
                    showProgress();
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("num_count", selectedIds.size());
                        properties.put("num_hitCount", localArtistCount);
                        properties.put("num_metaCount", metaArtistCount);
                        properties.put("num_chosenHitCount", chosenLocalCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtils.logEvent(PickArtistOnboardingActivity.this, "PickArtistsSkip", properties);

                    // The hasshownewonboarding preference is stored as true before
                    // finishOnboarding receives the isLogIn flag and the extras.
                    PrefsHelper.putBoolean(PickArtistOnboardingActivity.this, "hasshownewonboarding", true);
                    AnalyticsUtils.finishOnboarding(PickArtistOnboardingActivity.this, extras.getBoolean("isLogIn"), extras);

                } else {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("num_count", selectedIds.size());
                        properties.put("num_hitCount", localArtistCount);
                        properties.put("num_metaCount", metaArtistCount);
                        properties.put("num_chosenHitCount", chosenLocalCount);
                        if (pickSongMode) {
                            properties.put("action", "pick_song");
                        } else {
                            properties.put("action", "create_playlist");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtils.logEvent(PickArtistOnboardingActivity.this, "PickArtistsDone", properties);

                    if (mode == MixerBoxConstants.OnboardingFlow.SONG_LIST) {
                        extras.putSerializable("artist_ids", selectedIds);
                        try {
                            JSONObject artistsObject = buildArtistsJson(selectedArtists);
                            extras.putString("artist_json", artistsObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.putExtras(extras);
                        intent.setClass(PickArtistOnboardingActivity.this, AddSongOnboardingActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (mode == MixerBoxConstants.OnboardingFlow.SONG_GRID
                            || mode == MixerBoxConstants.OnboardingFlow.SEARCH_SONG_GRID) {
                        extras.putSerializable("artist_ids", selectedIds);
                        try {
                            JSONObject artistsObject = buildArtistsJson(selectedArtists);
                            extras.putString("artist_json", artistsObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent();
                        intent.putExtras(extras);
                        intent.setClass(PickArtistOnboardingActivity.this, AddGridSongOnboardingActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        // init search components
        if (mode == MixerBoxConstants.OnboardingFlow.SEARCH_SONG_GRID) {
            findViewById(R.id.search_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.search_ll).setVisibility(View.GONE);
        }
        searchEditText = (SearchEditText) findViewById(R.id.search_edittext);
        searchEditText.setTypeface(font);
        defaultQuery = ApiClient.getDefaultQuery();

        // Clears the query, dismisses the keyboard, and hides this close button until the dropdown
        // shows again.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearch();
                closeSearchButton.setVisibility(View.GONE);
            }
        });

        searchDropDown = (SearchDropDownView) findViewById(R.id.search_dropdown);

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_show);
        // The show animation makes the dropdown visible when it starts; the hide animation sets
        // GONE only when it ends, so the view stays on screen while it slides out.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchDropDown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_hide);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchDropDown.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The adapter and the controller refer to each other. The adapter is built first so the
        // controller can receive it, and the back reference is set right after.
        searchAdapter = new SearchDropDownAdapter(this, font);
        searchController = new SearchController(this, searchAdapter);
        searchAdapter.searchController = searchController;
        searchDropDown.setAdapter(searchAdapter);
        // The default query reaches the adapter only when it is non-null and non-empty.
        if (searchAdapter != null && defaultQuery != null && defaultQuery.length() > 0) {
            searchAdapter.defaultQuery = defaultQuery;
        }

        if (searchDropDown != null && searchEditText != null) {
            searchDropDown.bindEditText(searchEditText);
        }

        if (searchAdapter != null && searchEditText != null) {
            searchAdapter.searchEditText = searchEditText;
            searchEditText.dropDownAdapter = searchAdapter;
        }

        // With 3, the title reads "Choose 3 or more artists you like".
        minArtistCount = 3;

        titleText.setText(String.format("Let's build your playlist\nChoose %d or more artists you like", minArtistCount));

        // Hard-set to false, so the dark styling block below does not run.
        useDarkTheme = false;
        if (useDarkTheme) {
            rootView.setBackgroundResource(R.drawable.bg_gradient_green_blue);
            titleText.setTextColor(Color.WHITE);
            closeBtn.setImageResource(R.drawable.ic_close);
            doneBtn.setBackgroundResource(R.drawable.bg_circled_white);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
            }

        }
        selectedArtists = new HashSet<>();
        selectedIds = new HashSet<>();
        localArtistIds = new HashSet<>();

        // With no network only the popup is shown; the request further down is still sent.
        if (!ApiClient.isNetworkAvailable(this)) {
            showNoNetworkError();
        }

        // Reset before parseArtists adds to the counter, so it counts only this response.
        localArtistCount = 0;
        metaArtistCount = 0;

        AnalyticsUtils.logEvent(this, "PopularArtistsImpression");

        preselectPending = false;

        pickSongMode = true;
        hideSearchHint = false;

        if (hideSearchHint) {
            minArtistCount = 0;
            titleText.setText(String.format("Let's build your playlist\nChoose some artists you like"));
            closeBtn.setVisibility(View.GONE);
        }

        // At this point no id is selected and the minimum is 3, so the button starts disabled with
        // "Choose 3 more".
        updateDoneButton();

        artistAdapter.setLayoutMode(2);
        metaArtistCount = 0;
        HashMap<String, Integer> mp3ArtistsCount = null;

        // fav_artists maps an artist name to a count; its size becomes metaArtistCount and the map
        // feeds the local source in the request body.
        if (extras.containsKey("fav_artists")) {
            mp3ArtistsCount = (HashMap<String, Integer>) extras.getSerializable("fav_artists");
            if (mp3ArtistsCount != null) {
                metaArtistCount = mp3ArtistsCount.size();
            }
        }

        JSONObject postData = buildSourcesJson(mp3ArtistsCount);
        String url = ApiClient.getOnboardingArtistsUrl();

        showProgress();

        // The progress bar shown just before this call is hidden in onSuccess and onFailure.
        ApiClient.post(url, postData, new ApiCallback(this) {

            @Override
            public void onFailure(String response, ResponseInfo info, Throwable error) {
                // Only the progress bar is hidden on failure; the grid stays empty and no retry is
                // made.
                super.onFailure(response, info, error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response, ResponseInfo info, Request request) {
                super.onSuccess(response, info, request);
                try {

                    // Expects {"getOnboardingArtists":{"items":[...]}}. A missing key throws, the
                    // catch below swallows it, the grid stays unpopulated, and the progress bar is
                    // still hidden afterwards.
                    JSONObject mainObject = new JSONObject(response);
                    JSONObject onboardingArtists = mainObject.getJSONObject("getOnboardingArtists");
                    JSONArray itemArray = onboardingArtists.getJSONArray("items");

                    artists = parseArtists(itemArray);

                    artistAdapter.setArtists(artists);

                    // Preselection first runs addArtist for each local artist so the counters and
                    // the done button update. It then flags the matching adapter items as selected
                    // so the grid draws them checked, and notifies the adapter to refresh.
                    if (preselectPending) {
                        for (ArtistInfo current : artists) {
                            String idCurrent = current.id;
                            if (localArtistIds.contains(idCurrent)) {
                                addArtist(current);
                            }
                        }
                        ArtistGridAdapter adapter = artistAdapter;
                        HashSet<String> localIds = localArtistIds;
                        for (int i = 0; i < adapter.items.size(); i++) {
                            final ArtistGridAdapter.Item currentInfo = adapter.items.get(i);
                            final String id = currentInfo.artist.id;
                            if (localIds.contains(id)) {
                                currentInfo.selected = true;
                            }
                        }
                        adapter.notifyItemInserted(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs whether parsing succeeded or threw.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * A null view, for example when nothing has focus, is skipped, and any exception from the
     * input method service is ignored.
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only switches GONE to VISIBLE, so a bar that is already showing stays as it is.
     */
    private void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the no-network popup only when it is not already showing, so repeated calls do not
     * stack it; the popup's runnable hides it.
     */
    @Override
    public final void showNoNetworkError() {
        if (popInfoView != null && !popInfoView.isShowing) {
            popInfoView.show(getResources().getString(R.string.error_no_network), new Runnable() {
                @Override
                public void run() {
                    popInfoView.hide();
                }
            }, false);
        }

    }

    /**
     * Example: with 1 selected and a minimum of 3, remaining is 2, the button is disabled, gray,
     * and reads "Choose 2 more". With 3 or more selected it is enabled, blue, and its text depends
     * on pickSongMode.
     */
    public final void updateDoneButton() {
        final int count = selectedIds.size();
        if (count < minArtistCount) {
            final int remaining = minArtistCount - count;

            if (useDarkTheme) {
                doneText.setTextColor(getResources().getColor(R.color.gray));
            } else {
                doneBtn.setBackgroundResource(R.drawable.bg_circled_gray_white_edge);
            }
            doneBtn.setEnabled(false);
            doneText.setText(String.format("Choose %d more", remaining));
        } else {

            if (useDarkTheme) {
                doneText.setTextColor(getResources().getColor(R.color.blue));
            } else {
                doneBtn.setBackgroundResource(R.drawable.bg_circled_blue_white_edge);
            }
            doneBtn.setEnabled(true);

            if (pickSongMode) {
                doneText.setText("Keep Choosing or Continue");
            } else {
                doneText.setText("Create Your Playlist");
            }
        }
    }

    /**
     * Records a selection in both sets and refreshes the done button. A repeated id leaves
     * selectedIds unchanged in size because it is a set.
     */
    public final void addArtist(ArtistInfo info) {
        selectedIds.add(info.id);
        if (localArtistIds.contains(info.id)) {
            chosenLocalCount++;
        }
        selectedArtists.add(info);
        updateDoneButton();
    }

    /**
     * Acts only when the dropdown is GONE. It makes the dropdown visible before the show animation
     * starts and reveals the search close button.
     */
    @Override
    public final void showSearchDropDown() {
        if (searchDropDown.getVisibility() == View.GONE) {
            searchDropDown.setVisibility(View.VISIBLE);
            searchDropDown.startAnimation(showAnimation);
            closeSearchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the dropdown is VISIBLE. The GONE state is applied by the hide animation's
     * end listener, not here.
     */
    @Override
    public final void hideSearchDropDown() {
        if (searchDropDown.getVisibility() == View.VISIBLE) {
            searchDropDown.startAnimation(hideAnimation);
            closeSearchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the current focus, so nothing happens when no view has focus.
     */
    @Override
    public final void dismissKeyboard() {
        hideKeyboard(getCurrentFocus());
    }

    /**
     * Emptying the text and then dismissing the keyboard resets the search box for the next query.
     */
    public final void clearSearch() {
        searchEditText.setText("");
        dismissKeyboard();
    }

}
