/*
 * Queue origins sent as ordinals, so their order must stay fixed.
 */
package unnamed;

/** Source of a play queue; passed by ordinal. */
public enum MusicSource {
    MUSIC_SOURCE_YOUTUBE,
    MUSIC_SOURCE_MP3,
    MUSIC_SOURCE_RADIO
}
