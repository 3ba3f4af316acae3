// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.parser;

import com.vladsch.flexmark.ast.*;
import com.vladsch.flexmark.ext.abbreviation.AbbreviationExtension;
import com.vladsch.flexmark.ext.tables.*;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.flexmark.util.misc.Extension;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.node.CustomBlock;
import org.commonmark.node.CustomNode;
import org.commonmark.node.SourceSpan;
import org.commonmark.parser.IncludeSourceSpans;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.block.AbstractBlockParser;
import org.commonmark.parser.block.BlockParserFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Parses with commonmark-java, with source spans on, and mirrors its tree into flexmark nodes whose
 * chars are ranges of the document text. Extensions add commonmark block and inline parsers whose
 * nodes carry the flexmark node to put in the tree.
 */
public class Parser {
    public static final DataKey<Collection<Extension>> EXTENSIONS = new DataKey<>("EXTENSIONS", Collections.emptyList());
    /**
     * The document's link reference definitions by their normalized label; the first one wins.
     */
    public static final DataKey<Map<String, Reference>> REFERENCES = new DataKey<Map<String, Reference>>("REFERENCES", () -> new LinkedHashMap<>());

    public interface ParserExtension extends Extension {
        void parserOptions(MutableDataHolder options);

        void extend(Builder parserBuilder);
    }

    /**
     * A commonmark block standing for the flexmark block it holds.
     */
    public static class BlockHolder extends CustomBlock {
        @NotNull public final Node node;
        /**
         * Where the block ends when its last line is not part of its commonmark spans, or -1.
         */
        public int endOffset = -1;
        /**
         * Where the blocks inside end at most, when a closing line follows them, or -1.
         */
        public int contentEndOffset = -1;

        public BlockHolder(@NotNull Node node) {
            this.node = node;
        }
    }

    /**
     * The parser of a container block: it holds the flexmark block and takes any child block.
     */
    public abstract static class ContainerBlockParser extends AbstractBlockParser {
        @NotNull public final BlockHolder holder;

        protected ContainerBlockParser(@NotNull Node node) {
            holder = new BlockHolder(node);
        }

        @Override
        public org.commonmark.node.Block getBlock() {
            return holder;
        }

        @Override
        public boolean isContainer() {
            return true;
        }

        @Override
        public boolean canContain(org.commonmark.node.Block childBlock) {
            return true;
        }
    }

    /**
     * A commonmark inline node standing for the flexmark node it holds, whose chars are set.
     */
    public static class InlineHolder extends CustomNode {
        @NotNull public final Node node;

        public InlineHolder(@NotNull Node node) {
            this.node = node;
        }
    }

    private final DataHolder myOptions;
    private final org.commonmark.parser.Parser myParser;
    private final List<Consumer<Document>> myPostProcessors;

    private Parser(@NotNull Builder builder) {
        myOptions = builder.myOptions;
        myParser = builder.myBuilder.build();
        myPostProcessors = new ArrayList<>(builder.myPostProcessors);
    }

    @NotNull
    public static Builder builder() {
        return new Builder(new MutableDataSet());
    }

    @NotNull
    public static Builder builder(@Nullable DataHolder options) {
        return new Builder(options == null ? new MutableDataSet() : options);
    }

    private static final ThreadLocal<BasedSequence> ourDocumentChars = new ThreadLocal<>();

    /**
     * The text being parsed, so extension parsers can give their nodes ranges of it.
     */
    @NotNull
    public static BasedSequence documentChars() {
        BasedSequence chars = ourDocumentChars.get();
        return chars == null ? BasedSequence.NULL : chars;
    }

    /**
     * The block parser's current line as a range of the document; its indexes are the state's.
     */
    @NotNull
    public static BasedSequence lineChars(@NotNull org.commonmark.parser.block.ParserState state) {
        SourceSpan span = state.getLine().getSourceSpan();
        BasedSequence base = documentChars();
        int start = span == null ? 0 : span.getInputIndex();
        return base.baseSubSequence(start, start + state.getLine().getContent().length());
    }

    @NotNull
    public DataHolder getOptions() {
        return myOptions;
    }

