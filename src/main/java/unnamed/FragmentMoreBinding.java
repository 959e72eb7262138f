/*
 * Minimal data binding for the settings layout; it only stores the boolean passed to setFlag.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of the settings layout fragment_more; its one variable is the flag. */
public class FragmentMoreBinding extends ViewDataBinding {
    public boolean flag;

    public FragmentMoreBinding(View root) {
        super(root);
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
