/*
 * Maps each banner layout to the string the config uses for it; "square" is the only one.
 */
package lanmevia.mb32.model;

/**
 * Layout type of the config-driven top banners, as the config spells it.
 */
public enum BannerType {
    SQUARE("square");

    private final String typeStr;

    BannerType(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getTypeStr() {
        return typeStr;
    }
}
