// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser;

import com.intellij.psi.tree.IElementType;
import com.vladsch.flexmark.ast.*;
import com.vladsch.flexmark.ext.definition.DefinitionItem;
import com.vladsch.flexmark.ext.definition.DefinitionList;
import com.vladsch.flexmark.ext.definition.DefinitionTerm;
import com.vladsch.flexmark.ext.enumerated.reference.EnumeratedReferenceBlock;
import com.vladsch.flexmark.ext.tables.*;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.ast.VisitHandler;
import com.vladsch.flexmark.util.ast.Visitor;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKeyBase;
import com.vladsch.flexmark.util.data.DataValueFactory;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.api.MdParserExtension;
import com.vladsch.md.nav.parser.ast.MdASTCompositeNode;
import com.vladsch.md.nav.parser.ast.MdASTLeafNode;
import com.vladsch.md.nav.parser.ast.MdASTNode;
import com.vladsch.md.nav.psi.util.MdTypes;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses a text with flexmark and walks the document into the token tree of the PSI: nodes with a
 * handler get the handler's tokens, the core nodes get the base plug-in's own.
 */
public class MdLexParser implements MdParser {
    @NotNull private final MdParserOptions myOptions;
    @NotNull private final Document myDocument;
    @NotNull private final BasedSequence myText;
    private final Map<Class<?>, Visitor<Node>> myHandlers = new HashMap<>();
    private final ArrayDeque<MdASTCompositeNode> myStack = new ArrayDeque<>();

    public MdLexParser(@NotNull CharSequence text, @NotNull MdParserOptions options) {
        myOptions = options;
        myDocument = Parser.builder(options.getOptions()).build().parse(text);
        myText = myDocument.getChars();
    }

