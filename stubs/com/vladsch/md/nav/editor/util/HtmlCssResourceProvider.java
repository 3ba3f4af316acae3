// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the CSS of a kind of preview or of an extension's part of it.
 */
public abstract class HtmlCssResourceProvider {
    public static final class Info {
        @NotNull public final String providerId;
        @NotNull public final String name;

        public Info(@NotNull String providerId, @NotNull String name) {
            this.providerId = providerId;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
