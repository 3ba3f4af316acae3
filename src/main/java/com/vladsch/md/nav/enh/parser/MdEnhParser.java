/*
 * Wraps an existing MdParser so enhanced parser extensions get a parser that can also answer
 * license questions. Every MdParser method forwards unchanged to the wrapped parser, which holds
 * all token, composite-node, handler and option state; the wrapper keeps only the reference.
 * License checks read the current state from MdEnhPlugin.getState_2() on each call rather than
 * caching it. Instances are created by MdEnhParserExtension.setFlexmarkHandlers, which hands the
 * wrapper to setFlexmarkEnhHandlers.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.psi.tree.IElementType;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.ast.VisitHandler;
import com.vladsch.flexmark.util.ast.Visitor;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.data.DataValueFactory;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.md.nav.enh.MdEnhPlugin;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.ast.MdASTCompositeNode;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Package-private, so outside code gets instances only through MdEnhParserExtension. It carries no
 * parse state of its own, so any number of wrappers over one parser see the same results.
 */
class MdEnhParser implements MdParser {
    private final MdParser myParser;

    /**
     * The given parser is stored without a null check, so a null here surfaces as a
     * NullPointerException on the first forwarded call.
     */
    public MdEnhParser(MdParser parser) {
        myParser = parser;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isLicensed() {
        return MdEnhPlugin.getState_2().isLicensed();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isFeatureLicensed(int levelFeatures) {
        return MdEnhPlugin.getState_2().isFeatureLicensed(levelFeatures);
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myParser.getAll();
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myParser.getKeys();
    }

    @Override
    public boolean contains(@NotNull final DataKeyBase<?> key) {
        return myParser.contains(key);
    }

    @Override
    public Object getOrCompute(@NotNull final DataKeyBase<?> key, @NotNull final DataValueFactory<?> factory) {
        return myParser.getOrCompute(key, factory);
    }

    @NotNull
    @Override
    public MutableDataHolder toMutable() {
        return myParser.toMutable();
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return myParser.toImmutable();
    }

    @NotNull
    @Override
    public Document getDocument() {
        return myParser.getDocument();
    }

    @Override
    public MdParser addHandlers(final VisitHandler<?>... handlers) {
        return myParser.addHandlers(handlers);
    }

    @Override
    public MdParser addHandlers(final VisitHandler<?>[]... handlers) {
        return myParser.addHandlers(handlers);
    }

    @Override
    public MdParser addHandlers(final Collection<VisitHandler<?>> handlers) {
        return myParser.addHandlers(handlers);
    }

    @Nullable
    @Override
    public <N extends Node> Visitor<Node> getVisitor(final Class<N> nodeClass) {
        return myParser.getVisitor(nodeClass);
    }

    @Override
    public void addCompositeTokensWithChildren(@NotNull final SyntheticFlexmarkNodes tokenNodes) {
        myParser.addCompositeTokensWithChildren(tokenNodes);
    }

    @Override
    public void visitChildren(final Node node) {
        myParser.visitChildren(node);
    }

    @Override
    public void addCompositeTokens(@NotNull final SyntheticFlexmarkNodes tokenNodes) {
        myParser.addCompositeTokens(tokenNodes);
    }

    @Override
    public void addToken(final Node node, final IElementType type) {
        myParser.addToken(node, type);
    }

    @Override
    public void addToken(final int startIndex, final int endIndex, final IElementType type, final IElementType nodeElementType) {
        myParser.addToken(startIndex, endIndex, type, nodeElementType);
    }

    @Override
    public void includeTrailingEOL(final Node block) {
        myParser.includeTrailingEOL(block);
    }

    @Override
    public void includeToTrailingEOL(final Node node) {
        myParser.includeToTrailingEOL(node);
    }

    @Override
    public void includeTrailing(final Node node, final CharPredicate charSet) {
        myParser.includeTrailing(node, charSet);
    }

    @Override
    public void includeToTrailing(final Node node, final CharPredicate charSet) {
        myParser.includeToTrailing(node, charSet);
    }

    @Override
    public void includeLeadingIndent(final Node block, final int maxColumns) {
        myParser.includeLeadingIndent(block, maxColumns);
    }

    @NotNull
    @Override
    public MdASTCompositeNode pushCompositeNode(@NotNull final SyntheticFlexmarkNodes nodes) {
        return myParser.pushCompositeNode(nodes);
    }

    @Override
    public void popCompositeNode(@NotNull final MdASTCompositeNode compositeNode) {
        myParser.popCompositeNode(compositeNode);
    }
}
