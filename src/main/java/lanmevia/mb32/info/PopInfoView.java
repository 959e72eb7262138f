/*
 * Shows one piece of content at a time, either a tappable message or a guide card, and fades it in
 * and out over 200 ms. Every show path goes through setContent, which swaps the child and calls
 * show. Every animated hide ends in dismiss and then showNext, which runs the oldest queued
 * Runnable once nothing is showing; those Runnables are expected to call a show method themselves.
 * A single hideTask instance is posted for auto-hide, so later calls can cancel it.
 */
package lanmevia.mb32.info;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mb32u.music.player.free.download.R;

/**
 * A strip over the bottom of a screen showing one message or guide at a time. Queued messages
 * (pendingActions) run one after another: hiding the current one starts the next.
 */
public class PopInfoView extends FrameLayout {
    /**
     * Cleared only by dismiss; showNext runs queued work only while it is false.
     */
    public boolean isShowing;
    public final Context context;
    public View contentView;
    /**
     * The guide card while one is shown; null for plain messages.
     */
    public View overlayView;
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();
    /**
     * Kept as one instance because removeCallbacks cancels only the same Runnable object that was
     * posted.
     */
    private final Runnable hideTask = this::hide;

    public PopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /** Shows contentView (dropping any older content). */
    public void show() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != contentView) {
                removeViewAt(i);
            }
        }
        // Cancels an auto-hide still pending from the previous content, which would otherwise
        // close this one early.
        removeCallbacks(hideTask);
        isShowing = true;
        setVisibility(VISIBLE);
        // Starting from transparent makes every show fade in, even when the view was already
        // visible.
        setAlpha(0f);
        animate().alpha(1f).setDuration(200).start();
    }

    public void show(String message, Runnable action, boolean autoHide) {
        showMessage(message, autoHide, action);
    }

    /** A message; a tap runs action (or just hides it); autoHide hides it after 4 s. */
    public void showMessage(String message, boolean autoHide, Runnable action) {
        TextView text = textView(message, 14, false);
        // With an action, the tap does not hide the message; the action decides what happens next.
        text.setOnClickListener(v -> {
            if (action != null) {
                action.run();
            } else {
                hide();
            }
        });
        overlayView = null;
        setContent(text);
        if (autoHide) {
            // Posted after setContent, whose show call has already cleared any older pending hide.
            postDelayed(hideTask, 4000);
        }
    }

    /** A guide card: title, body and an optional button running action; any other tap closes it. */
    public void showGuide(String title, SpannableString body, String button, Runnable action) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(textView(title, 16, true));
        card.addView(textView(null, 14, false));
        ((TextView) card.getChildAt(1)).setText(body);
        if (button != null) {
            TextView buttonView = textView(button, 14, true);
            buttonView.setTextColor(getResources().getColor(R.color.blue));
            buttonView.setOnClickListener(v -> {
                hide();
                if (action != null) {
                    action.run();
                }
            });
            card.addView(buttonView);
        }
        card.setBackgroundResource(R.drawable.bg_popinfo);
        // Consumes every touch on the card; a finger lifting anywhere on it closes the guide.
        card.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hide();
            }
            return true;
        });
        overlayView = card;
        setContent(card);
    }

    /** Fades out, then starts the next queued message. */
    public void hide() {
        removeCallbacks(hideTask);
        // dismiss must run before showNext, because it clears isShowing; without that, showNext
        // would do nothing.
        animate().alpha(0f).setDuration(200).withEndAction(() -> {
            dismiss();
            showNext();
        }).start();
    }

    /**
     * Removes everything at once without animation; unlike hide, it does not start the next queued
     * message.
     */
    public void dismiss() {
        removeCallbacks(hideTask);
        isShowing = false;
        setVisibility(GONE);
        removeAllViews();
        contentView = null;
        overlayView = null;
    }

    public void showNext() {
        if (!isShowing && !pendingActions.isEmpty()) {
            // remove(0) takes out the oldest entry, so each queued action runs once.
            pendingActions.remove(0).run();
        }
    }

    private void setContent(View view) {
        removeAllViews();
        addView(view);
        contentView = view;
        show();
    }

    private TextView textView(String text, int sizeSp, boolean bold) {
        TextView view = new TextView(context);
        // 12 dp horizontal and 6 dp vertical padding; at density 2.0 that is 24 px and 12 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setBackgroundResource(R.drawable.bg_popinfo);
        view.setTextColor(Color.WHITE);
        view.setTextSize(sizeSp);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        view.setText(text);
        return view;
    }
}
