package unnamed;

import androidx.fragment.app.Fragment;

/** The login page inside MainPage; MainPage only checks for it on its back stack. */
public class LoginFragment extends Fragment {
}
