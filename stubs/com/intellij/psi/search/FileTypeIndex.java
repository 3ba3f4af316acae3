// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the scope's folder, leaving out hidden folders, in place of an index.
 */
public class FileTypeIndex {
    public static boolean processFiles(@NotNull FileType fileType, @NotNull Processor<? super VirtualFile> processor, @NotNull GlobalSearchScope scope) {
        VirtualFile baseDir = scope.getProject().getBaseDir();
        return baseDir == null || process(baseDir, fileType, processor);
    }

    private static boolean process(@NotNull VirtualFile dir, @NotNull FileType fileType, @NotNull Processor<? super VirtualFile> processor) {
        for (VirtualFile child : dir.getChildren()) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".") && !process(child, fileType, processor)) return false;
            } else if (child.getFileType() == fileType && !processor.process(child)) {
                return false;
            }
        }
        return true;
    }
}
