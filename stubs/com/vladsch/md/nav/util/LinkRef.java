// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Link addresses; GitBook leaves the characters of this map unencoded in file URLs.
 */
public class LinkRef {
    public static final Map<String, String> gitBookFileUrlExclusionsMap = Map.of("%2F", "/", "%23", "#", "%3F", "?");

    @NotNull public final FileRef containingFile;
    @NotNull public final String filePath;
    @Nullable public final String anchor;

    /**
     * A link written in containingFile; targetRef and isNormalized are not used here.
     */
    public LinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor, @Nullable FileRef targetRef, boolean isNormalized) {
        this.containingFile = containingFile;
        this.filePath = filePath;
        this.anchor = anchor;
    }
}
