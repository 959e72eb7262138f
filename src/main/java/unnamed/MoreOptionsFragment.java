package unnamed;

/** The "more options" sheet: its slot shows the native ad (updateNativeAd refreshes it). */
public class MoreOptionsFragment extends NativeAdFragment {
}
