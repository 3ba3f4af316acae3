// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import org.jetbrains.annotations.NotNull;

public class PathInfo {
    public static boolean isFileURI(@NotNull String href) {
        return href.startsWith("file:");
    }
}
