// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VfsUtil {
    @Nullable
    public static VirtualFile createDirectoryIfMissing(@NotNull String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + path);
        return LocalFileSystem.getInstance().findFileByIoFile(dir);
    }
}
