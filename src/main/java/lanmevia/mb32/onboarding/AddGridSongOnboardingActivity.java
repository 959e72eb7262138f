/*
 * Runs the onboarding step where the user picks songs from a two-column grid loaded from the
 * server, based on artist ids passed in the launch extras. Songs reach the selectedSongs set
 * through addSong, either from the grid adapter's owner or from a search result, and each change
 * refreshes the done button, which unlocks at five songs. When the search mode is the search bar,
 * a search field and an animated suggestion dropdown are wired to a SearchDropDownAdapter that
 * calls back into this activity through SearchHost. Done, or close with any selection, puts the
 * chosen songs into the launch extras as "first_playlist" and finishes onboarding with that same
 * bundle. onCreate must build all views before loadTopMusic runs.
 */
package lanmevia.mb32.onboarding;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

import lanmevia.mb32.R;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.info.PopInfoView;
import lanmevia.mb32.search.SearchDropDownView;
import lanmevia.mb32.search.SearchEditText;
import lanmevia.mb32.utils.MixerBoxConstants;
import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.PrefsHelper;
import unnamed.GridSongAdapter;
import unnamed.SearchHost;
import unnamed.SearchDropDownAdapter;
import unnamed.SearchResult;
import unnamed.ApiClient;
import okhttp3.FormBody;
import unnamed.ResponseInfo;

public class AddGridSongOnboardingActivity extends Activity implements SearchHost {

    private RelativeLayout rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;

    private PopInfoView popInfoView;

    private TextView titleText;

    private TextView doneText;
    private RelativeLayout doneButton;
    private ImageView closeButton;

    ImageView closeSearchButton;
    public SearchEditText searchEditText;
    private Animation showDropDownAnimation;
    private Animation hideDropDownAnimation;
    public SearchDropDownAdapter searchAdapter;
    /**
     * Suggestion URL taken from preferences, or a fallback template that keeps the literal
     * $searchTerm placeholder; given to the search adapter only when non-empty.
     */
    private String searchSuggestUrl;
    /**
     * Compared with the search-bar mode in onCreate to decide whether any search UI is set up.
     */
    private int searchMode;

    SearchDropDownView searchDropDown;

    /**
     * Songs chosen so far; HashSet keeps one copy per equal SongItem, and its size drives the done
     * button.
     */
    public HashSet<SongItem> selectedSongs;
    private GridSongAdapter songAdapter;
    /**
     * Songs parsed from the server response, passed to the grid adapter in one batch.
     */
    private ArrayList<SongItem> topSongs;

    /**
     * Set to 5 in onCreate before the first updateDoneButton call.
     */
    private int requiredSongCount = 0;

    /**
     * The launch intent's extras, read as input and then reused as the bundle handed to
     * finishOnboarding.
     */
    private Bundle activityExtras;

    private Typeface typeface;

    /**
     * Artist ids from the launch extras; their count picks the server endpoint in loadTopMusic.
     */
    private HashSet<String> artistIds;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityExtras = getIntent().getExtras();
        setContentView(R.layout.layout_add_grid_song_onboarding);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Read before removal so the ids stay in the field but are not forwarded in the bundle
        // given to finishOnboarding.
        artistIds = (HashSet<String>) activityExtras.getSerializable("artist_ids");
        activityExtras.remove("artist_ids");

        selectedSongs = new HashSet<>();
        topSongs = new ArrayList<>();
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        popInfoView = (PopInfoView) findViewById(R.id.pop_info_view);
        doneButton = (RelativeLayout) findViewById(R.id.done_btn);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
        closeButton = (ImageView) findViewById(R.id.close_btn);
        titleText = (TextView) findViewById(R.id.text);
        titleText.setTypeface(typeface);

        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setTypeface(typeface);

        songAdapter = new GridSongAdapter(this);
        recyclerView.setAdapter(songAdapter);
        // Two columns, scrolling vertically.
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        searchEditText = (SearchEditText) findViewById(R.id.search_edittext);
        searchEditText.setTypeface(typeface);

        closeSearchButton = (ImageView) findViewById(R.id.close_search);

        searchSuggestUrl = PrefsHelper.getString(this, "searchautocompleteurl", "");
        // An empty preference means no stored URL, so the fallback template is filled with the
        // suggester name.
        if (searchSuggestUrl.equals("")) {
            searchSuggestUrl = String.format("http://search-suggest.example/2013-01-01/suggest?suggester=%s&q=$searchTerm", AnalyticsUtils.getSuggesterName(this));
        }

        searchMode = MixerBoxConstants.getSearchMode();

