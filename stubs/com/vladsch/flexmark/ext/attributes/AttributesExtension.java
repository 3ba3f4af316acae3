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
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.format.options.DiscretionaryText;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attributes: "{#id .class name=value name='value' name=\"value\"}" after an element, and at the
 * end of a fenced code block's info when FENCED_CODE_INFO_ATTRIBUTES is set.
 */
public class AttributesExtension implements Parser.ParserExtension, HtmlRenderer.HtmlRendererExtension {
    /**
     * This stub never reads ASSIGN_TEXT_ATTRIBUTES, and owner() never hands attributes to a Text
     * node, so it always acts as if the key were false. In flexmark, with the default true,
     * attributes that directly follow plain text are put on that text, which is wrapped in a span.
     */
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
                int equal = i;
                while (text.safeCharAt(equal) == ' ') equal++;
                if (text.safeCharAt(equal) == '=') {
                    int next = equal + 1;
                    while (text.safeCharAt(next) == ' ') next++;
                    item.attributeSeparator = text.subSequence(i, next);
                    i = next;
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

    /**
     * The Markdown of a run of consecutive attributes as the format options say: each on its own,
     * or all in one when FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE is set.
     */
    @NotNull
    public static String format(@NotNull List<AttributesNode> run, @NotNull DataHolder options) {
        StringBuilder out = new StringBuilder();
        List<AttributeNode> items = new ArrayList<>();
        int first = 0;
        for (int i = 0; i < run.size(); i++) {
            for (Node item : run.get(i).getChildren()) items.add((AttributeNode) item);
            if (FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE.get(options) && i + 1 < run.size()) continue;
            if (FORMAT_ATTRIBUTES_SORT.get(options)) items.sort(Comparator.comparingInt((AttributeNode item) -> item.isId() ? 0 : item.isClass() ? 1 : 2).thenComparing(item -> item.getName().toString()));
            List<String> texts = new ArrayList<>();
            for (AttributeNode item : items) texts.add(format(item, options));
            DiscretionaryText spaces = FORMAT_ATTRIBUTES_SPACES.get(options);
            String lead = spaces == DiscretionaryText.ADD ? " " : spaces == DiscretionaryText.REMOVE ? "" : run.get(first).getText().toString().replaceFirst("\\S[\\s\\S]*", "");
            String trail = spaces == DiscretionaryText.AS_IS ? run.get(i).getText().toString().replaceFirst("[\\s\\S]*\\S", "") : lead;
            out.append('{').append(lead).append(String.join(" ", texts)).append(trail).append('}');
            items.clear();
            first = i + 1;
        }
        return out.toString();
    }

    @NotNull
    private static String format(@NotNull AttributeNode item, @NotNull DataHolder options) {
        String name = item.getName().toString();
        String value = item.getValue().toString();
        boolean implicit = name.equals("#") || name.equals(".");
        AttributeImplicitName preferred = item.isId() ? FORMAT_ATTRIBUTE_ID.get(options) : item.isClass() ? FORMAT_ATTRIBUTE_CLASS.get(options) : AttributeImplicitName.AS_IS;
        if (preferred == AttributeImplicitName.IMPLICIT_PREFERRED && value.matches("[\\w:-]+") || implicit && preferred != AttributeImplicitName.EXPLICIT_PREFERRED) {
            return (item.isId() ? "#" : ".") + value;
        }
        if (implicit) name = item.isId() ? "id" : "class";
        else if (item.getAttributeSeparator().isEmpty()) return name;
        DiscretionaryText equalSpace = FORMAT_ATTRIBUTE_EQUAL_SPACE.get(options);
        String separator = equalSpace == DiscretionaryText.ADD ? " = " : equalSpace == DiscretionaryText.REMOVE || implicit ? "=" : item.getAttributeSeparator().toString();
        boolean bare = value.matches("[^\\s'\"=<>`{}]+");
        String quote;
        switch (FORMAT_ATTRIBUTE_VALUE_QUOTES.get(options)) {
            case AS_IS: quote = item.getOpeningMarker().toString(); break;
            case NO_QUOTES_SINGLE_PREFERRED: quote = bare ? "" : value.contains("'") ? "\"" : "'"; break;
            case NO_QUOTES_DOUBLE_PREFERRED: quote = bare ? "" : value.contains("\"") ? "'" : "\""; break;
            case SINGLE_PREFERRED: quote = value.contains("'") ? "\"" : "'"; break;
            case DOUBLE_PREFERRED: quote = value.contains("\"") ? "'" : "\""; break;
            case SINGLE_QUOTES: quote = "'"; break;
            default: quote = "\"";
        }
        return name + separator + quote + value + quote;
    }

    public static final DataKey<DiscretionaryText> FORMAT_ATTRIBUTES_SPACES = new DataKey<>("FORMAT_ATTRIBUTES_SPACES", DiscretionaryText.AS_IS);
    public static final DataKey<DiscretionaryText> FORMAT_ATTRIBUTE_EQUAL_SPACE = new DataKey<>("FORMAT_ATTRIBUTE_EQUAL_SPACE", DiscretionaryText.AS_IS);
    public static final DataKey<AttributeValueQuotes> FORMAT_ATTRIBUTE_VALUE_QUOTES = new DataKey<>("FORMAT_ATTRIBUTE_VALUE_QUOTES", AttributeValueQuotes.AS_IS);
    public static final DataKey<Boolean> FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE = new DataKey<>("FORMAT_ATTRIBUTES_COMBINE_CONSECUTIVE", false);
    public static final DataKey<Boolean> FORMAT_ATTRIBUTES_SORT = new DataKey<>("FORMAT_ATTRIBUTES_SORT", false);
    public static final DataKey<AttributeImplicitName> FORMAT_ATTRIBUTE_ID = new DataKey<>("FORMAT_ATTRIBUTE_ID", AttributeImplicitName.AS_IS);
    public static final DataKey<AttributeImplicitName> FORMAT_ATTRIBUTE_CLASS = new DataKey<>("FORMAT_ATTRIBUTE_CLASS", AttributeImplicitName.AS_IS);
}
