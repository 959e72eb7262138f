/*
 * Resolves url each time the view is created, then leaves the rest to WebFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The FAQ page: the web page at argument "url", else at the FAQ address the server's config gave (pref "faqurl"). */
public class FaqFragment extends WebFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String faqUrl = PrefsHelper.getString(requireContext(), "faqurl", "");
        // An arguments bundle without "url" falls back to the same stored FAQ address as having no
        // arguments at all.
        url = getArguments() != null ? getArguments().getString("url", faqUrl) : faqUrl;
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
