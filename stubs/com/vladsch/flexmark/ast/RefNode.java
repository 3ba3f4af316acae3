// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ast;

import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.sequence.BasedSequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A link or image by reference: its label leads to the document's definition of it.
 */
public abstract class RefNode extends Node {
    public BasedSequence reference = BasedSequence.NULL;

    @Nullable
    public Reference getReferenceNode(@NotNull Document document) {
        return Parser.REFERENCES.get(document).get(Parser.referenceKey(reference));
    }
}
