package unnamed;

/** Where the onboarding was opened from (passed by ordinal); no caller opens it yet. */
public enum OnBoardingSource {
}
