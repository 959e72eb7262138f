/*
 * Reads the login flag, the login type and the email from preferences. When logged in, it shows
 * the type and email as one two-line row. Otherwise it shows no rows and a login action, which
 * opens the third-party launcher with the source tag relatedAccounts.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import mb32u.music.player.free.download.R;

/** The sign-in linked to this app (login type and address), or a login button when there is none. */
public class RelatedAccountsFragment extends ListPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        title = getString(R.string.related_accounts);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ArrayList<ListItem> list = new ArrayList<>();
        // A missing flag counts as logged out, and a missing type or email shows as an empty line.
        if (PrefsHelper.getBoolean(getContext(), "islogin", false))
            list.add(new ListItem(new JSONObject(Collections.singletonMap("title", PrefsHelper.getString(getContext(), "loginType", "")
                    + "\n" + PrefsHelper.getString(getContext(), "useremail", "")))));
        else
            addAction(R.string.settings_btn_login, v -> ThirdPartyLauncher.open("relatedAccounts", getContext()));
        setRows(title, list);
        return view;
    }

    @Override
    protected void onRowClick(ListItem row) {
    }
}
