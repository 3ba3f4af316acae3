/*
 * Looks up code style texts by key in the codestyle resource bundle of the default locale.
 */
package com.vladsch.md.nav.enh.language.codeStyle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class EnhCodeStyleBundle {
    @NonNls public static final String BUNDLE_NAME = "com.vladsch.md.nav.enh.localization.codestyle";

    @NotNull
    public static String message(@NotNull @PropertyKey(resourceBundle = BUNDLE_NAME) String key, @NotNull Object... params) {
        String value = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        // The text goes through MessageFormat only when there are arguments; without them, quotes
        // and braces stay as written.
        return params.length > 0 ? MessageFormat.format(value, params) : value;
    }
}
