/*
 * show puts step 1 up at once and schedules five Timer tasks at 3, 6, 9, 12 and 15 seconds. Each
 * task runs on the Timer's thread but posts its work to the main looper, because views may only be
 * changed there. Tasks 1–4 show steps 2–5. The fifth task's index is past the end of STEPS, so it
 * dismisses the popup. Any dismissal, whether by a tap, by the last task or otherwise, cancels the
 * timer and notifies the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import lanmevia.mb32.utils.AnalyticsUtils;
import mb32u.music.player.free.download.R;

/** A bubble that walks through adding the home-screen widget in timed steps (3 s each), then closes itself. */
public class WidgetTutorialDialog {
    private static final String[] STEPS = {"Go to your home screen", "Touch and hold an empty spot",
            "Tap Widgets", "Find this app in the list", "Drag its widget to your home screen"};
    private final Context context;
    /**
     * Timer threads cannot touch views, so every step is posted to the main thread through this
     * handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timer timer;
    private final TextView text;
    public final PopupWindow popup;
    private DialogInterface.OnDismissListener dismissListener;
    public TimerTask firstTask, secondTask, thirdTask, fourthTask, fifthTask;

    public WidgetTutorialDialog(Context context) {
        this.context = context;
        text = new TextView(context);
        int pad = AnalyticsUtils.dpToPx(context, 16);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundResource(R.drawable.bg_popinfo);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        popup = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap closes the bubble early, and the dismiss listener then cancels the remaining
        // steps.
        text.setOnClickListener(v -> popup.dismiss());
        popup.setOnDismissListener(() -> {
            if (timer != null) {
                timer.cancel();
            }
            if (dismissListener != null) {
                // The listener receives null in place of a DialogInterface, so it must not use its
                // argument.
                dismissListener.onDismiss(null);
            }
        });
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void show() {
        // With a non-Activity context nothing is shown and no timer is created.
        if (!(context instanceof Activity)) {
            return;
        }
        timer = new Timer();
        text.setText("1. " + STEPS[0]);
        popup.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        firstTask = step(1);
        secondTask = step(2);
        thirdTask = step(3);
        fourthTask = step(4);
        fifthTask = step(5);
    }

    private TimerTask step(int index) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    // For example, index 2 sets "3. Tap Widgets" at 6 seconds.
                    if (index < STEPS.length) {
                        text.setText((index + 1) + ". " + STEPS[index]);
                    } else if (popup.isShowing()) {
                        popup.dismiss();
                    }
                });
            }
        };
        // The delay grows with index; for example, index 5 waits 15000 ms.
        timer.schedule(task, index * 3000L);
        return task;
    }
}
