// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment;
import com.vladsch.md.nav.psi.util.MdPsiImplUtil;
import com.vladsch.md.nav.psi.util.MdTypes;

import org.jetbrains.annotations.NotNull;

public class MdHeaderTextImpl extends MdPsiElementImpl implements MdHeaderText {
    public MdHeaderTextImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The length of the attributes that end the text, with the white space before them; 0 without.
     */
    @Override
    public int getTrailingAttributesLength() {
        ASTNode[] children = getNode().getChildren(null);
        int i = children.length;
        while (i > 0 && isSpace(children[i - 1].getElementType())) i--;
        if (i == 0 || children[i - 1].getElementType() != MdTypes.ATTRIBUTES) return 0;
        i--;
        while (i > 0 && isSpace(children[i - 1].getElementType())) i--;
        return getNode().getStartOffset() + getTextLength() - children[i].getStartOffset();
    }

    private static boolean isSpace(@NotNull IElementType type) {
        return type == MdTypes.WHITESPACE || type == MdTypes.EOL;
    }

    public PsiElement setName(@NotNull String newName, int reason) {
        PsiElement parent = getParent();
        return parent instanceof MdHeaderElement ? MdPsiImplUtil.setHeaderText((MdHeaderElement) parent, newName, 0, new PsiEditAdjustment(getContainingFile())).getNameIdentifier() : this;
    }
}
