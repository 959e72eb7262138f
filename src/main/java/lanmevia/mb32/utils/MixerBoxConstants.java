/*
 * Holds fixed codes and channel ids as static constants in nested holder classes. The only
 * behaviour reads the onboarding flow from ConfigManager and derives the search mode from it, so
 * both follow the remote config.
 */
package lanmevia.mb32.utils;

import unnamed.ConfigManager;
import unnamed.ImageType;

/**
 * App constants: the push channel ids, the 1-based codes callers turn into ordinals ("X - 1"), and the
 * onboarding flow the remote config picks.
 */
public class MixerBoxConstants {
    /**
     * The four notification channel ids cover each mix of sound and vibration, including neither.
     */
    public static final String soundAndVibrationChannelId = "push_sound_vibration";
    public static final String soundChannelId = "push_sound";
    public static final String vibrationChannelId = "push_vibration";
    public static final String silentChannelId = "push_silent";

    /** Mailbox message types: a push message. */
    public static class pushMessageType {
        public static final int value = 1;
    }

    public static class ImageOptions {
        /**
         * Adds one to the enum ordinal to get a 1-based code, so the first ImageType constant
         * would map to 1.
         */
        public static final int iconType = ImageType.IMAGE_TYPE_AD_PLACEHOLDER.ordinal() + 1;
    }

    /** GuidanceType.D0_GUIDANCE_OFFLINE_MUSIC. */
    public static class HintTypes {
        public static final int offline = 3;
    }

    /** The recognition item follows the five MenuId items. */
    public static class MenuIds {
        public static final int recognition = 6;
    }

    public static class SongListTypes {
        public static final int promoteAliasType = 1;
    }

    public static class searchModes {
        public static final int none = 0;
        public static final int searchBar = 1;
    }

    public static class OnboardingFlow {
        public static final int SONG_LIST = 1;
        public static final int SONG_GRID = 2;
        public static final int SEARCH_SONG_GRID = 3;
    }

    /**
     * Not cached: each call asks ConfigManager again.
     */
    public static int getOnboardingFlow() {
        return ConfigManager.getInstance().getOnboardingFlow();
    }

    /** The song-grid step has a search bar in the search flow only. */
    public static int getSearchMode() {
        // Example: flow 3 gives searchBar (1); flows 1, 2 or any other value give none (0).
        return getOnboardingFlow() == OnboardingFlow.SEARCH_SONG_GRID ? searchModes.searchBar : searchModes.none;
    }
}
