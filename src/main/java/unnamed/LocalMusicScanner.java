package unnamed;

/** Type of a MainPage field (a device-music scanner) that nothing sets or reads. */
public class LocalMusicScanner {
}
