/*
 * Wraps a FrameLayout that holds the shared native ad view. onCreateView creates the frame and
 * fills it at once. MainPage can call updateNativeAd later to swap the ad in again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** A page that shows the native ad while native ads may show; MainPage refreshes and pauses it. */
public class NativeAdFragment extends Fragment {
    /**
     * Cleared whenever updateNativeAd runs, even before the view exists.
     */
    public boolean nativeAdPaused;
    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        updateNativeAd();
        return container;
    }

    public void updateNativeAd() {
        nativeAdPaused = false;
        // Before onCreateView there is no frame yet; only the flag is reset.
        if (container == null)
            return;
        container.removeAllViews();
        AdManager ads = AdManager.getInstance(container.getContext());
        // No ad is shown while showNativeAd is off, so the frame stays empty.
        View ad = ads.showNativeAd ? ads.getNativeAd() : null;
        if (ad != null) {
            // An Android view can have only one parent, so an ad still held by another page is
            // detached before it is added here.
            if (ad.getParent() != null)
                ((ViewGroup) ad.getParent()).removeView(ad);
            container.addView(ad);
        }
    }
}
