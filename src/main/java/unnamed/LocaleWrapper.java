/*
 * Reads the preference once, when the wrapper is constructed. The locale is applied through
 * createConfigurationContext, so only the wrapped context changes.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a base context so its resources use the language chosen in the preference "locale"
 * (a language tag such as "en-us"); without one the base context is used unchanged.
 */
public class LocaleWrapper extends ContextWrapper {

    public LocaleWrapper(Context base) {
        super(localized(base));
    }

    private static Context localized(Context base) {
        // An empty tag, the default, keeps the base context.
        String tag = PrefsHelper.getString(base, "locale", "");
        if (tag.isEmpty())
            return base;
        // Copies the current configuration so settings other than the locale stay as they are.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(tag));
        return base.createConfigurationContext(config);
    }
}
