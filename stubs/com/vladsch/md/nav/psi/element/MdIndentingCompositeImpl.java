// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.element;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.psi.util.MdBlockPrefixProvider;
import com.vladsch.md.nav.psi.util.MdTypes;

import org.jetbrains.annotations.NotNull;

/**
 * A block whose lines carry a prefix: its marker, then the text of its children.
 */
public class MdIndentingCompositeImpl extends MdPsiElementImpl implements MdIndentingComposite {
    public MdIndentingCompositeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public static String indentSpaces(int count) {
        return " ".repeat(Math.max(count, 0));
    }

    public static int continuationIndent(int firstLineTextIndent, int parentTextIndent, @NotNull PsiEditContext editContext) {
        return MdBlockPrefixProvider.getInstance().continuationIndent(firstLineTextIndent, parentTextIndent, editContext);
    }

    /**
     * The marker token of this element: its first child when that is a marker.
     */
    @NotNull
    protected String markerText() {
        ASTNode first = getNode().getFirstChildNode();
        if (first == null) return "";
        IElementType type = first.getElementType();
        boolean isMarker = type == MdTypes.BLOCK_QUOTE_MARKER || type == MdTypes.ASIDE_BLOCK_MARKER || type == MdTypes.BULLET_LIST_ITEM_MARKER
                || type == MdTypes.ORDERED_LIST_ITEM_MARKER || type == MdTypes.ADMONITION_MARKER
                || type == MdTypes.DEFINITION_MARKER || type == MdTypes.ENUMERATED_REFERENCE_FORMAT_MARKER;
        return isMarker ? first.getText() : "";
    }

    @NotNull
    @Override
    public CharSequence actualTextPrefix(@NotNull PsiEditContext editContext, boolean addTrailingSpace) {
        String prefix = markerText();
        return addTrailingSpace && !prefix.isEmpty() && !prefix.endsWith(" ") ? prefix + " " : prefix;
    }

    @NotNull
    @Override
    public CharSequence actualItemPrefix(@NotNull PsiEditContext editContext) {
        return markerText();
    }
}
