/*
 * Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served):
 * a binding only holds the root view of its layout; the app's binding classes extend it.
 */
package androidx.databinding;

import android.view.View;

/**
 * Concrete here; the library's ViewDataBinding is abstract.
 */
public class ViewDataBinding {
    private final View root;

    public ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
