// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The address of a wiki link: a page name, with spaces for dashes.
 */
public class WikiLinkRef extends LinkRef {
    public WikiLinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor, @Nullable FileRef targetRef, boolean isNormalized) {
        super(containingFile, filePath, anchor, targetRef, isNormalized);
    }

    @NotNull
    public static String linkAsFile(@NotNull String link) {
        return link.replace(' ', '-');
    }

    @NotNull
    public static String fileAsLink(@NotNull String filePath, @Nullable String anchor) {
        return filePath.replace('-', ' ') + (anchor == null ? "" : "#" + anchor);
    }
}
