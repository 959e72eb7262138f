/*
 * Adding or reordering constants changes the ordinals that other code compares against.
 */
package unnamed;

/** What the start-up check found: a new install, or an older install of the app to move data from (by ordinal). */
public enum UpgradeCheck {
    UPGRADE_CHECK_NEW,
    UPGRADE_CHECK_HAS_MB3,
    UPGRADE_CHECK_HAS_BEFORE_MB3
}
