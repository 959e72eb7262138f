/*
 * Shows a two-column grid of genres loaded from the "Genres" page and offers a link onward to
 * artist picking. onCreate wires the views and then issues a GET. The callback hides the spinner,
 * takes the first section's items and converts each one with the adapter's jsonParser into a
 * GenreItem. Each item is appended to adapter.items, followed by a single notifyDataSetChanged.
 * The link starts PickArtistOnboardingActivity and finishes this screen, so going back does not
 * return here.
 */
package lanmevia.mb32.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.R;
import lanmevia.mb32.utils.AnalyticsUtils;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;
import unnamed.ApiClient;
import unnamed.GenreAdapter;
import unnamed.ResponseInfo;

public class GenreOnBoardingActivity extends Activity {

    RecyclerView genreList;
    GenreAdapter adapter;
    JSONArray genres;

    TextView titleText1, titleText2, buttonText;
    public ProgressBar progressBar;
    public Bundle intentExtras;

    static int
        rotateIntervalMs = 3000,
        fadeDurationMs = 1000;

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentExtras = getIntent().getExtras();
        setContentView(R.layout.layout_genre_onboarding);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        genreList = (RecyclerView) findViewById(R.id.recyclerview);
        titleText1 = (TextView) findViewById(R.id.title_text1);
        titleText2 = (TextView) findViewById(R.id.title_text2);
        buttonText = (TextView) findViewById(R.id.button_text);
        GridLayoutManager manager = new GridLayoutManager(this,2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        genreList.setLayoutManager(manager);
        adapter = new GenreAdapter(this);
        genreList.setAdapter(adapter);

        // The next activity is started with a fresh Intent, so nothing from intentExtras is passed
        // on.
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(GenreOnBoardingActivity.this,PickArtistOnboardingActivity.class);
                startActivity(i);
                finish();
            }
        });

        // OR-ing the flag keeps the existing paint flags and adds an underline, so the text reads
        // as a link.
        buttonText.setPaintFlags(buttonText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        buttonText.setText(getResources().getString(R.string.on_boarding_test1_create_playlist));

        String url = ApiClient.pageUrl("Genres");
        // Shown before the request; the callback hides it first, whether or not parsing succeeds.
        showProgress();

        ApiClient.get(url, new ApiCallback(this) {
            @Override
            public void onResponse(String response, ResponseInfo info, Request request) {
                super.onResponse(response, info, request);
                hideProgress();
                // A null ResponseInfo or a body that is not the page shows a retry toast.
                if (info != null){
                    try {
                        JSONObject page = new JSONObject(response);
                        page = page.getJSONObject("getPage");
                        JSONArray sections = page.getJSONArray("items");

                        // Only the first section is used; an empty sections array makes
                        // getJSONObject(0) throw a JSONException, which shows the retry toast.
                        genres = sections.getJSONObject(0).getJSONArray("items");

                        // An item that fails to convert ends the loop, but items added before it
                        // stay and are still shown after the notify below.
                        try {
                            for (int k = 0; k < genres.length(); k++){
                                JSONObject itemJson = genres.getJSONObject(k);
                                GenreAdapter.GenreItem genre = adapter.jsonParser.fromJson(itemJson.toString(), GenreAdapter.GenreItem.class);
                                adapter.items.add(genre);
                            }
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                        // A single notify after all appends, since items were added straight to
                        // the adapter's list.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        AnalyticsUtils.showToast(GenreOnBoardingActivity.this, GenreOnBoardingActivity.this.getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
                    }
                } else {
                    AnalyticsUtils.showToast(GenreOnBoardingActivity.this, GenreOnBoardingActivity.this.getResources().getString(R.string.try_again), Toast.LENGTH_LONG);
                }
            }
        });
    }
}
