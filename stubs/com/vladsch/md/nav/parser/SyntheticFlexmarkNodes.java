// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.intellij.psi.tree.IElementType;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The tokens a handler makes for one flexmark node: a composite of elementType over the node, with
 * leaves and composites for its parts; the text between them is of textType.
 */
public class SyntheticFlexmarkNodes {
    /**
     * A part: a leaf of type, or a composite of compositeType holding one leaf of type.
     */
    public static class Part {
        @NotNull public final BasedSequence chars;
        @NotNull public final IElementType type;
        @Nullable public final IElementType compositeType;

        Part(@NotNull BasedSequence chars, @NotNull IElementType type, @Nullable IElementType compositeType) {
            this.chars = chars;
            this.type = type;
            this.compositeType = compositeType;
        }
    }

    @NotNull private final Node myNode;
    @NotNull private final IElementType myElementType;
    @NotNull private final IElementType myTextType;
    private final List<Part> myParts = new ArrayList<>();

    public SyntheticFlexmarkNodes(@NotNull Node node, @NotNull IElementType elementType, @NotNull IElementType textType) {
        myNode = node;
        myElementType = elementType;
        myTextType = textType;
    }

    @NotNull
    public SyntheticFlexmarkNodes addLeaf(@NotNull BasedSequence chars, @NotNull IElementType type) {
        if (chars.isNotNull()) myParts.add(new Part(chars, type, null));
        return this;
    }

    @NotNull
    public SyntheticFlexmarkNodes addComposite(@NotNull BasedSequence chars, @NotNull IElementType compositeType, @NotNull IElementType leafType) {
        if (chars.isNotNull()) myParts.add(new Part(chars, leafType, compositeType));
        return this;
    }

    @NotNull
    public Node getNode() {
        return myNode;
    }

    @NotNull
    public IElementType getElementType() {
        return myElementType;
    }

    @NotNull
    public IElementType getTextType() {
        return myTextType;
    }

    @NotNull
    public List<Part> getParts() {
        return myParts;
    }
}
