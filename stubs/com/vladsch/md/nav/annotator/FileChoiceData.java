// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.annotator;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A file in a chooser: its path as shown, the link address to it, and its anchors.
 */
public class FileChoiceData {
    public static class AnchorData {
        @NotNull public final String anchorId;
        public final int offset;
        public final int length;

        public AnchorData(@NotNull String anchorId, int offset, int length) {
            this.anchorId = anchorId;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public String toString() {
            return anchorId;
        }
    }

    @NotNull public final VirtualFile file;
    @NotNull public final String relativePath;
    @NotNull public final String linkAddress;
    @NotNull public final AnchorData[] anchors;

    public FileChoiceData(@NotNull VirtualFile file, @NotNull String relativePath, @NotNull String linkAddress, @NotNull AnchorData[] anchors) {
        this.file = file;
        this.relativePath = relativePath;
        this.linkAddress = linkAddress;
        this.anchors = anchors;
    }

    @Override
    public String toString() {
        return relativePath;
    }
}
