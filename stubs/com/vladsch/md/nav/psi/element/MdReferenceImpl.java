// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;
import com.vladsch.md.nav.parser.MdFactoryContext;
import com.vladsch.md.nav.util.FileRef;
import com.vladsch.md.nav.util.PathInfo;
import com.vladsch.md.nav.vcs.GitHubLinkResolver;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdReferenceImpl extends MdLinkElementImpl implements MdReference, MdNamedElement {
    public static final Companion Companion = new Companion();

    public MdReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public String getReferenceId() {
        return getLinkText();
    }

    @Override
    public boolean isReferenceFor(@NotNull String referenceId) {
        return normalized(getReferenceId()).equals(normalized(referenceId));
    }

    @NotNull
    public static String normalized(@NotNull String referenceId) {
        return referenceId.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    @NotNull
    @Override
    public String getReferenceDisplayName() {
        return "Reference";
    }

    @NotNull
    @Override
    public String getReferencingElementText() {
        return "[" + getReferenceId() + "]";
    }

    @NotNull
    @Override
    public PsiReference getReference() {
        return new PsiReferenceBase<>(this) {
            @Override
            public PsiElement resolve() {
                PathInfo target = new GitHubLinkResolver(getContainingFile()).resolve(getLinkRef(), 0);
                return target instanceof FileRef ? PsiManager.getInstance(getProject()).findFile(((FileRef) target).getVirtualFile()) : null;
            }
        };
    }

    @NotNull
    @Override
    public String getName() {
        return getReferenceId();
    }

    public static class Companion {
        /**
         * The text of a definition, with its line end.
         */
        @NotNull
        public String getElementText(@NotNull MdFactoryContext factoryContext, @NotNull String referenceId, @NotNull String linkRef, @Nullable String linkTitle) {
            return "[" + referenceId + "]: " + linkRef + title(linkTitle) + "\n";
        }
    }
}
