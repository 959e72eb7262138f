package unnamed;

/** Declared as a MainPage field type only; nothing creates or uses it. */
public class PageController {
}
