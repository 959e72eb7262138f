package unnamed;

/** Placeholder: MainPage declares a field of this type but never uses it. */
public class PlaylistManager {
}
