/*
 * Fills a row with a blank View that has no content, so the row holds its place without showing
 * anything.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** An empty spacer row of the card list (stands where an ad or a section has nothing to show). */
public class EmptyItem extends ListItem {

    @Override
    public View createView(Context context, ViewGroup parent) {
        return new View(context);
    }
}
