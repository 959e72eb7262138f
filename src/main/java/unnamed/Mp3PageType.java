/*
 * Page indices of the MP3 pager; each ordinal is a ViewPager position.
 */
package unnamed;

/** Pages of the MP3 page, in pager order. */
public enum Mp3PageType {
    MP3_PAGE_SONGS,
    MP3_PAGE_PLAYLISTS,
    MP3_PAGE_FOLDER_VIEW
}
