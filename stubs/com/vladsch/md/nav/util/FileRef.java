// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.util;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * A file by its path.
 */
public class FileRef {
    @NotNull private final String myFilePath;

    public FileRef(@NotNull VirtualFile file) {
        myFilePath = file.getPath();
    }

    @NotNull
    public String getFilePath() {
        return myFilePath;
    }

    /**
     * A page of a GitHub wiki: a file in a folder whose name ends in ".wiki".
     */
    public boolean isWikiPage() {
        return myFilePath.matches(".*\\.wiki/.*");
    }
}
