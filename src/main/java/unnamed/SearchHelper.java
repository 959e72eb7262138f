package unnamed;

/** Type of a MainPage field that nothing sets or reads. */
public class SearchHelper {
}
