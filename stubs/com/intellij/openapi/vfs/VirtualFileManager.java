// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

/**
 * The files are read from disk each time, so a refresh has nothing to do.
 */
public class VirtualFileManager {
    private static final VirtualFileManager INSTANCE = new VirtualFileManager();

    @NotNull
    public static VirtualFileManager getInstance() {
        return INSTANCE;
    }

    public void syncRefresh() {
    }
}
