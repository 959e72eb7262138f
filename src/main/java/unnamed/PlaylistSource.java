/*
 * Two constants telling which store a playlist is read from.
 */
package unnamed;

/** Where a playlist lives: on the server (or the app's database) or in the device's MediaStore. */
public enum PlaylistSource {
    PLAYLIST_SOURCE_GENERAL,
    PLAYLIST_SOURCE_CONTENT_RESOLVER
}