        // Done: logs the count, shows progress, copies the set into "first_playlist", marks
        // onboarding as shown and finishes it with the isLogIn flag.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject properties = new JSONObject();
                try {
                    properties.put("num_count", selectedSongs.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AnalyticsUtils.logEvent(AddGridSongOnboardingActivity.this, "PickTopMusicDone", properties);
                showProgress();
                // The copy follows HashSet iteration order, not the order songs were chosen.
                activityExtras.putParcelableArrayList("first_playlist", new ArrayList<>(selectedSongs));
                PrefsHelper.putBoolean(AddGridSongOnboardingActivity.this, "hasshownewonboarding", true);
                // Bundle.getBoolean gives false when "isLogIn" is absent.
                AnalyticsUtils.finishOnboarding(AddGridSongOnboardingActivity.this, activityExtras.getBoolean("isLogIn"), activityExtras);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing with nothing chosen is logged as a skip and adds no "first_playlist";
                // with any songs chosen it does the same as done, even below the required count,
                // for example with 2 songs while done is still disabled.
                if (selectedSongs.size() == 0) {
                    showProgress();
                    AnalyticsUtils.logEvent(AddGridSongOnboardingActivity.this, "PickTopMusicSkip");
                    PrefsHelper.putBoolean(AddGridSongOnboardingActivity.this, "hasshownewonboarding", true);
                    AnalyticsUtils.finishOnboarding(AddGridSongOnboardingActivity.this, activityExtras.getBoolean("isLogIn"), activityExtras);
                } else {
                    JSONObject properties = new JSONObject();
                    try {
                        properties.put("num_count", selectedSongs.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtils.logEvent(AddGridSongOnboardingActivity.this, "PickTopMusicDone", properties);
                    showProgress();
                    activityExtras.putParcelableArrayList("first_playlist", new ArrayList<>(selectedSongs));
                    PrefsHelper.putBoolean(AddGridSongOnboardingActivity.this, "hasshownewonboarding", true);
                    AnalyticsUtils.finishOnboarding(AddGridSongOnboardingActivity.this, activityExtras.getBoolean("isLogIn"), activityExtras);
                }
            }
        });

        requiredSongCount = 5;
        // With the count of 5 this reads "Choose 5 or more songs you like".
        titleText.setText(String.format("Almost Done!\nChoose %d or more songs you like", requiredSongCount));

        // Only shows the error; the load below is still attempted.
        if (!ApiClient.isNetworkAvailable(this)) {
            showNoNetworkError();
        }
        AnalyticsUtils.logEvent(this, "TopMusicImpression");

        // Runs before any selection, so it starts as the gray, disabled "Choose 5 more" state.
        updateDoneButton();

        // Outside search-bar mode the dropdown, its animations and searchAdapter stay null, so the
        // search members are usable only in this mode.
        if (searchMode == MixerBoxConstants.searchModes.searchBar) {
            searchEditText.setVisibility(View.VISIBLE);
            searchDropDown = (SearchDropDownView) findViewById(R.id.search_dropdown);
            showDropDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_show);
            showDropDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible when the show animation starts so the animation is seen.
                    searchDropDown.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            hideDropDownAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_search_dropdown_hide);
            hideDropDownAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set to GONE only when the hide animation ends, so the dropdown stays on
                    // screen while it plays.
                    searchDropDown.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            searchAdapter = new SearchDropDownAdapter(this, typeface);
            searchDropDown.setAdapter(searchAdapter);

            closeSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears the query and hides this button, then asks for the keyboard on the
                    // focused view; a missing focus or any error leaves it as is.
                    searchEditText.setText("");
                    closeSearchButton.setVisibility(View.GONE);

