/*
 * The single constant has ordinal 0, the only alias-map key so far.
 */
package unnamed;

/** Kinds of user-given aliases; the ordinal keys the alias map. */
public enum AliasType {
    ALIAS_TYPE_SONG
}
