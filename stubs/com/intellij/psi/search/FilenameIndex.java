// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;
import com.vladsch.md.nav.psi.util.MdFileIndexUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the files of a scope by name.
 */
public class FilenameIndex {
    @NotNull
    public static Collection<VirtualFile> getVirtualFilesByName(@NotNull String name, @NotNull GlobalSearchScope scope) {
        List<VirtualFile> files = new ArrayList<>();
        MdFileIndexUtils.forAllFiles(scope.getProject(), scope, name::equals, files::add);
        return files;
    }
}
