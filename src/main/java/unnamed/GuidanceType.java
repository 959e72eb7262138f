/*
 * Three guidance kinds in a fixed order, since callers pass their ordinals.
 */
package unnamed;

/** First-day guidance popups; the ordinal is what MainPage.showOnboardingGuidance takes. */
public enum GuidanceType {
    D0_GUIDANCE_DISCOVER, D0_GUIDANCE_PLAYLISTS, D0_GUIDANCE_OFFLINE_MUSIC
}