    @NotNull
    public Document parse(@NotNull CharSequence input) {
        BasedSequence base = BasedSequence.of(input.toString());
        Document document = new Document(myOptions, base);
        BasedSequence outer = ourDocumentChars.get();
        ourDocumentChars.set(base);
        try {
            org.commonmark.node.Node cmDocument = myParser.parse(base.toString());
            document.commonMarkDocument = cmDocument;
            document.commonMarkNodes.put(document, cmDocument);
            mirrorChildren(cmDocument, document, base);
            collectReferences(document, document, REFERENCES.get(document));
        } finally {
            ourDocumentChars.set(outer);
        }
        for (Consumer<Document> processor : myPostProcessors) processor.accept(document);
        return document;
    }

    /**
     * Copies the reference definitions and abbreviations that the included document has and the
     * document lacks into the document's repositories, or all of them when onlyIfUndefined is
     * false, and keeps their source text for the formatter. True when any was copied.
     */
    public boolean transferReferences(@NotNull Document document, @NotNull Document included, @Nullable Boolean onlyIfUndefined) {
        boolean keepExisting = onlyIfUndefined == null || onlyIfUndefined;
        boolean transferred = transfer(REFERENCES.get(document), REFERENCES.get(included), keepExisting, document);
        transferred = transfer(AbbreviationExtension.ABBREVIATIONS.get(document), AbbreviationExtension.ABBREVIATIONS.get(included), keepExisting, document) || transferred;
        if (transferred) reparseWithDefinitions(document);
        return transferred;
    }

    /**
     * commonmark-java resolves references while it parses: the document's text is parsed again with
     * the transferred definitions after it, and the document takes the new tree without them.
     */
    private static void reparseWithDefinitions(@NotNull Document document) {
        int length = document.getChars().length();
        Document reparsed = Parser.builder(document).build().parse(document.getChars() + "\n\n" + String.join("\n", document.transferredDefinitions));
        // in an open fence or HTML block the definitions would be its content: the tree stays
        if (reparsed.getLastChild() == null || reparsed.getLastChild().getStartOffset() < length) return;
        for (Node child : document.getChildren()) child.unlink();
        document.commonMarkNodes.clear();
        document.commonMarkNodes.put(document, document.commonMarkDocument = reparsed.commonMarkDocument);
        for (Node child : reparsed.getChildren()) {
            if (child.getStartOffset() >= length) reparsed.commonMarkNodes.get(child).unlink();
            else document.appendChild(child);
        }
        reparsed.commonMarkNodes.remove(reparsed);
        document.commonMarkNodes.putAll(reparsed.commonMarkNodes);
    }

    private static <N extends Node> boolean transfer(@NotNull Map<String, N> to, @NotNull Map<String, N> from, boolean keepExisting, @NotNull Document document) {
        boolean transferred = false;
        for (Map.Entry<String, N> entry : from.entrySet()) {
            if (to.get(entry.getKey()) == entry.getValue() || keepExisting && to.containsKey(entry.getKey())) continue;
            to.put(entry.getKey(), entry.getValue());
            document.transferredDefinitions.add(entry.getValue().getChars().toString());
            transferred = true;
        }
        return transferred;
    }

    private static void collectReferences(@NotNull Document document, @NotNull Node parent, @NotNull Map<String, Reference> references) {
        for (Node node : parent.getChildren()) {
            org.commonmark.node.Node cm = document.commonMarkNodes.get(node);
            if (node instanceof Reference && cm instanceof org.commonmark.node.LinkReferenceDefinition) {
                String label = ((org.commonmark.node.LinkReferenceDefinition) cm).getLabel();
                references.putIfAbsent(referenceKey(label), (Reference) node);
            }
            collectReferences(document, node, references);
        }
    }

