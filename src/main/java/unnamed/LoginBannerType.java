/*
 * Each constant carries a fixed string, returned by getTypeStr, that is independent of the
 * constant's name.
 */
package unnamed;

/** Where a login was offered; its type string goes with the login as the trace. */
public enum LoginBannerType {
    CROSS_APP_BANNER("crossAppBanner"),
    HOME("home"),
    OLD_USER("oldUser"),
    ON_BOARDING("onBoarding");

    private final String typeStr;

    LoginBannerType(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
