package unnamed;

import androidx.fragment.app.Fragment;

/** A page MainPage keeps a field for but never opens. */
public class NextUpFragment extends Fragment {
}
