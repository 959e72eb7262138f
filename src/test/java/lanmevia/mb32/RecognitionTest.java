/*
 * Follows music recognition from the settings entry to the result on the recognition page. setUp
 * marks both onboarding steps as done, so the launch lands on MainPage. The test then opens
 * settings through the home menu item, clicks the recognition button and taps the prompt. It
 * checks the prompt text before settling (listening) and after settling (no result).
 */
package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mb32u.music.player.free.download.R;
import stubserver.StandInServer;
import unnamed.PrefsHelper;
import unnamed.StandIn;

/** Music recognition from the settings page's button to the answer on the recognition page (the recognition service's stand-in finds nothing). */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {
    private StandInServer server;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start("stubs/sample-data");
        host = new AppHost();
        PrefsHelper.putBoolean(host.app, "hasshownewonboarding", true);
        PrefsHelper.putBoolean(host.app, "onboardingfinish", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void recognitionButtonListensAndShowsThatNothingWasFound() throws Exception {
        MainPage page = (MainPage) host.launch(null);
        shadowOf(page).clickMenuItem(android.R.id.home); // the toolbar's settings entry
        host.settle();
        page.findViewById(R.id.btn_recognition).performClick();
        host.settle();
        // The click must record that the recognition button was used and show the recognition
        // fragment.
        assertTrue(PrefsHelper.getBoolean(host.app, "recognitionbuttonclicked", false));
        assertTrue(page.recognitionFragment.isVisible());

        TextView prompt = findText((ViewGroup) page.recognitionFragment.getView(), page.getString(R.string.music_recognition_promote));
        prompt.performClick();
        assertEquals(page.getString(R.string.recognition_listening), prompt.getText().toString());
        host.settle();
        assertEquals(page.getString(R.string.recognition_no_result), prompt.getText().toString());
        assertTrue(page.isRecognitionDone);
        assertTrue(page.recognitionFragment.isVisible());
    }

    /**
     * Searches depth first through the group's children and returns the first TextView whose text
     * equals the given text exactly, or null when none does.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text))
                return (TextView) child;
            if (child instanceof ViewGroup && findText((ViewGroup) child, text) != null)
                return findText((ViewGroup) child, text);
        }
        return null;
    }
}
