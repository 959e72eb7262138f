/*
 * There is only one constant, so the only tab value this enum gives is ordinal 0.
 */
package unnamed;

/** Kind of vector page (ordinal given to MainPage.showVectorPage as its tab). */
public enum VectorType {
    VECTOR_NORMAL
}
