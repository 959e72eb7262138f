package unnamed;

/** Placeholder for a device-music scanner: MainPage declares a field of this type but never uses it. */
public class LocalMusicScanner {
}
