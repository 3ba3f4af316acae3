// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.editor.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HtmlResource {
    /**
     * The text at a URL, or null when it can't be read.
     */
    @Nullable
    public static String resourceUrlContent(@NotNull String resourceUrl) {
        try (InputStream stream = new URL(resourceUrl).openStream()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    @Nullable
    public static String wrapCSSText(@Nullable String cssText) {
        return cssText == null ? null : "<style>\n" + cssText + (cssText.endsWith("\n") ? "" : "\n") + "</style>\n";
    }
}
