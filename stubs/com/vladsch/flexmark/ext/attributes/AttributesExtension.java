// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.attributes;

import com.vladsch.flexmark.ast.FencedCodeBlock;
import com.vladsch.flexmark.ast.Text;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.parser.InlineMatch;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.DiscretionaryText;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attributes: "{#id .class name=value name='value' name=\"value\"}" after an element, and at the
 * end of a fenced code block's info when FENCED_CODE_INFO_ATTRIBUTES is set.
 */
public class AttributesExtension implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension {
    public static final DataKey<Boolean> ASSIGN_TEXT_ATTRIBUTES = new DataKey<>("ASSIGN_TEXT_ATTRIBUTES", true);
    public static final DataKey<Boolean> FENCED_CODE_INFO_ATTRIBUTES = new DataKey<>("FENCED_CODE_INFO_ATTRIBUTES", false);

    private AttributesExtension() {
    }

    @NotNull
    public static AttributesExtension create() {
        return new AttributesExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        parserBuilder.customInlineContentParserFactory(new InlineContentParserFactory() {
            @Override
            public Set<Character> getTriggerCharacters() {
                return Set.of('{');
            }

            @Override
            public InlineContentParser create() {
                return state -> {
                    InlineMatch match = InlineMatch.of(state);
                    AttributesNode node = parse(match.line);
                    return node == null ? ParsedInline.none() : match.parsed(node, node.closingMarker.getEndOffset() - match.line.getStartOffset());
                };
            }
        });
        parserBuilder.postProcessor(document -> trimBeforeAttributes(document, document));
        if (FENCED_CODE_INFO_ATTRIBUTES.get(parserBuilder.getOptions())) {
            parserBuilder.postProcessor(document -> addInfoAttributes(document));
        }
    }

    @Override
    public void rendererOptions(@NotNull MutableDataHolder options) {
    }

    /**
     * Puts the attributes on the element that they follow without a space, else on their parent.
     */
    @Override
    public void extend(HtmlRenderer.Builder rendererBuilder, @NotNull String rendererType) {
        rendererBuilder.attributeProviderFactory(context -> (node, part, attributes) -> {
            if (part != AttributablePart.NODE) return;
            List<Node> candidates = new ArrayList<>(node.getChildren());
            if (node.getNext() != null) candidates.add(node.getNext());
            for (Node candidate : candidates) {
                if (!(candidate instanceof AttributesNode) || owner(candidate) != node) continue;
                for (Node item : candidate.getChildren()) {
                    AttributeNode attribute = (AttributeNode) item;
                    String name = attribute.isId() ? "id" : attribute.isClass() ? "class" : attribute.getName().toString();
                    String value = attribute.getValue().toString();
                    if (attribute.isClass() && attributes.contains("class")) value = attributes.getValue("class") + " " + value;
                    attributes.replaceValue(name, value);
                }
            }
        });
    }

    @NotNull
    private static Node owner(@NotNull Node attributes) {
        Node previous = attributes.getPrevious();
        boolean adjacent = previous != null && previous.getEndOffset() == attributes.getStartOffset() && !(previous instanceof Text);
        return adjacent ? previous : attributes.getParent();
    }

    /**
     * The space before attributes that belong to the parent is not rendered.
     */
    private static void trimBeforeAttributes(@NotNull Document document, @NotNull Node node) {
        for (Node child : node.getChildren()) {
            org.commonmark.node.Node cm = document.commonMarkNodes.get(child);
            if (child instanceof AttributesNode && cm != null && cm.getPrevious() instanceof org.commonmark.node.Text) {
                org.commonmark.node.Text text = (org.commonmark.node.Text) cm.getPrevious();
                text.setLiteral(text.getLiteral().stripTrailing());
            }
            trimBeforeAttributes(document, child);
        }
    }

    private static void addInfoAttributes(@NotNull Node node) {
        for (Node child : node.getChildren()) {
            if (child instanceof FencedCodeBlock) {
                BasedSequence info = ((FencedCodeBlock) child).getInfo();
                int open = info.indexOf('{');
                AttributesNode attributes = open < 0 ? null : parse(info.subSequence(open));
                if (attributes != null && attributes.closingMarker.getEndOffset() == info.getEndOffset()) {
                    attributes.setChars(info.subSequence(open));
                    child.appendChild(attributes);
                }
            } else {
                addInfoAttributes(child);
            }
        }
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == ':';
    }

