package unnamed;

/** Declared by MainPage but never used. */
public class DownloadController {
}
