package unnamed;

/** Type of MainPage's unused native-ad field. */
public class NativeAdHolder {
}