    /**
     * The attributes that the text starts with, or null when it does not start with any.
     */
    @Nullable
    static AttributesNode parse(@NotNull BasedSequence text) {
        if (text.safeCharAt(0) != '{') return null;
        AttributesNode node = new AttributesNode();
        List<AttributeNode> items = new ArrayList<>();
        int i = 1;
        while (true) {
            int itemStart = i;
            while (i < text.length() && (text.charAt(i) == ' ' || text.charAt(i) == '\t')) i++;
            if (i >= text.length()) return null;
            if (text.charAt(i) == '}') {
                if (items.isEmpty()) return null;
                node.openingMarker = text.subSequence(0, 1);
                node.text = text.subSequence(1, i);
                node.closingMarker = text.subSequence(i, i + 1);
                node.setChars(text.subSequence(0, i + 1));
                for (AttributeNode item : items) node.appendChild(item);
                return node;
            }
            if (i == itemStart && !items.isEmpty()) return null;
            AttributeNode item = new AttributeNode();
            int start = i;
            char c = text.charAt(i);
            if (c == '#' || c == '.') {
                i++;
                while (i < text.length() && isNameChar(text.charAt(i))) i++;
                if (i == start + 1) return null;
                item.name = text.subSequence(start, start + 1);
                item.value = text.subSequence(start + 1, i);
            } else if (Character.isLetter(c) || c == '_') {
                while (i < text.length() && isNameChar(text.charAt(i))) i++;
                item.name = text.subSequence(start, i);
                if (text.safeCharAt(i) == '=') {
                    item.attributeSeparator = text.subSequence(i, i + 1);
                    i++;
                    char quote = text.safeCharAt(i);
                    if (quote == '"' || quote == '\'') {
                        int close = i + 1;
                        while (close < text.length() && text.charAt(close) != quote) close++;
                        if (close >= text.length()) return null;
                        item.openingMarker = text.subSequence(i, i + 1);
                        item.value = text.subSequence(i + 1, close);
                        item.closingMarker = text.subSequence(close, close + 1);
                        i = close + 1;
                    } else {
                        int valueStart = i;
                        while (i < text.length() && text.charAt(i) != '}' && text.charAt(i) != ' ' && text.charAt(i) != '\t') i++;
                        if (i == valueStart) return null;
                        item.value = text.subSequence(valueStart, i);
                    }
                }
            } else {
                return null;
            }
            item.setChars(text.subSequence(start, i));
            items.add(item);
        }
    }

    public static final DataKey<DiscretionaryText> FORMAT_ATTRIBUTES_SPACES = new DataKey<>("FORMAT_ATTRIBUTES_SPACES", DiscretionaryText.AS_IS);
    public static final DataKey<DiscretionaryText> FORMAT_ATTRIBUTE_EQUAL_SPACE = new DataKey<>("FORMAT_ATTRIBUTE_EQUAL_SPACE", DiscretionaryText.AS_IS);
    public static final DataKey<AttributeValueQuotes> FORMAT_ATTRIBUTE_VALUE_QUOTES = new DataKey<>("FORMAT_ATTRIBUTE_VALUE_QUOTES", AttributeValueQuotes.AS_IS);
    public static final DataKey<Boolean> FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE = new DataKey<>("FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE", false);
    public static final DataKey<Boolean> FORMAT_ATTRIBUTES_SORT = new DataKey<>("FORMAT_ATTRIBUTES_SORT", false);
    public static final DataKey<AttributeImplicitName> FORMAT_ATTRIBUTE_ID = new DataKey<>("FORMAT_ATTRIBUTE_ID", AttributeImplicitName.AS_IS);
    public static final DataKey<AttributeImplicitName> FORMAT_ATTRIBUTE_CLASS = new DataKey<>("FORMAT_ATTRIBUTE_CLASS", AttributeImplicitName.AS_IS);
}
