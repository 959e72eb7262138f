package unnamed;

import androidx.fragment.app.Fragment;

/** A page that nothing creates or uses. */
public class ExploreFragment extends Fragment {
}
