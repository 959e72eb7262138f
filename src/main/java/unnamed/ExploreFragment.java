package unnamed;

import androidx.fragment.app.Fragment;

/** Declared as a MainPage field type only; nothing creates or uses it. */
public class ExploreFragment extends Fragment {
}
