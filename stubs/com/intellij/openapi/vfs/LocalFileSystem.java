// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.vfs;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalFileSystem extends VirtualFileSystem {
    private static final LocalFileSystem INSTANCE = new LocalFileSystem();

    @NotNull
    public static LocalFileSystem getInstance() {
        return INSTANCE;
    }

    @NotNull
    @Override
    public String getProtocol() {
        return "file";
    }

    @Nullable
    @Override
    public VirtualFile findFileByPath(@NotNull String path) {
        return findFileByIoFile(new File(path.startsWith("file://") ? path.substring("file://".length()) : path));
    }

    @Nullable
    public VirtualFile findFileByIoFile(@NotNull File file) {
        return file.exists() ? new VirtualFile(file) : null;
    }

    /**
     * Nothing is refreshed: the disk is read anew on each lookup, so this equals findFileByIoFile.
     */
    @Nullable
    public VirtualFile refreshAndFindFileByIoFile(@NotNull File file) {
        return findFileByIoFile(file);
    }
}
