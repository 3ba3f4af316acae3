// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.vladsch.md.nav.psi.text.MdUrlFakePsiElement;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.LinkRef;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The address of a link. It resolves to a URL element for a URL, else to the file that its path
 * names, from the page's folder or, with a leading "/", from the project's folder.
 */
public class MdLinkRef extends MdPsiElementImpl implements MdRenameElement, MdLinkRefElement {
    public MdLinkRef(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public PsiElement setName(@NotNull String newName) {
        return setName(newName, 0);
    }

    /**
     * Replaces the address with its anchor; the reason flags say what the rename is for and change
     * nothing here.
     */
    @Override
    public PsiElement setName(@NotNull String newName, int reason) {
        PsiElement anchor = getParent() instanceof MdLinkElement ? ((MdLinkElement<?>) getParent()).getLinkAnchorElement() : null;
        int end = anchor != null ? anchor.getTextOffset() + anchor.getTextLength() : getTextOffset() + getTextLength();
        ((MdFile) getContainingFile()).replaceText(getTextOffset(), end, newName);
        return this;
    }

    @NotNull
    @Override
    public PsiReference getReference() {
        return new PsiReferenceBase<MdLinkRef>(this) {
            @Nullable
            @Override
            public PsiElement resolve() {
                LinkRef linkRef = LinkRef.parseLinkRef(new FileRef(getContainingFile()), getText(), null);
                if (!linkRef.isLocal()) return new MdUrlFakePsiElement(myElement, linkRef.getFilePath());
                PsiFile file = getContainingFile();
                if (linkRef.isSelfAnchor()) return file;
                VirtualFile virtualFile = file.getVirtualFile();
                String path = linkRef.getFilePath();
                String base = path.startsWith("/") ? getProject().getBasePath() : virtualFile == null || virtualFile.getParent() == null ? null : virtualFile.getParent().getPath();
                if (base == null || path.isEmpty()) return null;
                VirtualFile target = LocalFileSystem.getInstance().findFileByIoFile(new File(base, path).toPath().normalize().toFile());
                return target == null || target.isDirectory() ? null : PsiManager.getInstance(getProject()).findFile(target);
            }
        };
    }
}
