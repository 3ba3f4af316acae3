// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.api;

import com.intellij.psi.tree.IElementType;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.ast.VisitHandler;
import com.vladsch.flexmark.util.ast.Visitor;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.ast.MdASTCompositeNode;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Walks a parsed flexmark document into the token tree of the PSI; handlers added by parser
 * extensions make the tokens of the nodes they know.
 */
public interface MdParser extends DataHolder {
    @NotNull
    Document getDocument();

    MdParser addHandlers(VisitHandler<?>... handlers);

    MdParser addHandlers(VisitHandler<?>[]... handlers);

    MdParser addHandlers(Collection<VisitHandler<?>> handlers);

    @Nullable
    <N extends Node> Visitor<Node> getVisitor(Class<N> nodeClass);

    void addCompositeTokensWithChildren(@NotNull SyntheticFlexmarkNodes tokenNodes);

    void visitChildren(Node node);

    void addCompositeTokens(@NotNull SyntheticFlexmarkNodes tokenNodes);

    void addToken(Node node, IElementType type);

    void addToken(int startIndex, int endIndex, IElementType type, IElementType nodeElementType);

    void includeTrailingEOL(Node block);

    void includeToTrailingEOL(Node node);

    void includeTrailing(Node node, CharPredicate charSet);

    void includeToTrailing(Node node, CharPredicate charSet);

    void includeLeadingIndent(Node block, int maxColumns);

    @NotNull
    MdASTCompositeNode pushCompositeNode(@NotNull SyntheticFlexmarkNodes nodes);

    void popCompositeNode(@NotNull MdASTCompositeNode compositeNode);
}
