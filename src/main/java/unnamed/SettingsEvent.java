package unnamed;

/**
 * Posted when the tab-layout setting changes, so the main page re-applies its layout.
 */
public class SettingsEvent {
}
