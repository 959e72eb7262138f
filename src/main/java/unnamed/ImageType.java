/*
 * Ten image styles for ImageLoader. Callers pass the ordinal, so reordering or inserting constants
 * changes which style an existing caller gets.
 */
package unnamed;

/** Placeholder and shape style of an image loaded by ImageLoader; passed by ordinal. */
public enum ImageType {
    IMAGE_TYPE_OTHERS,
    IMAGE_TYPE_PLAYLIST_THUMBNAIL,
    IMAGE_TYPE_DJ_THUMBNAIL,
    IMAGE_TYPE_GRID_GENRE,
    IMAGE_TYPE_PROFILE,
    IMAGE_TYPE_NO_PREVIEW,
    IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL,
    IMAGE_TYPE_CIRCLE,
    IMAGE_TYPE_AD_PLACEHOLDER,
    IMAGE_TYPE_ROUNDED_GRAY
}
