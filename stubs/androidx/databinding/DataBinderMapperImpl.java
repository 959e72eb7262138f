/*
 * Stand-in for the data-binding mapper the build would generate: it knows which binding class
 * belongs to which layout of this app. Layouts without one get a plain ViewDataBinding.
 */
package androidx.databinding;

import android.view.View;

import mb32u.music.player.free.download.R;
import unnamed.FragmentMoreBinding;

public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        if (layoutId == R.layout.fragment_more) {
            return new FragmentMoreBinding(view);
        }
        return new ViewDataBinding(view);
    }
}