    /**
     * The key of a reference label: trimmed, its white space runs one space, in lower case.
     */
    @NotNull
    public static String referenceKey(@NotNull CharSequence label) {
        return label.toString().trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    public static class Builder {
        @NotNull final DataHolder myOptions;
        @NotNull final org.commonmark.parser.Parser.Builder myBuilder = org.commonmark.parser.Parser.builder().includeSourceSpans(IncludeSourceSpans.BLOCKS_AND_INLINES);
        @NotNull final List<Consumer<Document>> myPostProcessors = new ArrayList<>();

        Builder(@NotNull DataHolder options) {
            myOptions = options;
            extensions(EXTENSIONS.get(options));
        }

        @NotNull
        public DataHolder getOptions() {
            return myOptions;
        }

        @NotNull
        public Builder extensions(@NotNull Collection<? extends Extension> extensions) {
            for (Extension extension : extensions) {
                // Only extend is called here: this stub never calls an extension's parserOptions,
                // whereas flexmark's builder calls parserOptions on each parser extension before
                // extend, so an extension cannot set options through it here.
                if (extension instanceof ParserExtension) ((ParserExtension) extension).extend(this);
            }
            return this;
        }

        @NotNull
        public Builder customBlockParserFactory(@NotNull BlockParserFactory factory) {
            myBuilder.customBlockParserFactory(factory);
            return this;
        }

        @NotNull
        public Builder customInlineContentParserFactory(@NotNull InlineContentParserFactory factory) {
            myBuilder.customInlineContentParserFactory(factory);
            return this;
        }

        @NotNull
        public Builder commonMarkExtension(@NotNull org.commonmark.Extension extension) {
            myBuilder.extensions(List.of(extension));
            return this;
        }

        @NotNull
        public Builder postProcessor(@NotNull Consumer<Document> processor) {
            myPostProcessors.add(processor);
            return this;
        }

        @NotNull
        public Parser build() {
            return new Parser(this);
        }

    }

    private static void mirrorChildren(@NotNull org.commonmark.node.Node cmParent, @NotNull Node parent, @NotNull BasedSequence base) {
        int limit = cmParent instanceof BlockHolder ? ((BlockHolder) cmParent).contentEndOffset : -1;
        for (org.commonmark.node.Node cm = cmParent.getFirstChild(); cm != null; cm = cm.getNext()) {
            Node node = mirror(cm, base);
            if (limit >= 0 && node.getEndOffset() > limit) node.setChars(base.baseSubSequence(node.getStartOffset(), Math.max(node.getStartOffset(), limit)));
            parent.appendChild(node);
            if (parent.getDocument() != null) parent.getDocument().commonMarkNodes.put(node, cm);
            mirrorChildren(cm, node, base);
        }
        // line breaks have no source span: they take the text between their siblings
        for (Node node : parent.getChildren()) {
            if (node instanceof SoftLineBreak || node instanceof HardLineBreak) {
                int start = node.getPrevious() != null ? node.getPrevious().getEndOffset() : parent.getStartOffset();
                int end = node.getNext() != null ? node.getNext().getStartOffset() : parent.getEndOffset();
                if (node.getStartOffset() == node.getEndOffset() || node.getStartOffset() < start) node.setChars(base.baseSubSequence(start, Math.max(start, end)));
            }
        }
    }

    @NotNull
    private static Node mirror(@NotNull org.commonmark.node.Node cm, @NotNull BasedSequence base) {
        List<SourceSpan> spans = cm.getSourceSpans();
        int start = spans.isEmpty() ? 0 : spans.get(0).getInputIndex();
        int end = spans.isEmpty() ? 0 : spans.get(spans.size() - 1).getInputIndex() + spans.get(spans.size() - 1).getLength();
        if (cm instanceof InlineHolder) return ((InlineHolder) cm).node;

        Node node;
        if (cm instanceof BlockHolder) {
            node = ((BlockHolder) cm).node;
            end = Math.max(end, ((BlockHolder) cm).endOffset);
        } else {
            node = mirrorCore(cm, base, spans, start, end);
        }
        if (cm instanceof org.commonmark.node.Block) {
            // a block's chars take in its end of line
            if (end < base.length() && base.charAt(end) == '\r') end++;
            if (end < base.length() && base.charAt(end) == '\n') end++;
        }
        if (node.getChars().isNull()) node.setChars(base.baseSubSequence(start, Math.max(start, end)));
        return node;
    }

    @NotNull
    private static Node mirrorCore(@NotNull org.commonmark.node.Node cm, @NotNull BasedSequence base, @NotNull List<SourceSpan> spans, int start, int end) {
        if (cm instanceof org.commonmark.node.Heading) {
            Heading heading = new Heading();
            heading.level = ((org.commonmark.node.Heading) cm).getLevel();
            SourceSpan first = spans.get(0);
            BasedSequence line = base.baseSubSequence(first.getInputIndex(), first.getInputIndex() + first.getLength());
            int markerStart = line.countLeading(CharPredicate.SPACE);
            if (line.safeCharAt(markerStart) == '#') {
                int markerEnd = markerStart + line.subSequence(markerStart).countLeading(CharPredicate.anyOf('#'));
                heading.openingMarker = line.subSequence(markerStart, markerEnd);
                BasedSequence rest = line.subSequence(markerEnd).trim();
                int closing = rest.countTrailing(CharPredicate.anyOf('#'));
                if (closing > 0 && (closing == rest.length() || CharPredicate.SPACE_TAB.test(rest.charAt(rest.length() - closing - 1)))) {
                    heading.closingMarker = rest.subSequence(rest.length() - closing);
                    rest = rest.subSequence(0, rest.length() - closing).trimEnd();
                }
                heading.text = rest.length() == 0 ? BasedSequence.NULL : rest;
            } else {
                SourceSpan last = spans.get(spans.size() - 1);
                heading.closingMarker = base.baseSubSequence(last.getInputIndex(), last.getInputIndex() + last.getLength()).trim();
                SourceSpan textEnd = spans.get(Math.max(0, spans.size() - 2));
                heading.text = base.baseSubSequence(first.getInputIndex(), textEnd.getInputIndex() + textEnd.getLength()).trim();
            }
            return heading;
        }
        BasedSequence chars = base.baseSubSequence(start, Math.max(start, end));
        if (cm instanceof org.commonmark.node.BlockQuote) {
            BlockQuote quote = new BlockQuote();
            quote.openingMarker = chars.subSequence(chars.countLeading(CharPredicate.SPACE)).subSequence(0, 1);
            return quote;
        }
        if (cm instanceof org.commonmark.node.ListItem) {
            ListItem item = cm.getParent() instanceof org.commonmark.node.OrderedList ? new OrderedListItem() : new BulletListItem();
            item.loose = !((org.commonmark.node.ListBlock) cm.getParent()).isTight();
            org.commonmark.node.Node first = cm.getFirstChild();
            if (first instanceof org.commonmark.node.Paragraph && first.getNext() != null && !first.getSourceSpans().isEmpty() && !first.getNext().getSourceSpans().isEmpty()) {
                SourceSpan last = first.getSourceSpans().get(first.getSourceSpans().size() - 1);
                item.hadBlankAfterItemParagraph = first.getNext().getSourceSpans().get(0).getLineIndex() > last.getLineIndex() + 1;
            }
            BasedSequence marker = chars.subSequence(chars.countLeading(CharPredicate.SPACE));
            item.openingMarker = marker.subSequence(0, markerLength(marker));
            return item;
        }
        if (cm instanceof org.commonmark.node.BulletList) return new BulletList();
        if (cm instanceof org.commonmark.node.OrderedList) {
            OrderedList list = new OrderedList();
            Integer number = ((org.commonmark.node.OrderedList) cm).getMarkerStartNumber();
            if (number != null) list.startNumber = number;
            return list;
        }
        if (cm instanceof org.commonmark.node.FencedCodeBlock) {
            FencedCodeBlock fenced = new FencedCodeBlock();
            org.commonmark.node.FencedCodeBlock cmFenced = (org.commonmark.node.FencedCodeBlock) cm;
            SourceSpan first = spans.get(0);
            BasedSequence line = base.baseSubSequence(first.getInputIndex(), first.getInputIndex() + first.getLength());
            int markerStart = line.countLeading(CharPredicate.SPACE);
            fenced.openingMarker = line.subSequence(markerStart, markerStart + cmFenced.getOpeningFenceLength());
            BasedSequence info = line.subSequence(markerStart + cmFenced.getOpeningFenceLength()).trim();
            if (info.length() > 0) fenced.info = info;
            if (cmFenced.getClosingFenceLength() != null && spans.size() > 1) {
                SourceSpan last = spans.get(spans.size() - 1);
                fenced.closingMarker = base.baseSubSequence(last.getInputIndex(), last.getInputIndex() + last.getLength()).trim();
            }
            return fenced;
        }
        if (cm instanceof org.commonmark.node.Code || cm instanceof org.commonmark.node.Emphasis || cm instanceof org.commonmark.node.StrongEmphasis) {
            int marker = cm instanceof org.commonmark.node.Code ? chars.countLeading(CharPredicate.anyOf('`')) : cm instanceof org.commonmark.node.Emphasis ? 1 : 2;
            DelimitedNodeImpl node = cm instanceof org.commonmark.node.Code ? new Code() : cm instanceof org.commonmark.node.Emphasis ? new Emphasis() : new StrongEmphasis();
            node.openingMarker = chars.subSequence(0, marker);
            node.text = chars.subSequence(marker, chars.length() - marker);
            node.closingMarker = chars.subSequence(chars.length() - marker);
            return node;
        }
        if (cm instanceof org.commonmark.ext.gfm.tables.TableBlock) return new TableBlock();
        if (cm instanceof org.commonmark.ext.gfm.tables.TableHead) return new TableHead();
        if (cm instanceof org.commonmark.ext.gfm.tables.TableBody) return new TableBody();
        if (cm instanceof org.commonmark.ext.gfm.tables.TableCell) return new TableCell();
        if (cm instanceof org.commonmark.ext.gfm.tables.TableRow) {
            TableRow row = new TableRow();
            for (org.commonmark.node.Node previous = cm; previous != null; previous = previous.getPrevious()) row.rowNumber++;
            return row;
        }
        if (cm instanceof org.commonmark.node.Paragraph) return new Paragraph();
        if (cm instanceof org.commonmark.node.IndentedCodeBlock) return new IndentedCodeBlock();
        if (cm instanceof org.commonmark.node.HtmlBlock) return new HtmlBlock();
        if (cm instanceof org.commonmark.node.ThematicBreak) return new ThematicBreak();
        if (cm instanceof org.commonmark.node.LinkReferenceDefinition) {
            Reference reference = new Reference();
            reference.url = BasedSequence.of(((org.commonmark.node.LinkReferenceDefinition) cm).getDestination());
            return reference;
        }
        if (cm instanceof org.commonmark.node.Link) {
            if (chars.safeCharAt(0) == '<') return ((org.commonmark.node.Link) cm).getDestination().startsWith("mailto:") ? new MailLink() : new AutoLink();
            // commonmark-java resolves references while it parses, so only a reference it found
            // defined becomes a Link and reaches here; an undefined "[text][label]" stays plain
            // Text in this stub, whereas flexmark makes a LinkRef for it that reports itself as
            // not defined.
            if (chars.safeCharAt(chars.length() - 1) != ')') return refNode(new LinkRef(), chars);
            Link link = new Link();
            link.url = BasedSequence.of(((org.commonmark.node.Link) cm).getDestination());
            return link;
        }
        if (cm instanceof org.commonmark.node.Image) {
            if (chars.safeCharAt(chars.length() - 1) != ')') return refNode(new ImageRef(), chars);
            Image image = new Image();
            image.url = BasedSequence.of(((org.commonmark.node.Image) cm).getDestination());
            return image;
        }
        if (cm instanceof org.commonmark.node.SoftLineBreak) return new SoftLineBreak();
        if (cm instanceof org.commonmark.node.HardLineBreak) return new HardLineBreak();
        if (cm instanceof org.commonmark.node.HtmlInline) return new HtmlInline();
        return new Text();
    }

    /**
     * The node with its label: the second brackets' text of "[text][label]", else the text of
     * "[label][]" or "[label]".
     */
    @NotNull
    private static RefNode refNode(@NotNull RefNode node, @NotNull BasedSequence chars) {
        int text = chars.safeCharAt(0) == '!' ? 2 : 1;
        int open = chars.lastIndexOfAny(CharPredicate.anyOf('['));
        boolean full = open > text && chars.charAt(open - 1) == ']' && open + 2 < chars.length();
        node.reference = full ? chars.subSequence(open + 1, chars.length() - 1) : chars.subSequence(text, chars.length() - (chars.endsWith("[]") ? 3 : 1));
        return node;
    }

    private static int markerLength(@NotNull BasedSequence marker) {
        int i = 0;
        while (i < marker.length() && !CharPredicate.WHITESPACE.test(marker.charAt(i))) i++;
        return i;
    }

    /**
     * The three list keys are never read by this stub: lists follow commonmark-java's rules
     * whatever they are set to, unlike flexmark, whose list parser acts on them.
     */
    public static final DataKey<Boolean> LISTS_DELIMITER_MISMATCH_TO_NEW_LIST = new DataKey<>("LISTS_DELIMITER_MISMATCH_TO_NEW_LIST", true);
    public static final DataKey<Boolean> LISTS_AUTO_LOOSE = new DataKey<>("LISTS_AUTO_LOOSE", true);
    public static final DataKey<String> LISTS_ITEM_PREFIX_CHARS = new DataKey<>("LISTS_ITEM_PREFIX_CHARS", "-*+");
}
