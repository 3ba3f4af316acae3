// Stand-in for the base plug-in's flexmark spec-example part (com.vladsch.md.nav.flex.*): plain, so the enhanced plug-in can run.
package com.vladsch.md.nav.flex;

import java.text.MessageFormat;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class PluginBundle {
    private static final Map<String, String> MESSAGES = Map.of(
            "quickfix.flexmark-option.0.change-to", "Change option to {0}",
            "quickfix.flexmark.family-name", "Flexmark example options"
    );

    @NotNull
    public static String message(@NotNull String key, Object... params) {
        String message = MESSAGES.get(key);
        return message == null ? "!" + key + "!" : MessageFormat.format(message, params);
    }
}
