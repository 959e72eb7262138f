/*
 * Holds one source name, which is fixed when the object is created.
 */
package unnamed;

/** Where a play request came from (a referral), attached to the next logged play. */
public class ReferralSource {
    public final String name;

    public ReferralSource(String name) {
        this.name = name;
    }
}
