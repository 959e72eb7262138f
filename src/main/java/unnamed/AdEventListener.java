package unnamed;

/** A page that shows the ads as they fill (MainPage, while resumed). */
public interface AdEventListener {
    /** The bottom banner has filled: put it on screen. */
    void showBannerAd();
}
