// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference id of a reference link `[text][id]`; it resolves to the id of the first
 * definition of that id in the file.
 */
public class MdReferenceLinkReferenceImpl extends MdPsiElementImpl {
    public MdReferenceLinkReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public PsiReference getReference() {
        return new PsiReferenceBase<MdReferenceLinkReferenceImpl>(this) {
            @Nullable
            @Override
            public PsiElement resolve() {
                for (MdReference reference : ((MdFile) getContainingFile()).getReferences()) {
                    if (!reference.isReferenceFor(getText())) continue;
                    for (PsiElement child : reference.getChildren()) if (child instanceof MdReferenceIdentifier) return child;
                }
                return null;
            }
        };
    }
}
