// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.psi.element.MdFile;
import com.vladsch.md.nav.psi.element.MdHeaderElement;
import com.vladsch.md.nav.psi.element.MdIndentingComposite;
import com.vladsch.md.nav.psi.element.MdPsiElementImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdPsiImplUtil {
    private MdPsiImplUtil() {
    }

    /**
     * Replaces a heading's text with the new text, keeping the last trailingAttributesLength chars
     * of the old text, and gives the heading as parsed again.
     */
    @NotNull
    public static MdHeaderElement setHeaderText(@NotNull MdHeaderElement header, @NotNull String text, int trailingAttributesLength, @NotNull PsiEditAdjustment editAdjustment) {
        PsiElement headerText = header.getNameIdentifier();
        PsiFile file = header.getContainingFile();
        if (headerText == null || !(file instanceof MdFile)) return header;
        String fileText = file.getText();
        int start = headerText.getTextRange().getStartOffset();
        int end = headerText.getTextRange().getEndOffset();
        String kept = fileText.substring(end - Math.min(trailingAttributesLength, end - start), end);
        ((MdFile) file).setText(fileText.substring(0, start) + text + kept + fileText.substring(end));
        MdHeaderElement renamed = ((MdFile) file).findElementAt(header.getTextRange().getStartOffset(), MdHeaderElement.class);
        return renamed != null ? renamed : header;
    }

    /**
     * The prefixes of the indenting blocks around the element, the element's own included.
     */
    @NotNull
    public static BlockPrefixes getBlockPrefixes(@Nullable PsiElement element, @Nullable BlockPrefixes parentPrefixes, @NotNull PsiEditContext editContext) {
        if (element == null || element instanceof PsiFile) return parentPrefixes != null ? parentPrefixes : BlockPrefixes.EMPTY;
        if (element instanceof MdIndentingComposite) return MdBlockPrefixProvider.getInstance().blockPrefixes((MdIndentingComposite) element, parentPrefixes, editContext);
        return getBlockPrefixes(element.getParent(), parentPrefixes, editContext);
    }

    /**
     * Whether the element is the first block of its parent, after the parent's marker.
     */
    public static boolean isFirstIndentedBlock(@NotNull PsiElement element, boolean isTail) {
        for (PsiElement prev = element.getPrevSibling(); prev != null; prev = prev.getPrevSibling()) {
            if (prev instanceof MdPsiElementImpl && prev.getNode() != null && prev.getNode().getFirstChildNode() != null) return false;
        }
        return true;
    }

    public static boolean isFirstIndentedBlockPrefix(@NotNull PsiElement element, boolean isTail) {
        return isFirstIndentedBlock(element, isTail);
    }
}
