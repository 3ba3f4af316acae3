// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.ast;

import com.intellij.psi.tree.IElementType;
import com.vladsch.md.nav.psi.util.MdTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MdASTCompositeNode extends MdASTNode {
    @Nullable private final IElementType myTextType;
    private final List<MdASTNode> myChildren = new ArrayList<>();

    /**
     * @param textType the type of the text between the children, or null or NONE for plain text,
     *                 white space and end of line tokens
     */
    public MdASTCompositeNode(@NotNull IElementType type, int start, int end, @Nullable IElementType textType) {
        super(type, start, end);
        myTextType = textType;
    }

    @NotNull
    public List<MdASTNode> getChildren() {
        return myChildren;
    }

    public void addChild(@NotNull MdASTNode child) {
        myChildren.add(child);
    }

    /**
     * Orders the children, puts a child that lies inside a composite before it into that
     * composite, cuts what overlaps an earlier child or lies outside this node, and fills the gaps
     * with text tokens, so the children cover this node's range exactly; then the same for each
     * composite child.
     */
    public void finish(@NotNull CharSequence text) {
        List<MdASTNode> children = new ArrayList<>(myChildren);
        children.sort(Comparator.comparingInt(MdASTNode::getStartOffset).thenComparing(Comparator.comparingInt(MdASTNode::getEndOffset).reversed()));
        myChildren.clear();
        int pos = getStartOffset();
        MdASTCompositeNode container = null;
        for (MdASTNode child : children) {
            if (container != null && child.getStartOffset() >= container.getStartOffset() && child.getEndOffset() <= container.getEndOffset() && child != container) {
                container.addChild(child);
                continue;
            }
            int start = Math.max(child.getStartOffset(), pos);
            int end = Math.min(child.getEndOffset(), getEndOffset());
            if (start >= end) continue;
            if (start != child.getStartOffset() || end != child.getEndOffset()) {
                if (child instanceof MdASTCompositeNode) continue;
                child.setRange(start, end);
            }
            addText(text, pos, start);
            myChildren.add(child);
            container = child instanceof MdASTCompositeNode ? (MdASTCompositeNode) child : null;
            pos = end;
        }
        addText(text, pos, getEndOffset());
        for (MdASTNode child : myChildren) {
            if (child instanceof MdASTCompositeNode) ((MdASTCompositeNode) child).finish(text);
        }
    }

    private void addText(@NotNull CharSequence text, int start, int end) {
        if (start >= end) return;
        if (myTextType != null && myTextType != MdTypes.NONE) {
            myChildren.add(new MdASTLeafNode(myTextType, start, end));
            return;
        }
        int i = start;
        while (i < end) {
            char c = text.charAt(i);
            int j = i + 1;
            IElementType type;
            if (c == '\n') {
                type = MdTypes.EOL;
            } else if (c == ' ' || c == '\t' || c == '\r') {
                while (j < end && (text.charAt(j) == ' ' || text.charAt(j) == '\t' || text.charAt(j) == '\r')) j++;
                type = MdTypes.WHITESPACE;
            } else {
                while (j < end && " \t\r\n".indexOf(text.charAt(j)) < 0) j++;
                while (j < end && (text.charAt(j) == ' ' || text.charAt(j) == '\t') && j + 1 < end && " \t\r\n".indexOf(text.charAt(j + 1)) < 0) {
                    j++;
                    while (j < end && " \t\r\n".indexOf(text.charAt(j)) < 0) j++;
                }
                type = MdTypes.TEXT;
            }
            myChildren.add(new MdASTLeafNode(type, i, j));
            i = j;
        }
    }

    /**
     * The tree as indented lines of type, range and, for leaves, text.
     */
    @NotNull
    public String toTreeString(@NotNull CharSequence text) {
        StringBuilder out = new StringBuilder();
        append(out, this, text, "");
        return out.toString();
    }

    private static void append(@NotNull StringBuilder out, @NotNull MdASTNode node, @NotNull CharSequence text, @NotNull String indent) {
        out.append(indent).append(node);
        if (node instanceof MdASTCompositeNode) {
            out.append('\n');
            for (MdASTNode child : ((MdASTCompositeNode) node).getChildren()) append(out, child, text, indent + "  ");
        } else {
            out.append(" '").append(text.subSequence(node.getStartOffset(), node.getEndOffset()).toString().replace("\n", "\\n")).append("'\n");
        }
    }
}
