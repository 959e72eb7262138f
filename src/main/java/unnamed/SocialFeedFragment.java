package unnamed;

import android.net.Uri;
import android.os.Bundle;

/** A user's social feed (argument "userId"): the posts the server lists for that user. */
public class SocialFeedFragment extends PageFragment {
    public String userId;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = args != null ? args.getString("userId") : null;
    }

    @Override
    protected String pageUrl() {
        return userId == null ? null : ApiClient.buildUrl("getSocialFeed") + "&userId=" + Uri.encode(userId);
    }
}
