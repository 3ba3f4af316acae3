/*
 * Looks up the enhanced plug-in's localized strings by key and fills in MessageFormat placeholders
 * when parameters are given.
 */
package com.vladsch.md.nav.enh;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class MdEnhBundle {
    @NonNls public static final String BUNDLE_NAME = "com.vladsch.md.nav.enh.localization.enh_strings";

    /**
     * A missing key gives "!key!" instead of throwing: enums call this from their static
     * initialisers.
     */
    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
        String value;
        try {
            // The bundle is looked up on each call, leaning on the caching
            // ResourceBundle.getBundle does itself.
            value = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
        // Without parameters the raw value is returned, so MessageFormat's quote and brace rules
        // never touch it and a text like it's keeps its apostrophe.
        return params.length > 0 ? MessageFormat.format(value, params) : value;
    }
}
