package unnamed;

/** Declared by MainPage but never used. */
public class PodcastController {
}
