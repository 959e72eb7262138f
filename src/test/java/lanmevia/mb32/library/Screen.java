/*
 * Helpers for Robolectric tests that read and drive MainPage's list pages, activity windows and
 * dialogs by the text they show. rows renders every adapter position through getView and joins the
 * row's non-empty TextView texts in depth-first order into one string, and songs, tapRow and
 * tapInRow all match on that joined string by substring. withText and find walk a view tree
 * depth-first and return the first hit, testing the root before its children. choose and answer
 * act on the latest dialog, then idle the main looper so the work the click posted has run before
 * the caller checks anything.
 */
package lanmevia.mb32.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.AppHost;
import lanmevia.mb32.MainPage;
import unnamed.DatabaseHelper;

/** Test support for the list pages of MainPage: the texts of their rows, tapping a row or a view by its text. */
class Screen {
    /** The app's database, new for this test (the helper is a process-wide singleton that outlives a test's app). */
    static DatabaseHelper freshDatabase(Context app) throws ReflectiveOperationException {
        // The static field is cleared by reflection so the getInstance call below builds a new
        // helper bound to this test's app; the null target passed to set is ignored for a static
        // field.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return DatabaseHelper.getInstance(app);
    }

    /** The app is closed: its activities still alive are destroyed (they leave the event bus). */
    static void close(AppHost host) {
        // Activities already destroyed are skipped, so each one is taken through pause, stop and
        // destroy at most once.
        for (ActivityController<? extends Activity> controller : host.activities)
            if (!controller.get().isDestroyed())
                controller.pause().stop().destroy();
    }

    /** The list of the page on top (the page's view, or the first ListView in it). */
    static ListView list(MainPage page) {
        // find tests the root first, so a page whose root view is itself a ListView is returned as
        // is; null when the page holds no ListView.
        return find(page.appState.getCurrentFragment().getView(), ListView.class);
    }

    /** Each row's texts joined by " | ", as the list's adapter builds it. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Every row is inflated anew with a null convertView, so rows off screen are read too;
        // e.g. a row with TextViews "Morning Mix" and "12 songs" gives "Morning Mix | 12 songs",
        // and empty TextViews add no separator.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        return out;
    }

    /** The titles of the song rows (a song row shows "title\nartist"), in list order. */
    static List<String> songs(ListView list) {
        List<String> out = new ArrayList<>();
        // Rows without a newline are skipped; the cut is at the first '\n' of the joined string,
        // so "Paper Boats\nSomeone | 3:10" gives "Paper Boats", and any texts joined before the
        // title would stay in the result.
        for (String row : rows(list))
            if (row.contains("\n"))
                out.add(row.substring(0, row.indexOf('\n')));
        return out;
    }

    /** Taps the first row whose texts hold the text. */
    static void tapRow(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).contains(text)) {
                // The clicked view is passed as null and the id is set to the position, not to the
                // adapter's item id.
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Clicks the view showing the text inside the row that holds it (e.g. a row's "more" link). */
    static void tapInRow(ListView list, String text) {
        // An empty rowText is contained in every row string, so the first row holding a visible
        // view whose whole text is text wins.
        tapInRow(list, "", text);
    }

    /** Clicks the view showing the text inside the first row whose texts hold rowText (e.g. a song's menu button). */
    static void tapInRow(ListView list, String rowText, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // rowText only has to be a substring of the joined row, while text must equal one
            // TextView's whole text and that view must be visible.
            View view = String.join(" | ", texts(row)).contains(rowText) ? withText(row, text) : null;
            if (view != null) {
                // The click lands on the freshly inflated row, which is not attached to the list;
                // it reaches whatever listener the adapter set in getView.
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " in " + rows(list));
    }

    /** Clicks the view of the activity's window that shows the text (or the clickable view holding it, as a finger would). */
    static void tap(Activity activity, String text) {
        // Searching from the decor view covers the whole activity window, not only its content
        // view.
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView()));
        // Climbs to the nearest ancestor with a click listener; if none has one, the loop ends at
        // the root, whose parent is not a View, and the root is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Collects the texts in pre-order: a parent before its children, children in index order.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Unlike withText, hidden and gone views are read too, and TextView subclasses such as
        // Button and EditText count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /**
     * Returns the first visible view whose text equals text exactly; a hidden or gone view cuts
     * off its whole subtree.
     */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Depth-first pre-order search for the first view of the given class, the root included; null
     * when none is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Drags a row of the page's DragListView from one place to another, as its drag listener hears it. */
    static void drag(Fragment page, int from, int to) throws ReflectiveOperationException {
        DragListView list = find(page.getView(), DragListView.class);
        ((DragItemAdapter<?, ?>) list.getAdapter()).changeItemPosition(from, to);
        // The adapter is moved first so that the listener, read from the private mDragListListener
        // field, sees the rows already in their new order.
        Field listener = DragListView.class.getDeclaredField("mDragListListener");
        listener.setAccessible(true);
        ((DragListView.DragListListener) listener.get(list)).onItemDragEnded(from, to);
    }

    /** Picks the entry of the list dialog shown last that shows the text. */
    static void choose(String text) {
        // Only a list dialog has a ListView to tap; the cast holds only if the latest dialog is an
        // AlertDialog.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        tapRow(list, text);
        // Idling runs what the item click posted to the main looper, such as the dismissal and its
        // follow-up, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the dialog shown last and presses its positive button (OK, yes). */
    static void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null text skips typing, for dialogs that only ask yes or no; otherwise the first
        // EditText of the dialog gets the text.
        if (text != null)
            find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
