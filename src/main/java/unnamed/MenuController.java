package unnamed;

/** Placeholder for a field type nothing uses. */
public class MenuController {
}
