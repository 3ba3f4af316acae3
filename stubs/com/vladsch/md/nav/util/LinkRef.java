// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

    /**
     * A link written in containingFile.
     */
    public LinkRef(@NotNull FileRef containingFile, @NotNull String filePath, @Nullable String anchor) {
        this(containingFile, filePath, anchor, null, false);
    }

    /**
     * The link of a text such as path#anchor.
     */
    @NotNull
    public static LinkRef parse(@NotNull FileRef containingFile, @NotNull String link) {
        return parseLinkRef(containingFile, link, null);
    }

    @NotNull
    public FileRef getContainingFile() {
        return myContainingFile;
    }

    @NotNull
    public String getAnchorText() {
        return myAnchor == null ? "" : "#" + myAnchor;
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
        return myFilePath + getAnchorText();
    }

    @NotNull
    public static String urlDecode(@NotNull String text) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * The same link, to the target file, with its path as the target's absolute path; the anchor
     * stays unless the new one is given.
     */
    @NotNull
    public LinkRef replaceFilePath(@NotNull String anchor, @NotNull FileRef target, boolean isNormalized) {
        return new LinkRef(myContainingFile, target.getFilePath(), anchor.isEmpty() ? myAnchor : anchor, target, isNormalized);
    }

    /**
     * The file name a link text stands for.
     */
    @NotNull
    public String linkToFile(@NotNull String linkText) {
        return urlDecode(new PathInfo(linkText).getFileName());
    }

    public boolean isWikiPageExt() {
        return isMarkdownExt() || getExt().isEmpty();
    }

    public boolean isLocal() {
        return !isURL() || myFilePath.startsWith("file:");
    }

    public boolean isSelfAnchor() {
        return myFilePath.isEmpty() && myAnchor != null;
    }
}