    /**
     * The base plug-in's parse: each registered parser extension sets its options, then adds its
     * handlers.
     */
    @NotNull
    public static MdASTCompositeNode parse(@NotNull CharSequence text, @NotNull MdParserOptions options) {
        options.addBaseExtensions();
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) extension.setFlexmarkOptions(options);
        MdLexParser parser = new MdLexParser(text, options);
        for (MdParserExtension extension : MdParserExtension.EP_NAME.getExtensionList()) extension.setFlexmarkHandlers(parser);
        return parser.buildTokenTree();
    }

    @NotNull
    public MdASTCompositeNode buildTokenTree() {
        MdASTCompositeNode root = new MdASTCompositeNode(MdTypes.FILE, 0, myText.length(), null);
        myStack.clear();
        myStack.push(root);
        visitChildren(myDocument);
        popCompositeNode(root);
        root.finish(myText);
        return root;
    }

    @NotNull
    @Override
    public Document getDocument() {
        return myDocument;
    }

    @Override
    public MdParser addHandlers(VisitHandler<?>... handlers) {
        for (VisitHandler<?> handler : handlers) myHandlers.put(handler.getNodeType(), handler);
        return this;
    }

    @Override
    public MdParser addHandlers(VisitHandler<?>[]... handlers) {
        for (VisitHandler<?>[] array : handlers) addHandlers(array);
        return this;
    }

    @Override
    public MdParser addHandlers(Collection<VisitHandler<?>> handlers) {
        return addHandlers(handlers.toArray(new VisitHandler<?>[0]));
    }

    @Nullable
    @Override
    public <N extends Node> Visitor<Node> getVisitor(Class<N> nodeClass) {
        return myHandlers.get(nodeClass);
    }

    @Override
    public void visitChildren(Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNext()) visit(child);
    }

    private void visit(@NotNull Node node) {
        // Handlers are looked up by the node's exact class, so a handler added for a superclass is
        // not used for its subclasses, which then take the core path.
        Visitor<Node> handler = myHandlers.get(node.getClass());
        if (handler != null) handler.visit(node);
        else visitCore(node);
    }

    private void visitCore(@NotNull Node node) {
        if (node instanceof Heading) {
            Heading heading = (Heading) node;
            boolean atx = heading.isAtxHeading();
            MdASTCompositeNode composite = push(node.getChars(), atx ? MdTypes.ATX_HEADER : MdTypes.SETEXT_HEADER, null);
            leaf(heading.getOpeningMarker(), MdTypes.HEADER_ATX_MARKER);
            if (heading.getText().isNotNull()) {
                MdASTCompositeNode text = push(heading.getText(), MdTypes.HEADER_TEXT, null);
                visitChildren(node);
                popCompositeNode(text);
            }
            leaf(heading.getClosingMarker(), atx ? MdTypes.HEADER_ATX_MARKER : MdTypes.SETEXT_HEADER_MARKER);
            popCompositeNode(composite);
        } else if (node instanceof BlockQuote) {
            composite(node, MdTypes.BLOCK_QUOTE, null, ((BlockQuote) node).getOpeningMarker().extendByOneOfAny(CharPredicate.SPACE), MdTypes.BLOCK_QUOTE_MARKER, true);
        } else if (node instanceof BulletListItem) {
            composite(node, MdTypes.UNORDERED_LIST_ITEM, null, ((ListItem) node).getOpeningMarker().extendByOneOfAny(CharPredicate.SPACE), MdTypes.BULLET_LIST_ITEM_MARKER, true);
        } else if (node instanceof OrderedListItem) {
            composite(node, MdTypes.ORDERED_LIST_ITEM, null, ((ListItem) node).getOpeningMarker().extendByOneOfAny(CharPredicate.SPACE), MdTypes.ORDERED_LIST_ITEM_MARKER, true);
        } else if (node instanceof FencedCodeBlock) {
            FencedCodeBlock fenced = (FencedCodeBlock) node;
            MdASTCompositeNode composite = push(node.getChars(), MdTypes.VERBATIM, MdTypes.VERBATIM_CONTENT);
            leaf(fenced.getOpeningMarker(), MdTypes.VERBATIM_OPEN);
            BasedSequence info = fenced.getInfo();
            int langEnd = 0;
            while (langEnd < info.length() && " \t{".indexOf(info.charAt(langEnd)) < 0) langEnd++;
            if (langEnd > 0) leaf(info.subSequence(0, langEnd), MdTypes.VERBATIM_LANG);
            exampleOptions(info);
            visitChildren(node);
            leaf(fenced.getClosingMarker(), MdTypes.VERBATIM_CLOSE);
            popCompositeNode(composite);
        } else if (node instanceof Code) {
            Code code = (Code) node;
            MdASTCompositeNode composite = push(node.getChars(), MdTypes.CODE, MdTypes.CODE_TEXT);
            leaf(code.getOpeningMarker(), MdTypes.CODE_MARKER);
            leaf(code.getClosingMarker(), MdTypes.CODE_MARKER);
            popCompositeNode(composite);
        } else if (node instanceof Emphasis || node instanceof StrongEmphasis) {
            DelimitedNodeImpl emphasis = (DelimitedNodeImpl) node;
            IElementType markerType = node instanceof Emphasis ? MdTypes.ITALIC_MARKER : MdTypes.BOLD_MARKER;
            MdASTCompositeNode composite = push(node.getChars(), node instanceof Emphasis ? MdTypes.ITALIC : MdTypes.BOLD, null);
            leaf(emphasis.getOpeningMarker(), markerType);
            visitChildren(node);
            leaf(emphasis.getClosingMarker(), markerType);
            popCompositeNode(composite);
        } else if (node instanceof TableBlock) {
            MdASTCompositeNode composite = push(node.getChars(), MdTypes.TABLE, null);
            for (Node child = node.getFirstChild(); child != null; child = child.getNext()) {
                visit(child);
                if (child instanceof TableHead) {
                    // the delimiter row is the line after the head
                    int start = child.getEndOffset();
                    while (start < myText.length() && myText.charAt(start++) != '\n') ;
                    int end = start;
                    while (end < myText.length() && myText.charAt(end) != '\n') end++;
                    leaf(myText.baseSubSequence(start, end).trimEnd(), MdTypes.TABLE_SEPARATOR);
                }
            }
            popCompositeNode(composite);
        } else if (node instanceof TableHead || node instanceof TableBody || node instanceof TableRow || node instanceof TableCell) {
            IElementType type = node instanceof TableHead ? MdTypes.TABLE_HEADER : node instanceof TableBody ? MdTypes.TABLE_BODY : node instanceof TableRow ? MdTypes.TABLE_ROW : MdTypes.TABLE_CELL;
            composite(node, type, null, BasedSequence.NULL, MdTypes.NONE, true);
        } else if (node instanceof DefinitionList || node instanceof DefinitionTerm) {
            composite(node, node instanceof DefinitionList ? MdTypes.DEFINITION_LIST : MdTypes.DEFINITION_TERM, null, BasedSequence.NULL, MdTypes.NONE, true);
        } else if (node instanceof DefinitionItem) {
            composite(node, MdTypes.DEFINITION, null, ((DefinitionItem) node).getOpeningMarker(), MdTypes.DEFINITION_MARKER, true);
        } else if (node instanceof EnumeratedReferenceBlock) {
            EnumeratedReferenceBlock block = (EnumeratedReferenceBlock) node;
            BasedSequence marker = myText.baseSubSequence(block.getOpeningMarker().getStartOffset(), block.getClosingMarker().getEndOffset()).extendByOneOfAny(CharPredicate.SPACE);
            composite(node, MdTypes.ENUMERATED_REFERENCE_FORMAT, null, marker, MdTypes.ENUMERATED_REFERENCE_FORMAT_MARKER, true);
        } else if (node instanceof Paragraph) {
            composite(node, MdTypes.PARAGRAPH_BLOCK, null, BasedSequence.NULL, MdTypes.NONE, true);
        } else if (node instanceof BulletList) {
            composite(node, MdTypes.UNORDERED_LIST, null, BasedSequence.NULL, MdTypes.NONE, true);
        } else if (node instanceof OrderedList) {
            composite(node, MdTypes.ORDERED_LIST, null, BasedSequence.NULL, MdTypes.NONE, true);
        } else if (node instanceof Link) {
            composite(node, MdTypes.EXPLICIT_LINK, null, BasedSequence.NULL, MdTypes.NONE, true);
            linkParts(node);
        } else if (node instanceof Image) {
            composite(node, MdTypes.IMAGE, null, BasedSequence.NULL, MdTypes.NONE, true);
            linkParts(node);
        } else if (node instanceof AutoLink || node instanceof LinkRef) {
            composite(node, node instanceof AutoLink ? MdTypes.AUTO_LINK : MdTypes.REFERENCE_LINK, null, BasedSequence.NULL, MdTypes.NONE, node instanceof LinkRef);
            linkParts(node);
        } else if (node instanceof IndentedCodeBlock) {
            composite(node, MdTypes.VERBATIM_INDENTED, MdTypes.VERBATIM_CONTENT, BasedSequence.NULL, MdTypes.NONE, false);
        } else if (node instanceof Reference) {
            composite(node, MdTypes.REFERENCE, null, BasedSequence.NULL, MdTypes.NONE, false);
            linkParts(node);
        } else if ((node instanceof HtmlBlock || node instanceof HtmlInline) && node.getChars().toString().startsWith("<!--")) {
            addToken(node.getChars().trimEnd(), MdTypes.COMMENT);
        } else if (node instanceof HtmlBlock) {
            composite(node, MdTypes.HTML_BLOCK, null, BasedSequence.NULL, MdTypes.NONE, false);
        } else if (node instanceof HtmlInline) {
            addToken(node, MdTypes.INLINE_HTML);
        } else if (node instanceof ThematicBreak) {
            addToken(node.getChars().trimEnd(), MdTypes.HRULE);
        } else if (node instanceof Text) {
            wikiLinks(node.getChars());
        } else if (!(node instanceof SoftLineBreak || node instanceof HardLineBreak)) {
            visitChildren(node);
        }
    }

    private void composite(@NotNull Node node, @NotNull IElementType type, @Nullable IElementType textType, @NotNull BasedSequence marker, @NotNull IElementType markerType, boolean withChildren) {
        MdASTCompositeNode composite = push(node.getChars(), type, textType);
        leaf(marker, markerType);
        if (withChildren) visitChildren(node);
        popCompositeNode(composite);
    }

    @NotNull
    private MdASTCompositeNode push(@NotNull BasedSequence chars, @NotNull IElementType type, @Nullable IElementType textType) {
        MdASTCompositeNode composite = new MdASTCompositeNode(type, chars.getStartOffset(), chars.getEndOffset(), textType);
        myStack.peek().addChild(composite);
        myStack.push(composite);
        return composite;
    }

    private void leaf(@NotNull BasedSequence chars, @NotNull IElementType type) {
        if (chars.isNotNull() && chars.length() > 0) addToken(chars, type);
    }

    private void addToken(@NotNull BasedSequence chars, @NotNull IElementType type) {
        myStack.peek().addChild(new MdASTLeafNode(type, chars.getStartOffset(), chars.getEndOffset()));
    }

    private void addParts(@NotNull SyntheticFlexmarkNodes tokenNodes) {
        for (SyntheticFlexmarkNodes.Part part : tokenNodes.getParts()) {
            if (part.compositeType == null) {
                addToken(part.chars, part.type);
            } else {
                MdASTCompositeNode composite = push(part.chars, part.compositeType, null);
                if (part.type != MdTypes.NONE) addToken(part.chars, part.type);
                popCompositeNode(composite);
            }
        }
    }

    @Override
    public void addCompositeTokensWithChildren(@NotNull SyntheticFlexmarkNodes tokenNodes) {
        MdASTCompositeNode composite = pushCompositeNode(tokenNodes);
        addParts(tokenNodes);
        visitChildren(tokenNodes.getNode());
        popCompositeNode(composite);
    }

    @Override
    public void addCompositeTokens(@NotNull SyntheticFlexmarkNodes tokenNodes) {
        MdASTCompositeNode composite = pushCompositeNode(tokenNodes);
        addParts(tokenNodes);
        popCompositeNode(composite);
    }

    @Override
    public void addToken(Node node, IElementType type) {
        addToken(node.getChars(), type);
    }

    @Override
    public void addToken(int startIndex, int endIndex, IElementType type, IElementType nodeElementType) {
        addToken(myText.baseSubSequence(startIndex, endIndex), type);
    }

    @Override
    public void includeTrailingEOL(Node block) {
        includeToTrailingEOL(block);
    }

    @Override
    public void includeToTrailingEOL(Node node) {
        int end = node.getEndOffset();
        while (end < myText.length() && myText.charAt(end) != '\n') end++;
        // Takes the newline too when one is found; at the end of the text the node ends at the
        // last character.
        if (end < myText.length()) end++;
        node.setChars(myText.baseSubSequence(node.getStartOffset(), end));
    }

    @Override
    public void includeTrailing(Node node, CharPredicate charSet) {
        int end = node.getEndOffset();
        if (end < myText.length() && charSet.test(myText.charAt(end))) end++;
        node.setChars(myText.baseSubSequence(node.getStartOffset(), end));
    }

    @Override
    public void includeToTrailing(Node node, CharPredicate charSet) {
        int end = node.getEndOffset();
        while (end < myText.length() && charSet.test(myText.charAt(end))) end++;
        node.setChars(myText.baseSubSequence(node.getStartOffset(), end));
    }

    @Override
    public void includeLeadingIndent(Node block, int maxColumns) {
        int start = block.getStartOffset();
        while (start > 0 && maxColumns-- > 0 && myText.charAt(start - 1) == ' ') start--;
        block.setChars(myText.baseSubSequence(start, block.getEndOffset()));
    }

    @NotNull
    @Override
    public MdASTCompositeNode pushCompositeNode(@NotNull SyntheticFlexmarkNodes nodes) {
        return push(nodes.getNode().getChars(), nodes.getElementType(), nodes.getTextType());
    }

    @Override
    public void popCompositeNode(@NotNull MdASTCompositeNode compositeNode) {
        if (myStack.peek() != compositeNode) throw new IllegalStateException("Composite " + compositeNode + " is not the innermost one");
        addContinuationMarkers(compositeNode);
        myStack.pop();
    }

    /**
     * A block quote's or aside's continuation lines carry its marker in the column of its first.
     */
    private void addContinuationMarkers(@NotNull MdASTCompositeNode composite) {
        if (composite.getElementType() != MdTypes.BLOCK_QUOTE && composite.getElementType() != MdTypes.ASIDE_BLOCK || composite.getChildren().isEmpty()) return;
        MdASTNode marker = composite.getChildren().get(0);
        int column = 0;
        while (marker.getStartOffset() - column > 0 && myText.charAt(marker.getStartOffset() - column - 1) != '\n') column++;
        for (int i = marker.getEndOffset(); i + column < composite.getEndOffset(); i++) {
            // A later line gets a marker token only when the character that many columns into it
            // matches the first marker's character.
            if (myText.charAt(i - 1) == '\n' && myText.charAt(i + column) == myText.charAt(marker.getStartOffset())) {
                addToken(myText.baseSubSequence(i + column, i + column + 1).extendByOneOfAny(CharPredicate.SPACE), marker.getElementType());
            }
        }
    }

    @NotNull
    @Override
    public Map<? extends DataKeyBase<?>, Object> getAll() {
        return myOptions.getAll();
    }

    @NotNull
    @Override
    public Collection<? extends DataKeyBase<?>> getKeys() {
        return myOptions.getKeys();
    }

    @Override
    public boolean contains(@NotNull DataKeyBase<?> key) {
        return myOptions.contains(key);
    }

    @Override
    public Object getOrCompute(@NotNull DataKeyBase<?> key, @NotNull DataValueFactory<?> factory) {
        return myOptions.getOrCompute(key, factory);
    }

    @NotNull
    @Override
    public MutableDataHolder toMutable() {
        return myOptions.toMutable();
    }

    @NotNull
    @Override
    public DataHolder toImmutable() {
        return myOptions.toImmutable();
    }

    /**
     * The address of a link, image, autolink or reference definition, the id of a definition and
     * the id that a reference link names, found in the node's text.
     */
    private void linkParts(@NotNull Node node) {
        BasedSequence chars = node.getChars();
        String text = chars.toString();
        if (node instanceof AutoLink) {
            leaf(chars.subSequence(1, chars.length() - 1), MdTypes.LINK_REF);
        } else if (node instanceof Reference) {
            int close = text.indexOf("]:");
            leaf(chars.subSequence(1, close), MdTypes.REFERENCE_IDENTIFIER);
            leaf(address(chars, close + 2, false), MdTypes.LINK_REF);
        } else if (node instanceof LinkRef) {
            // For a collapsed "[id][]" the id is in the first brackets; otherwise the last '['
            // opens the id.
            int open = text.endsWith("[]") ? 0 : text.lastIndexOf('[');
            leaf(chars.subSequence(open + 1, text.indexOf(']', open)), MdTypes.REFERENCE_LINK_REFERENCE);
        } else if (text.lastIndexOf("](") >= 0) {
            BasedSequence address = address(chars, text.lastIndexOf("](") + 2, true);
            int anchor = address.toString().indexOf('#');
            // A "#" after the first character ends the address, so "page.md#top" gives "page.md";
            // an address that starts with "#" is kept whole.
            leaf(anchor > 0 ? address.subSequence(0, anchor) : address, MdTypes.LINK_REF);
        }
    }

    /**
     * The wiki links of a text: [[page]] and [[text|page]].
     */
    private void wikiLinks(@NotNull BasedSequence chars) {
        String text = chars.toString();
        for (int open = text.indexOf("[["); open >= 0; open = text.indexOf("[[", open + 2)) {
            int close = text.indexOf("]]", open + 2);
            if (close < 0) return;
            int bar = text.indexOf('|', open);
            // A bar found after the closing brackets belongs to later text, so this link has no
            // text part.
            if (bar > close) bar = -1;
            MdASTCompositeNode composite = push(chars.subSequence(open, close + 2), MdTypes.WIKI_LINK, null);
            if (bar >= 0) leaf(chars.subSequence(open + 2, bar), MdTypes.WIKI_LINK_TEXT);
            leaf(chars.subSequence(bar >= 0 ? bar + 1 : open + 2, close), MdTypes.WIKI_LINK_REF);
            popCompositeNode(composite);
            open = close;
        }
    }

    @NotNull
    private static BasedSequence address(@NotNull BasedSequence chars, int start, boolean inParens) {
        while (start < chars.length() && Character.isWhitespace(chars.charAt(start))) start++;
        if (start < chars.length() && chars.charAt(start) == '<') return chars.subSequence(start + 1, chars.toString().indexOf('>', start));
        int end = start;
        while (end < chars.length() && !Character.isWhitespace(chars.charAt(end)) && !(inParens && end == chars.length() - 1)) end++;
        return chars.subSequence(start, end);
    }

    /**
     * The options of a flexmark spec example fence: `example ... options(a, b)`.
     */
    private void exampleOptions(@NotNull BasedSequence info) {
        String text = info.toString();
        int open = text.indexOf("options(");
        int close = text.indexOf(')', open);
        if (!text.startsWith("example") || open < 0 || close < 0) return;
        for (int start = open + "options(".length(); start < close; ) {
            int end = text.indexOf(',', start);
            if (end < 0 || end > close) end = close;
            BasedSequence option = info.subSequence(start, end).trim();
            leaf(option, MdTypes.FLEXMARK_EXAMPLE_OPTION);
            start = end + 1;
        }
    }
}
