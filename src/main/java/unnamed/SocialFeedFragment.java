/*
 * setArguments caches userId from the bundle, and pageUrl builds the getSocialFeed address from it
 * or from the activity's user.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import lanmevia.mb32.MainPage;

/** A user's social feed (argument "userId"): the posts the server lists for that user. */
public class SocialFeedFragment extends PageFragment {
    public String userId;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A null bundle clears userId, so the page falls back to the signed-in user.
        userId = args != null ? args.getString("userId") : null;
    }

    /** Without a "userId" argument (the tab's feed) it is the signed-in user's feed; none when signed out. */
    @Override
    protected String pageUrl() {
        String user = userId != null ? userId : ((MainPage) getActivity()).userId;
        // The id is URI-encoded before it is appended; for example, "a b" becomes "a%20b".
        return TextUtils.isEmpty(user) ? null : ApiClient.buildUrl("getSocialFeed") + "&userId=" + Uri.encode(user);
    }
}
