/*
 * Adds a name field and a save action to the list page shell, with the field prefilled from the
 * stored username. save posts the trimmed name to the server. On success it stores the name
 * locally, updates the host's userName and leaves the page; on failure it only shows a retry
 * toast.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;


import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;
import okhttp3.FormBody;
import okhttp3.Request;

/** Edits the account's display name ("updateProfile"); logged-out users get the login prompt. */
public class EditInfoFragment extends ListPageFragment {
    private EditText nameInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.edit_info);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        nameInput = new EditText(inflater.getContext());
        nameInput.setText(PrefsHelper.getString(inflater.getContext(), "username", ""));
        // Index 1 places the field right after the first child of root.
        root.addView(nameInput, 1);
        addAction(R.string.save, v -> save());
        return view;
    }

    private void save() {
        if (!AnalyticsUtils.isLoggedIn(getContext())) {
            AnalyticsUtils.showLoginPrompt(getContext());
            return;
        }
        // Trimmed, so surrounding spaces are never saved; an empty name is still sent.
        final String name = nameInput.getText().toString().trim();
        Request request = new Request.Builder().url(ApiClient.buildUrl("updateProfile"))
                .post(new FormBody.Builder().add("name", name).build()).build();
        ApiClient.enqueue(request, new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String body, ResponseInfo info, Request request) {
                PrefsHelper.putString(context, "username", name);
                // host() can be null if the answer arrives after the page has left its activity;
                // the pref and the toast happen either way.
                if (host() != null) {
                    host().userName = name;
                    host().popFragment();
                }
                AnalyticsUtils.showToast(context, context.getString(R.string.done), Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(String body, ResponseInfo info, Throwable error) {
                AnalyticsUtils.showToast(context, context.getString(R.string.try_again), Toast.LENGTH_SHORT);
            }
        });
    }
}
