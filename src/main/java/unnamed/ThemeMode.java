/*
 * ThemeUtils compares ordinals, so the order of these constants matters.
 */
package unnamed;

/** Light or dark look of the app; ThemeUtils.themeMode holds the ordinal. */
public enum ThemeMode {
    Light,
    Dark
}
