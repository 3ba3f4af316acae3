// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.ext.gitlab;

import com.vladsch.flexmark.ast.Text;
import com.vladsch.flexmark.parser.InlineMatch;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.sequence.BasedSequence;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.ParsedInline;
import org.commonmark.parser.block.BlockContinue;
import org.commonmark.parser.block.BlockStart;
import org.commonmark.parser.block.ParserState;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GitLab syntax: "{+ins+}", "{-del-}", inline math "$`x`$" and block quotes fenced by ">>>" lines.
 */
public class GitLabExtension implements Parser.ParserExtension {
    public static final DataKey<Boolean> INS_PARSER = new DataKey<>("INS_PARSER", true);
    public static final DataKey<Boolean> DEL_PARSER = new DataKey<>("DEL_PARSER", true);
    public static final DataKey<Boolean> BLOCK_QUOTE_PARSER = new DataKey<>("BLOCK_QUOTE_PARSER", true);
    public static final DataKey<Boolean> INLINE_MATH_PARSER = new DataKey<>("INLINE_MATH_PARSER", true);
    /**
     * Nothing in this stub reads RENDER_BLOCK_MATH, RENDER_BLOCK_MERMAID or RENDER_VIDEO_IMAGES,
     * because it registers only parsers; flexmark's GitLabExtension is also an HTML renderer
     * extension and uses these keys when it writes HTML.
     */
    public static final DataKey<Boolean> RENDER_BLOCK_MATH = new DataKey<>("RENDER_BLOCK_MATH", true);
    public static final DataKey<Boolean> RENDER_BLOCK_MERMAID = new DataKey<>("RENDER_BLOCK_MERMAID", true);
    public static final DataKey<Boolean> RENDER_VIDEO_IMAGES = new DataKey<>("RENDER_VIDEO_IMAGES", true);

    private GitLabExtension() {
    }

    @NotNull
    public static GitLabExtension create() {
        return new GitLabExtension();
    }

    @Override
    public void parserOptions(MutableDataHolder options) {
    }

    @Override
    public void extend(Parser.Builder parserBuilder) {
        DataHolder options = parserBuilder.getOptions();
        boolean ins = INS_PARSER.get(options);
        boolean del = DEL_PARSER.get(options);
        boolean math = INLINE_MATH_PARSER.get(options);
        if (BLOCK_QUOTE_PARSER.get(options)) {
            parserBuilder.customBlockParserFactory((state, matched) -> {
                BasedSequence trailing = fence(state);
                if (trailing == null) return BlockStart.none();
                BlockQuoteParser parser = new BlockQuoteParser();
                GitLabBlockQuote block = (GitLabBlockQuote) parser.holder.node;
                int marker = state.getNextNonSpaceIndex();
                block.openingMarker = Parser.lineChars(state).subSequence(marker, marker + 3);
                block.openingTrailing = trailing;
                return BlockStart.of(parser).atIndex(state.getLine().getContent().length());
            });
        }
        Set<Character> triggers = new HashSet<>();
        if (ins || del) triggers.add('{');
        if (math) triggers.add('$');
        if (triggers.isEmpty()) return;
        parserBuilder.customInlineContentParserFactory(new InlineContentParserFactory() {
            @Override
            public Set<Character> getTriggerCharacters() {
                return triggers;
            }

            @Override
            public InlineContentParser create() {
                return state -> {
                    InlineMatch match = InlineMatch.of(state);
                    BasedSequence line = match.line;
                    String text = line.toString();
                    if (ins && text.startsWith("{+")) {
                        int close = text.indexOf("+}", 3);
                        if (close > 2) {
                            GitLabIns node = new GitLabIns();
                            setMarkers(node, line, close);
                            // Here the text between the markers of {+ +} and {- -} becomes one
                            // plain Text child, so emphasis or links inside them stay literal;
                            // flexmark parses that content as inline Markdown.
                            return match.parsed(withText(node, node.text), close + 2);
                        }
                    } else if (del && text.startsWith("{-")) {
                        int close = text.indexOf("-}", 3);
                        if (close > 2) {
                            GitLabDel node = new GitLabDel();
                            node.openingMarker = line.subSequence(0, 2);
                            node.text = line.subSequence(2, close);
                            node.closingMarker = line.subSequence(close, close + 2);
                            return match.parsed(withText(node, node.text), close + 2);
                        }
                    } else if (math && text.startsWith("$`")) {
                        int close = text.indexOf("`$", 2);
                        if (close > 2) {
                            GitLabInlineMath node = new GitLabInlineMath();
                            node.openingMarker = line.subSequence(0, 2);
                            node.text = line.subSequence(2, close);
                            node.closingMarker = line.subSequence(close, close + 2);
                            return match.parsed(node, close + 2);
                        }
                    }
                    return ParsedInline.none();
                };
            }
        });
    }

    private static void setMarkers(GitLabIns node, BasedSequence line, int close) {
        node.openingMarker = line.subSequence(0, 2);
        node.text = line.subSequence(2, close);
        node.closingMarker = line.subSequence(close, close + 2);
    }

    private static <N extends com.vladsch.flexmark.util.ast.Node> N withText(N node, BasedSequence chars) {
        Text text = new Text();
        text.setChars(chars);
        node.appendChild(text);
        return node;
    }

    /**
     * The text after a ">>>" fence that starts the line, or null when the line is no fence;
     * ">>>name" is a macro definition, not a fence.
     */
    @Nullable
    private static BasedSequence fence(@NotNull ParserState state) {
        if (state.getIndent() >= 4) return null;
        BasedSequence rest = Parser.lineChars(state).subSequence(state.getNextNonSpaceIndex());
        if (!rest.toString().startsWith(">>>") || (rest.length() > 3 && rest.charAt(3) != ' ' && rest.charAt(3) != '\t')) return null;
        BasedSequence trailing = rest.subSequence(3).trim();
        return trailing.length() == 0 ? BasedSequence.NULL : trailing;
    }

    private static class BlockQuoteParser extends Parser.ContainerBlockParser {
        BlockQuoteParser() {
            super(new GitLabBlockQuote());
        }

        @Override
        public BlockContinue tryContinue(ParserState state) {
            BasedSequence trailing = fence(state);
            if (trailing == null) return BlockContinue.atIndex(state.getIndex());
            GitLabBlockQuote block = (GitLabBlockQuote) holder.node;
            BasedSequence line = Parser.lineChars(state);
            int marker = state.getNextNonSpaceIndex();
            block.closingMarker = line.subSequence(marker, marker + 3);
            block.closingTrailing = trailing;
            holder.endOffset = line.getEndOffset();
            holder.contentEndOffset = line.getStartOffset();
            return BlockContinue.finished();
        }
    }
}
