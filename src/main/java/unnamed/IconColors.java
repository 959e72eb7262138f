/*
 * A non-final static, so any code can reassign the shared tint.
 */
package unnamed;

/** Tint of the plain (unselected) icons of list headers. */
public class IconColors {
    public static int defaultTint = 0xFF757575;
}
