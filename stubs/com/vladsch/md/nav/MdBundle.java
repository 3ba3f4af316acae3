// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The base plug-in's messages that the enhanced plug-in shows.
 */
public class MdBundle {
    private static final Map<String, String> MESSAGES = Map.of("colors.sample-loading-error", "Failed to load the sample document", "reference.type.reference", "Reference");

    @NotNull
    public static String message(@NotNull String key, @NotNull Object... params) {
        return MESSAGES.getOrDefault(key, "!" + key + "!");
    }
}
