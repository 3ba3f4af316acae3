// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.vladsch.md.nav.util.PathInfo;

import java.io.File;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks the files of a project; the project's folder is the root of its one module.
 */
public class MdFileIndexUtils {
    @Nullable
    public static VirtualFile getFileProjectModuleRoot(@NotNull PsiFile file) {
        String basePath = file.getProject().getBasePath();
        return basePath == null ? null : LocalFileSystem.getInstance().findFileByIoFile(new File(basePath));
    }

    @NotNull
    public static Predicate<String> imageNamePreFilter() {
        return name -> new PathInfo(name).isImageExt();
    }

    @NotNull
    public static Predicate<String> markdownNamePreFilter() {
        return name -> new PathInfo(name).isMarkdownExt();
    }

    /**
     * The scope argument is ignored in this stub: every file under the project's base folder on
     * disk is offered, apart from folders whose names start with a dot, unlike a search bounded by
     * a GlobalSearchScope.
     */
    public static void forAllFiles(@NotNull Project project, @NotNull GlobalSearchScope scope, @NotNull Predicate<String> nameFilter, @NotNull Consumer<VirtualFile> consumer) {
        String basePath = project.getBasePath();
        VirtualFile root = basePath == null ? null : LocalFileSystem.getInstance().findFileByIoFile(new File(basePath));
        if (root != null) forAllFiles(root, nameFilter, consumer);
    }

    private static void forAllFiles(@NotNull VirtualFile dir, @NotNull Predicate<String> nameFilter, @NotNull Consumer<VirtualFile> consumer) {
        for (VirtualFile child : dir.getChildren()) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) forAllFiles(child, nameFilter, consumer);
            } else if (nameFilter.test(child.getName())) {
                consumer.accept(child);
            }
        }
    }
}
