/*
 * Declaration order fixes the ordinals: NONE 0, PLAY 1, SEARCH 2, RECOG 3. Reordering the
 * constants changes what stored extras mean.
 */
package unnamed;

/** What a home-screen widget button asks for (extra "widgetAction", by ordinal). */
public enum WidgetAction {
    WIDGET_ACTION_NONE,
    WIDGET_ACTION_RESUME_PLAY_PLAY,
    WIDGET_ACTION_RESUME_PLAY_SEARCH,
    WIDGET_ACTION_RESUME_PLAY_RECOG
}
