/*
 * The intent carries the ordinal, so 0 must stay NONE and the order must not change.
 */
package unnamed;

/** Inner page a launch intent opens (ordinal in extra "innerPage"); ordinal 0 means none. */
public enum InnerPageId {
    INNER_PAGE_ID_NONE, INNER_PAGE_ID_PERSONALIZED_SETTINGS
}
