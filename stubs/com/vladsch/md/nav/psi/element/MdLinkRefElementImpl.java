// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * The address of a link, whose reference resolves to the file it names.
 */
public class MdLinkRefElementImpl extends MdPsiElementImpl implements MdLinkRefElement {
    public MdLinkRefElementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public PsiReference getReference() {
        return () -> {
            MdLinkElement<?> link = (MdLinkElement<?>) getParent();
            if (link == null) return null;
            String path = new GitHubLinkResolver(getContainingFile()).absolutePath(link.getLinkRef());
            VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(path));
            return file == null ? null : PsiManager.getInstance(getProject()).findFile(file);
        };
    }
}
