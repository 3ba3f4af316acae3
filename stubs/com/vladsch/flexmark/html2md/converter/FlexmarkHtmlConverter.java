// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html2md.converter;

import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.misc.Ref;

import io.github.furstenheim.CodeBlockStyle;
import io.github.furstenheim.CopyDown;
import io.github.furstenheim.HeadingStyle;
import io.github.furstenheim.LinkReferenceStyle;
import io.github.furstenheim.LinkStyle;
import io.github.furstenheim.OptionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;

/**
 * The HTML to Markdown converter and its options. The conversion is handed to copy_down; before
 * that the options it has none of are applied to the HTML parsed by jsoup, and tables are set
 * aside to be written as pipe tables.
 */
public class FlexmarkHtmlConverter {
    public static final DataKey<Boolean> ADD_TRAILING_EOL = new DataKey<>("ADD_TRAILING_EOL", false);
    public static final DataKey<ExtensionConversion> EXT_INLINE_STRONG = new DataKey<>("EXT_INLINE_STRONG", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_EMPHASIS = new DataKey<>("EXT_INLINE_EMPHASIS", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_CODE = new DataKey<>("EXT_INLINE_CODE", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_DEL = new DataKey<>("EXT_INLINE_DEL", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_INS = new DataKey<>("EXT_INLINE_INS", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_SUB = new DataKey<>("EXT_INLINE_SUB", ExtensionConversion.MARKDOWN);
    public static final DataKey<ExtensionConversion> EXT_INLINE_SUP = new DataKey<>("EXT_INLINE_SUP", ExtensionConversion.MARKDOWN);
    public static final DataKey<Boolean> SKIP_HEADING_1 = new DataKey<>("SKIP_HEADING_1", false);
    public static final DataKey<Boolean> SKIP_HEADING_2 = new DataKey<>("SKIP_HEADING_2", false);
    public static final DataKey<Boolean> SKIP_HEADING_3 = new DataKey<>("SKIP_HEADING_3", false);
    public static final DataKey<Boolean> SKIP_HEADING_4 = new DataKey<>("SKIP_HEADING_4", false);
    public static final DataKey<Boolean> SKIP_HEADING_5 = new DataKey<>("SKIP_HEADING_5", false);
    public static final DataKey<Boolean> SKIP_HEADING_6 = new DataKey<>("SKIP_HEADING_6", false);
    /**
     * SKIP_ATTRIBUTES, SKIP_CHAR_ESCAPE, EXT_MATH, DIV_TABLE_PROCESSING and FOR_DOCUMENT are never
     * read by this stub, so setting them changes nothing here, unlike flexmark's converter, which
     * acts on each of them.
     */
    public static final DataKey<Boolean> SKIP_ATTRIBUTES = new DataKey<>("SKIP_ATTRIBUTES", false);
    public static final DataKey<Boolean> SKIP_FENCED_CODE = new DataKey<>("SKIP_FENCED_CODE", false);
    public static final DataKey<LinkConversion> EXT_INLINE_LINK = new DataKey<>("EXT_INLINE_LINK", LinkConversion.MARKDOWN_EXPLICIT);
    public static final DataKey<LinkConversion> EXT_INLINE_IMAGE = new DataKey<>("EXT_INLINE_IMAGE", LinkConversion.MARKDOWN_EXPLICIT);
    public static final DataKey<ExtensionConversion> EXT_MATH = new DataKey<>("EXT_MATH", ExtensionConversion.MARKDOWN);
    public static final DataKey<Boolean> SKIP_CHAR_ESCAPE = new DataKey<>("SKIP_CHAR_ESCAPE", false);
    public static final DataKey<Boolean> DIV_TABLE_PROCESSING = new DataKey<>("DIV_TABLE_PROCESSING", true);
    public static final DataKey<Ref<Document>> FOR_DOCUMENT = new DataKey<>("FOR_DOCUMENT", new Ref<>(null));

    private static final Map<String, DataKey<ExtensionConversion>> INLINE_KEYS = Map.of("strong", EXT_INLINE_STRONG, "b", EXT_INLINE_STRONG, "em", EXT_INLINE_EMPHASIS, "i", EXT_INLINE_EMPHASIS,
            "code", EXT_INLINE_CODE, "del", EXT_INLINE_DEL, "s", EXT_INLINE_DEL, "ins", EXT_INLINE_INS, "sub", EXT_INLINE_SUB, "sup", EXT_INLINE_SUP);
    private static final Map<String, String> EXTENSION_MARKERS = Map.of("del", "~~", "s", "~~", "ins", "++", "sub", "~", "sup", "^");
    private static final String TABLE_PLACEHOLDER = "HtmlConverterTable";

    @NotNull private final DataHolder myOptions;
    @NotNull private final CopyDown myCopyDown;

    private FlexmarkHtmlConverter(@NotNull DataHolder options) {
        myOptions = options;
        LinkConversion linkConversion = EXT_INLINE_LINK.get(options);
        myCopyDown = new CopyDown(OptionsBuilder.anOptions()
                .withHeadingStyle(HeadingStyle.ATX)
                .withBulletListMaker("*")
                .withCodeBlockStyle(SKIP_FENCED_CODE.get(options) ? CodeBlockStyle.INDENTED : CodeBlockStyle.FENCED)
                .withLinkStyle(linkConversion == LinkConversion.MARKDOWN_REFERENCE ? LinkStyle.REFERENCED : LinkStyle.INLINED)
                .withLinkReferenceStyle(LinkReferenceStyle.DEFAULT)
                .build());
    }

    @NotNull
    public static Builder builder(@NotNull DataHolder options) {
        return new Builder(options);
    }

    public static class Builder {
        @NotNull private final DataHolder myOptions;

        Builder(@NotNull DataHolder options) {
            myOptions = options;
        }

        @NotNull
        public FlexmarkHtmlConverter build() {
            return new FlexmarkHtmlConverter(myOptions);
        }
    }

    /**
     * The Markdown of the HTML, ending in a line end when ADD_TRAILING_EOL is set. The
     * conversion leaves no trailing blank lines, so any maxTrailingBlankLines is kept.
     */
    @NotNull
    public String convert(@NotNull String html, int maxTrailingBlankLines) {
        Element body = Jsoup.parse(html).body();
        applyOptions(body);
        List<String> tables = new ArrayList<>();
        for (Element table : body.select("table")) {
            if (!table.select("table table").isEmpty()) continue;
            tables.add(pipeTable(table));
            table.replaceWith(new Element("p").text(TABLE_PLACEHOLDER + (tables.size() - 1)));
        }
        String markdown = myCopyDown.convert(body.html());
        for (int i = tables.size(); i-- > 0; ) markdown = markdown.replace(TABLE_PLACEHOLDER + i, tables.get(i));
        return ADD_TRAILING_EOL.get(myOptions) ? markdown + "\n" : markdown;
    }

    private void applyOptions(@NotNull Element body) {
        List<DataKey<Boolean>> skipHeadings = List.of(SKIP_HEADING_1, SKIP_HEADING_2, SKIP_HEADING_3, SKIP_HEADING_4, SKIP_HEADING_5, SKIP_HEADING_6);
        for (int level = 1; level <= 6; level++) {
            if (skipHeadings.get(level - 1).get(myOptions)) body.select("h" + level).tagName("p");
        }
        for (Map.Entry<String, DataKey<ExtensionConversion>> entry : INLINE_KEYS.entrySet()) {
            ExtensionConversion conversion = entry.getValue().get(myOptions);
            for (Element element : body.select(entry.getKey())) {
                if (element.parent() != null && "pre".equals(element.parent().tagName())) continue;
                String marker = EXTENSION_MARKERS.get(entry.getKey());
                if (conversion == ExtensionConversion.NONE) element.remove();
                else if (conversion == ExtensionConversion.TEXT) element.unwrap();
                else if (marker != null) element.replaceWith(new TextNode(marker + element.text() + marker));
            }
        }
        convertLinks(body, "a[href]", EXT_INLINE_LINK.get(myOptions));
        convertLinks(body, "img", EXT_INLINE_IMAGE.get(myOptions));
    }

    private static void convertLinks(@NotNull Element body, @NotNull String query, @NotNull LinkConversion conversion) {
        for (Element element : body.select(query)) {
            if (conversion == LinkConversion.NONE) element.remove();
            else if (conversion == LinkConversion.TEXT) element.replaceWith(new TextNode(element.tagName().equals("img") ? element.attr("alt") : element.text()));
            else if (conversion == LinkConversion.HTML) element.replaceWith(new TextNode(element.outerHtml()));
        }
    }

    /**
     * A pipe table of the rows of an HTML table: the first row is the header, cells are converted
     * on their own and kept to one line.
     */
    @NotNull
    private String pipeTable(@NotNull Element table) {
        StringBuilder sb = new StringBuilder();
        int columns = 0;
        for (Element row : table.select("tr")) {
            StringBuilder line = new StringBuilder("|");
            int cells = 0;
            for (Element cell : row.select("th, td")) {
                String text = myCopyDown.convert(cell.html()).replaceAll("\\s*\\n\\s*", " ").replace("|", "\\|");
                line.append(' ').append(text).append(" |");
                cells++;
            }
            if (columns == 0) {
                columns = cells;
                line.append('\n').append("|").append(" --- |".repeat(columns));
            }
            for (int i = cells; i < columns; i++) line.append("  |");
            sb.append(line).append('\n');
        }
        return sb.toString().trim();
    }
}
