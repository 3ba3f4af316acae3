// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the links of a file: a relative link to the file it names, when that file exists.
 */
public class GitHubLinkResolver {
    @NotNull private final FileRef myContainingFile;

    public GitHubLinkResolver(@NotNull PsiFile containingFile) {
        myContainingFile = new FileRef(containingFile);
    }

    @Nullable
    public PathInfo resolve(@NotNull LinkRef linkRef, int want) {
        if (linkRef.isURI() || linkRef.getFilePathNoQuery().isEmpty()) return null;
        VirtualFile target = LocalFileSystem.getInstance().findFileByIoFile(new File(new File(myContainingFile.getFilePath()).getParentFile(), linkRef.getFilePathNoQuery()));
        return target == null || target.isDirectory() ? null : new FileRef(target);
    }

    /**
     * A link from the containing file to the target, with the anchor of the link.
     */
    @NotNull
    public LinkRef createLinkRefForTarget(@NotNull LinkRef linkRef, @NotNull FileRef targetRef, boolean withExtension) {
        String fromDir = new File(myContainingFile.getFilePath()).getParent();
        String path = PathInfo.relativePath(fromDir, targetRef.getFilePath(), false, false);
        return LinkRef.parse(myContainingFile, path + linkRef.getAnchorText());
    }
}
