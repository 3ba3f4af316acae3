// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.jekyll.tag;

import com.vladsch.flexmark.parser.InlineMatch;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Parses Jekyll tags; the document lists its include tags under TAG_LIST. With
 * EMBED_INCLUDED_CONTENT, an include tag renders the HTML that INCLUDED_HTML holds for its
 * parameters.
 */
public class JekyllTagExtension implements Parser.ParserExtension {
    public static final DataKey<List<JekyllTag>> TAG_LIST = new DataKey<List<JekyllTag>>("TAG_LIST", () -> new ArrayList<>());
    public static final DataKey<Map<String, String>> INCLUDED_HTML = new DataKey<>("INCLUDED_HTML", Map.of());
    /**
     * Nothing here reads INCLUDED_HTML or EMBED_INCLUDED_CONTENT, since this stub adds no
     * renderer; flexmark's JekyllTagExtension also extends the HTML renderer, which embeds the
     * included content.
     */
    public static final DataKey<Boolean> EMBED_INCLUDED_CONTENT = new DataKey<>("EMBED_INCLUDED_CONTENT", false);

    private static final Pattern TAG = Pattern.compile("\\{%\\s*(\\w+)\\s+(.*?)\\s*%}");

    private JekyllTagExtension() {
    }

    @NotNull
    public static JekyllTagExtension create() {
        return new JekyllTagExtension();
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
                    Matcher matcher = TAG.matcher(match.line);
                    if (!matcher.lookingAt()) return ParsedInline.none();
                    JekyllTag node = new JekyllTag();
                    node.tag = match.line.subSequence(matcher.start(1), matcher.end(1));
                    node.parameters = match.line.subSequence(matcher.start(2), matcher.end(2));
                    return match.parsed(node, matcher.end());
                };
            }
        });
        parserBuilder.postProcessor(document -> {
            List<JekyllTag> tags = new ArrayList<>();
            collectIncludes(document, tags);
            document.set(TAG_LIST, tags);
        });
    }

    private static void collectIncludes(@NotNull Node parent, @NotNull List<JekyllTag> tags) {
        for (Node child : parent.getChildren()) {
            if (child instanceof JekyllTag && ((JekyllTag) child).tag.toString().equals("include")) tags.add((JekyllTag) child);
            collectIncludes(child, tags);
        }
    }
}
