/*
 * Requests the DJ page once, at creation, so djId must be set first; if it is left empty, the
 * request sends a bare "&id=".
 */
package unnamed;

import android.os.Bundle;

/** A user's (DJ's) page: name and public playlists (server action "getDjPage"). */
public class DjPageFragment extends ListPageFragment {
    public String djId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetch("getDjPage", "&id=" + djId);
    }
}
