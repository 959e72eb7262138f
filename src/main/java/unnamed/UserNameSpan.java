/*
 * A tap opens the user through the adapter with "name" as the source, and a null user makes the
 * tap do nothing. updateDrawState only sets fake bold, so the name is not underlined or given the
 * link colour.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** The tappable poster name of a grid comment: opens that user. */
public class UserNameSpan extends ClickableSpan {
    private final GridAdapter adapter;
    private final SocialUser user;

    public UserNameSpan(GridAdapter adapter, SocialUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View widget) {
        if (user != null) {
            adapter.openUser(user, "name");
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
    }
}
