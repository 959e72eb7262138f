/*
 * Shows an empty frame and sets the shared FloatingPlayerState flag each time it resumes; only
 * FloatingPlayerState.close clears the flag.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** Page shown while the floating player is on top of the app; FloatingPlayerState records that it was showing. */
public class FloatingPlayerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so returning to the page marks it again after a close.
        FloatingPlayerState.getInstance().wasShowing = true;
    }
}
