/*
 * Shows one row of the host's referral count and bonus, under a title that holds the host's
 * referral code. The share action sends that same title text through the system chooser. Tapping
 * the row does nothing.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

import mb32u.music.player.free.download.R;

/** The account's referral code with how many friends joined and the bonus earned, and a share button. */
public class ReferralFragment extends ListPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null code shows as empty text in the title. The title is set before the base view is
        // built and is reused as the shared text.
        title = getString(R.string.referral_code, host().referralCode == null ? "" : host().referralCode);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ArrayList<ListItem> list = new ArrayList<>();
        // The only row is a ListItem made from a one-key JSON object whose title is the formatted
        // stats string.
        list.add(new ListItem(new JSONObject(Collections.singletonMap("title",
                getString(R.string.referral_stats, host().referralCount, host().referralBonus)))));
        setRows(title, list);
        addAction(R.string.share_music, v -> startActivity(Intent.createChooser(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, title), null)));
        return view;
    }

    @Override
    protected void onRowClick(ListItem row) {
    }
}
