// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link's address in a file, with its anchor; GitBook leaves the characters of this map unencoded in file URLs.
 */
public class LinkRef extends PathInfo {
    public static final Map<String, String> gitBookFileUrlExclusionsMap = Map.of("%2F", "/", "%23", "#", "%3F", "?");

    @NotNull private final FileRef myContainingFile;
    @Nullable private final String myAnchor;

    public LinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor) {
        super(filePath);
        myContainingFile = containingFile;
        myAnchor = anchor;
    }

    /**
     * A link written in containingFile; targetRef and isNormalized are not used here.
     */
    public LinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor, @Nullable FileRef targetRef, boolean isNormalized) {
        this(containingFile, filePath, anchor);
    }

    /**
     * The link of a text such as path#anchor.
     */
    @NotNull
    public static LinkRef parse(@NotNull FileRef containingFile, @NotNull String link) {
        int hash = link.indexOf('#');
        return hash < 0 ? new LinkRef(containingFile, link, null) : new LinkRef(containingFile, link.substring(0, hash), link.substring(hash + 1));
    }

    @NotNull
    public FileRef getContainingFile() {
        return myContainingFile;
    }

    @NotNull
    public String getAnchorText() {
        return myAnchor == null ? "" : "#" + myAnchor;
    }

    @NotNull
    public String getFilePathWithAnchor() {
        return myFilePath + getAnchorText();
    }
}
