// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;

public class FileTypeIndex {
    /**
     * Hands each file of the type in the scope to the processor until it answers false.
     */
    public static boolean processFiles(@NotNull FileType fileType, @NotNull Processor<? super VirtualFile> processor, @NotNull GlobalSearchScope scope) {
        return scope.getRoot() == null || process(scope.getRoot(), fileType, processor);
    }

    private static boolean process(@NotNull VirtualFile dir, @NotNull FileType fileType, @NotNull Processor<? super VirtualFile> processor) {
        for (VirtualFile child : dir.getChildren()) {
            if (child.isDirectory() ? !process(child, fileType, processor) : child.getExtension() != null && FileTypeRegistry.getInstance().getFileTypeByExtension(child.getExtension()) == fileType && !processor.process(child)) return false;
        }
        return true;
    }
}
