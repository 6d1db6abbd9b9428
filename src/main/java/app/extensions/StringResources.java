/*
 * Resolves display text for a key, preferring configured keyed text and falling back to an Android
 * resource whose name carries a product-specific suffix.
 */
package app.extensions;

import android.text.TextUtils;

import app.config.SemanticStrings;
import app.info.ProductBase;
import com.selbero.azimov.model.ResourceUtils;

/**
 * String resources
 */
public class StringResources {

    /**
     * For key "welcome" and a logger type "x", this looks up the resource named "welcome_x" of the
     * given type.
     */
    public static int getResourceId(String resourceType, String nameKey) {

        // the resource name is the key followed by the current suffix

        return ResourceUtils.getResourceId(resourceType, nameKey + "_" + ProductBase.getInstance().createLogger().getType());
    }

    public static String getString(final String key) {
        final String displayText = SemanticStrings.getKeyedTextWithDefault(key, "");
        // Only an empty or missing keyed text triggers the resource lookup.
        if (TextUtils.isEmpty(displayText)) {
            return SemanticStrings.getKeyedText(key, StringResources.getResourceId("string", key));
        }

        return displayText;
    }

}
