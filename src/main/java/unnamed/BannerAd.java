/*
 * Created by BannerAdManager once its banner view has loaded.
 */
package unnamed;

import android.view.View;

/** A filled bottom banner: the view MainPage puts into its banner layout. */
public class BannerAd {
    public final View view;

    public BannerAd(View view) {
        this.view = view;
    }
}
