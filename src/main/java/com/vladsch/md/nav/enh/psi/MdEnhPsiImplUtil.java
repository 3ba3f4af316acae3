package com.vladsch.md.nav.enh.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.TokenSet;
import com.vladsch.md.nav.psi.util.MdTypes;

import org.jetbrains.annotations.NotNull;

public class MdEnhPsiImplUtil {
    /**
     * The blocks and spans whose text is plain prose: not code, links, HTML, attributes or macros.
     */
    private static final TokenSet PLAIN_TEXT_PARENTS = TokenSet.create(
            MdTypes.PARAGRAPH_BLOCK, MdTypes.HEADER_TEXT, MdTypes.ATX_HEADER, MdTypes.SETEXT_HEADER,
            MdTypes.ITALIC, MdTypes.BOLD, MdTypes.GITLAB_INS, MdTypes.GITLAB_DEL,
            MdTypes.BLOCK_QUOTE, MdTypes.ASIDE_BLOCK, MdTypes.ADMONITION_BLOCK, MdTypes.GITLAB_BLOCK_QUOTE,
            MdTypes.UNORDERED_LIST, MdTypes.ORDERED_LIST, MdTypes.UNORDERED_LIST_ITEM, MdTypes.ORDERED_LIST_ITEM
    );

    /**
     * True for text of a paragraph or a heading, also inside emphasis, lists and quotes; false
     * inside code, links, HTML and every other element.
     */
    public static boolean isInPlainText(@NotNull PsiElement element) {
        ASTNode node = element.getNode();
        if (node == null || node.getElementType() != MdTypes.TEXT) return false;
        for (PsiElement parent = element.getParent(); parent != null && !(parent instanceof PsiFile); parent = parent.getParent()) {
            ASTNode parentNode = parent.getNode();
            if (parentNode == null || !PLAIN_TEXT_PARENTS.contains(parentNode.getElementType())) return false;
        }
        return true;
    }
}
