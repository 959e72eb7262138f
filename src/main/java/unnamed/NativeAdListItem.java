/*
 * A list row that loads an AppLovin MAX native ad into an empty frame. The constructor picks the
 * ad unit once. Each createView call returns the frame at once and starts a fresh load that adds
 * the ad view when it arrives.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import org.json.JSONObject;

/**
 * A native-ad row ({"type":"nativeAd","style":"small"|"large","margin":bool,"unitId"?}): its view
 * starts empty and gets a native ad of its unit when one loads; the unit is the row's own or the
 * config's unit for its style. VIP users get no ad.
 */
public class NativeAdListItem extends ListItem {
    private final String unitId;

    public NativeAdListItem(JSONObject json, Context context) {
        super(json);
        // The style chooses which stored unit to use; any style other than "large" counts as
        // small.
        String unitPref = "large".equals(this.json.optString("style")) ? "adidnativelarge" : "adidnativesmall";
        // A unitId in the row's JSON wins; otherwise the stored preference for the style is used,
        // with "" when none is stored.
        unitId = this.json.optString("unitId", PrefsHelper.getString(context, unitPref, ""));
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        final FrameLayout row = new FrameLayout(context);
        if (json.optBoolean("margin")) {
            // 8 density-independent pixels in pixels: at density 2.75 the padding is 22 on each
            // side.
            int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(margin, margin, margin, margin);
        }
        // With no unit, or for a VIP user, the row stays an empty frame and no load starts.
        if (unitId.isEmpty() || UserStatus.isVip(context))
            return row;
        final MaxNativeAdLoader loader = new MaxNativeAdLoader(unitId, context);
        loader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                // The ad is added into the frame that was already returned, so the row grows when
                // the ad loads.
                row.addView(view);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // On failure the loader is destroyed and the row stays empty.
                loader.destroy();
            }
        });
        loader.loadAd();
        return row;
    }
}
