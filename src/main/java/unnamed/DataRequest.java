package unnamed;

/**
 * Describes a library load handed to MainPage.loadData and on to its PlaylistLoader; nothing reads
 * a member of it yet.
 */
public class DataRequest {
}
