/*
 * Shows a title with tighter line spacing, applied each time text is set through setCustomText.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Title text whose wrapped lines sit closer together than plain text (playlist header). */
public class CustomLineSpaceTextView extends TextView {
    public CustomLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(String text) {
        // No extra pixels and a 0.85 multiplier, so each wrapped line takes 85% of the font's
        // normal line height.
        setLineSpacing(0f, 0.85f);
        setText(text);
    }
}
