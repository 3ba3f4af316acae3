// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Link addresses; GitBook leaves the characters of this map unencoded in file URLs.
 */
public class LinkRef extends PathInfo {
    public static final Map<String, String> gitBookFileUrlExclusionsMap = Map.of("%2F", "/", "%23", "#", "%3F", "?");

    @NotNull private final FileRef myContainingFile;
    @Nullable private final String myAnchor;
    @Nullable private final FileRef myTargetRef;

    /**
     * A link written in a file: its address without the anchor, and the anchor.
     */
    public LinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor, @Nullable FileRef targetRef, boolean isNormalized) {
        super(filePath);
        myContainingFile = containingFile;
        myAnchor = anchor;
        myTargetRef = targetRef;
    }

    @NotNull
    public static LinkRef parseLinkRef(@NotNull FileRef containingFile, @NotNull String fullPath, @Nullable FileRef targetRef) {
        int pos = fullPath.indexOf('#');
        return pos < 0 ? new LinkRef(containingFile, fullPath, null, targetRef, false) : new LinkRef(containingFile, fullPath.substring(0, pos), fullPath.substring(pos + 1), targetRef, false);
    }

    @NotNull
    public FileRef getContainingFile() {
        return myContainingFile;
    }

    @Nullable
    public String getAnchor() {
        return myAnchor;
    }

    @Nullable
    public FileRef getTargetRef() {
        return myTargetRef;
    }

    @NotNull
    public String getFilePathWithAnchor() {
        return myAnchor == null ? myFilePath : myFilePath + "#" + myAnchor;
    }

    public boolean isLocal() {
        return !isURL() || myFilePath.startsWith("file:");
    }

    public boolean isSelfAnchor() {
        return myFilePath.isEmpty() && myAnchor != null;
    }
}