                    try {
                        View v = getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                        }
                    } catch (Exception e) {}
                }
            });

            // The adapter keeps its own URL unless a non-empty one is available here.
            if (searchAdapter != null && searchSuggestUrl != null && searchSuggestUrl.length() > 0) {
                searchAdapter.suggestUrl = searchSuggestUrl;
            }

            if (searchDropDown != null && searchEditText != null) {
                // The dropdown, field and adapter are linked both ways: the dropdown follows the
                // field, and the field and adapter hold each other.
                searchDropDown.attachEditText(searchEditText);
            }
            if (searchAdapter != null && searchEditText != null) {
                searchAdapter.editText = searchEditText;
                searchEditText.suggestionAdapter = searchAdapter;
            }

        }

        // Called last, after the adapter and progress bar exist.
        loadTopMusic();
    }

    private void loadTopMusic() {
        songAdapter.setState(3);
        String url = ApiClient.getTopMusicByArtistsUrl();
        // With fewer than 3 artists the onboarding music endpoint is used instead, for example 2
        // artists gives the onboarding list and 3 gives the by-artist list.
        final int artistCount = artistIds.size();
        if (artistCount < 3) {
            url = ApiClient.getOnboardingMusicUrl();
        }

        final FormBody.Builder formBody = new FormBody.Builder();
        ArrayList<String> artistIdArray = new ArrayList<>(artistIds);
        // Sends fields artists[0], artists[1] and so on in HashSet order, also when the onboarding
        // endpoint is chosen.
        for (int i = 0; i < artistIdArray.size(); i ++) {
            formBody.add("artists[" + i + "]", artistIdArray.get(i));
        }

        showProgress();
        ApiClient.post(url, formBody.build(), new ApiCallback(this) {
            @Override
            public void onResponse(String response, ResponseInfo info, Request request) {
                super.onResponse(response, info, request);
                // The response key must match the endpoint chosen above, so the same artist-count
                // test picks it.
                String key = artistCount < 3 ? "getOnboardingMusic" : "getTopMusicByArtists";
                try {
                    JSONArray musicItems = new JSONObject(response).getJSONObject(key).getJSONArray("items");
                    for (int i = 0; i < musicItems.length(); i ++) {
                        JSONObject musicJson = musicItems.getJSONObject(i);
                        // Only items whose type is exactly "music" become songs; others are
                        // skipped.
                        if (!musicJson.isNull("type") && musicJson.getString("type").equals("music")) {
                            SongItem item = new SongItem(musicJson);
                            // The subtitle prefers the artist name, then the playlist name; with
                            // neither it stays as the SongItem constructor set it.
                            if (!musicJson.isNull("artistName")) {
                                item.subtitle = musicJson.getString("artistName");
                            } else if (!musicJson.isNull("playlistName")) {
                                item.subtitle = musicJson.getString("playlistName");
                            }
                            topSongs.add(item);
                        }
                    }

                    // The adapter gets the list only after the whole loop; a parse error partway
                    // adds nothing to the grid, shows a retry toast and leaves the parsed items in
                    // topSongs.
                    songAdapter.addSongs(topSongs);
                } catch (Exception e) {
                    e.printStackTrace();
                    AnalyticsUtils.showToast(AddGridSongOnboardingActivity.this, getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
                }
                // Progress is hidden on both success and parse failure.
                hideProgress();
            }
        });
    }

    @Override
    public void showNoNetworkError() {
        // Skipped while the pop-up is already showing; the runnable handed to show hides it.
        if (popInfoView != null && !popInfoView.isShowing) {
            popInfoView.show(getResources().getString(R.string.error_no_network), new Runnable() {
                @Override
                public void run() {
                    popInfoView.hide();
                }
            }, false);
        }
    }

    @Override
    public void showSearchDropDown() {
        // Acts only when the dropdown is GONE, so repeated calls do not restart the animation.
        if (searchDropDown.getVisibility() == View.GONE) {
            searchDropDown.setVisibility(View.VISIBLE);
            searchDropDown.startAnimation(showDropDownAnimation);
            closeSearchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSearchDropDown() {
        // The dropdown is left visible here; the hide animation's end listener sets it to GONE.
        if (searchDropDown.getVisibility() == View.VISIBLE) {
            searchDropDown.startAnimation(hideDropDownAnimation);
            closeSearchButton.setVisibility( View.GONE);
        }
    }

    public ArrayList<SearchResult> searchResults;

    public void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the search field and keyboard, then finds the result in the grid by song id before
     * selecting it.
     */
    public void addSongFromSearch(SearchResult searchResult) {
        searchEditText.setText("");
        dismissKeyboard();
        GridSongAdapter adapter = songAdapter;
        SongItem song = searchResult.song;
        String songId = song.id;
        // put the song at the top of the grid unless it is already there
        boolean alreadyChosen = false;
        // Grid entries are compared by song id. A match skips inserting: a chosen tile shows a
        // toast, an unchosen one is marked, and addSong below adds the tile's own song.
        for (int i = 0; i < adapter.items.size(); i ++) {
            if (adapter.items.get(i).song.id.equals(songId)) {
                if (adapter.items.get(i).selected)
                    Toast.makeText(adapter.context, "You have already chosen this song!", Toast.LENGTH_SHORT).show();
                adapter.items.get(i).selected = true;
                adapter.notifyItemChanged(i);
                // Uses the grid's own SongItem, so the set receives the object the tile holds.
                song = adapter.items.get(i).song;
                alreadyChosen = true;
                break;
            }
        }
        if (!alreadyChosen) {
            // A new tile goes to position 0, already selected, and the whole grid is redrawn.
            adapter.items.add(0, adapter.new SongEntry(song, true));
            adapter.notifyDataSetChanged();
        }
        // If that song is already in the set, add changes nothing and the button text stays the
        // same.
        addSong(song);
    }

    public void addSong(SongItem item) {
        selectedSongs.add(item);
        // The button state is recomputed after every addition.
        updateDoneButton();
    }

    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void updateDoneButton() {
        int size = selectedSongs.size();

        // For example 3 chosen gives a gray, disabled "Choose 2 more"; 5 or more gives the blue,
        // enabled "Create Your Playlist".
        if (size < requiredSongCount) {
            int remainSize = requiredSongCount - size;
            doneButton.setBackgroundResource(R.drawable.bg_circled_gray_white_edge);
            doneButton.setEnabled(false);
            doneText.setText(String.format("Choose %d more", remainSize));
        } else {
            doneButton.setBackgroundResource(R.drawable.bg_circled_blue_white_edge);
            doneButton.setEnabled(true);
            doneText.setText("Create Your Playlist");
        }
    }


    @Override
    public void dismissKeyboard() {
        // When nothing has focus the view is null and hideKeyboard does nothing.
        hideKeyboard(getCurrentFocus());
    }

    public void hideKeyboard(View v) {
        try {
            if (null != v) {
                InputMethodManager mgr =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any error while hiding the keyboard is ignored.
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }
}
