// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.vcs;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;
import com.vladsch.md.nav.util.PathInfo;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves the local links of a file: a path from the project's folder when it starts with '/',
 * otherwise from the file's folder.
 */
public class GitHubLinkResolver implements MdLinkResolver {
    @NotNull private final PsiElement myElement;

    public GitHubLinkResolver(@NotNull PsiElement element) {
        myElement = element;
    }

    @NotNull
    public com.intellij.psi.PsiFile getFile() {
        return myElement.getContainingFile();
    }

    @Nullable
    @Override
    public String getProjectBasePath() {
        return myElement.getProject().getBasePath();
    }

    /**
     * The file the link points at when it exists; wants and the last argument are not used here.
     */
    @Nullable
    public PathInfo resolve(@NotNull LinkRef linkRef, int wants, @Nullable Object fromList) {
        String path = new PathInfo(linkRef.getFilePath().replaceAll("#.*$", "")).getFilePathNoQuery();
        if (path.isEmpty() || path.contains("://")) return null;
        String base = path.startsWith("/") ? getProjectBasePath() : linkRef.getContainingFile().getPath();
        if (base == null) return null;
        VirtualFile file = new PathInfo(new File(base, path).toPath().normalize().toString()).getVirtualFile();
        return file == null ? null : new FileRef(file);
    }

    @Nullable
    public PathInfo resolve(@NotNull LinkRef linkRef, int want) {
        return resolve(linkRef, want, null);
    }

    /**
     * A link from the containing file to the target, with the anchor of the link.
     */
    @NotNull
    public LinkRef createLinkRefForTarget(@NotNull LinkRef linkRef, @NotNull FileRef targetRef, boolean withExtension) {
        FileRef containingFile = new FileRef(getFile());
        String path = PathInfo.relativePath(containingFile.getPath(), targetRef.getFilePath(), false, false);
        return LinkRef.parse(containingFile, path + linkRef.getAnchorText());
    }
}
