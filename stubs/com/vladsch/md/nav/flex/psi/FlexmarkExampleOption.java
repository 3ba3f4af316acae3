// Stand-in for the base plug-in's flexmark spec-example part (com.vladsch.md.nav.flex.*): plain, so the enhanced plug-in can run.
package com.vladsch.md.nav.flex.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdPsiElementImpl;

import org.jetbrains.annotations.NotNull;

/**
 * One option of a flexmark spec example's `options(...)` list.
 */
public class FlexmarkExampleOption extends MdPsiElementImpl {
    public FlexmarkExampleOption(@NotNull ASTNode node) {
        super(node);
    }

    public PsiElement setName(@NotNull String newName) {
        ((MdFile) getContainingFile()).replaceText(getTextOffset(), getTextOffset() + getTextLength(), newName);
        return this;
    }
}
