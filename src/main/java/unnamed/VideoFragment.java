/*
 * Returns an empty FrameLayout, so the tab draws nothing of its own. A fresh layout is made each
 * time the view is recreated.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Video (TV) tab page; MainPage keeps it as a top-level page and checks for it when pages change. */
public class VideoFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
