/*
 * Gives rendered Markdown HTML inline "style" attributes by matching a small CSS-like table of
 * selectors against the tag path of each node. The constructor builds the selector table from a
 * bundled default stylesheet, or from a built-in table when that can't be read, and lays user CSS
 * over it. It also fills two lookups from node class to tag: a fixed tag per class, and mapper
 * methods that pick tags from the node's structure or the rendered part. setAttributes takes the
 * node's own tag plus the tags of its mapped ancestors, nearest first, and scores every selector
 * with matchLevel. It then writes the single best declaration, with $NAME$ macros filled in, into
 * the style attribute. Admonition mappers keep the last block and heading tags in fields, so those
 * parts must be styled in render order on one instance.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.openapi.diagnostic.Logger;
import com.vladsch.flexmark.ast.AutoLink;
import com.vladsch.flexmark.ast.BlockQuote;
import com.vladsch.flexmark.ast.BulletList;
import com.vladsch.flexmark.ast.BulletListItem;
import com.vladsch.flexmark.ast.Code;
import com.vladsch.flexmark.ast.Emphasis;
import com.vladsch.flexmark.ast.FencedCodeBlock;
import com.vladsch.flexmark.ast.Heading;
import com.vladsch.flexmark.ast.Image;
import com.vladsch.flexmark.ast.ImageRef;
import com.vladsch.flexmark.ast.IndentedCodeBlock;
import com.vladsch.flexmark.ast.Link;
import com.vladsch.flexmark.ast.LinkRef;
import com.vladsch.flexmark.ast.ListBlock;
import com.vladsch.flexmark.ast.ListItem;
import com.vladsch.flexmark.ast.MailLink;
import com.vladsch.flexmark.ast.OrderedList;
import com.vladsch.flexmark.ast.OrderedListItem;
import com.vladsch.flexmark.ast.Paragraph;
import com.vladsch.flexmark.ast.ParagraphItemContainer;
import com.vladsch.flexmark.ast.StrongEmphasis;
import com.vladsch.flexmark.ast.ThematicBreak;
import com.vladsch.flexmark.ext.abbreviation.Abbreviation;
import com.vladsch.flexmark.ext.admonition.AdmonitionBlock;
import com.vladsch.flexmark.ext.admonition.internal.AdmonitionNodeRenderer;
import com.vladsch.flexmark.ext.aside.AsideBlock;
import com.vladsch.flexmark.ext.definition.DefinitionItem;
import com.vladsch.flexmark.ext.definition.DefinitionList;
import com.vladsch.flexmark.ext.definition.DefinitionTerm;
import com.vladsch.flexmark.ext.emoji.Emoji;
import com.vladsch.flexmark.ext.gfm.tasklist.TaskListItem;
import com.vladsch.flexmark.ext.tables.TableBlock;
import com.vladsch.flexmark.ext.tables.TableBody;
import com.vladsch.flexmark.ext.tables.TableCaption;
import com.vladsch.flexmark.ext.tables.TableCell;
import com.vladsch.flexmark.ext.tables.TableHead;
import com.vladsch.flexmark.ext.tables.TableRow;
import com.vladsch.flexmark.html.AttributeProvider;
import com.vladsch.flexmark.html.IndependentAttributeProviderFactory;
import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.html.renderer.CoreNodeRenderer;
import com.vladsch.flexmark.html.renderer.LinkResolverContext;
import com.vladsch.flexmark.parser.ListOptions;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.html.MutableAttributes;
import com.vladsch.md.nav.MdResourceResolverImpl;
import com.vladsch.md.nav.parser.flexmark.FlexmarkAttributeProvider;
import com.vladsch.md.nav.parser.flexmark.MdNavigatorExtension;
import com.vladsch.md.nav.vcs.MdLinkResolver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory.apply builds a new instance per call, so the admonition fields below belong to one
 * provider and its context.
 */
public class HtmlMimeAttributeProvider implements AttributeProvider {
    /**
     * Used only to report a failure to read the default stylesheet resource.
     */
    private static final Logger LOG = Logger.getInstance("com.vladsch.md.nav.editor.html.mime");

    /**
     * Tag arrays returned by mappers list tags outermost first, with the element's own tag last. A
     * tag is an element name with optional ".class" suffixes, in the same form as selector tokens,
     * so {"pre","code"} means a code element whose nearest parent is pre.
     */
    public static final String[] PRE_CODE_TAGS = new String[] { "pre", "code" };
    public static final String[] CODE_TAGS = new String[] { "code" };
    public static final String[] PRE_TAGS = new String[] { "pre" };
    public static final String[] TIGHT_LIST_ITEM_TAGS = new String[] { "li" };
    /**
     * Because "li.loose" carries a class, it matches only selector tokens with that exact class,
     * never a bare "li" token.
     */
    public static final String[] LOOSE_LIST_ITEM_TAGS = new String[] { "li.loose" };
    public static final String[] TASK_LIST_TAGS = new String[] { "li" };
    /**
     * Body rows get "tr.odd" or "tr.even" by row number parity; header rows use plain "tr".
     */
    public static final String[] ODD_TABLE_ROW_TAGS = new String[] { "tr.odd" };
    public static final String[] EVEN_TABLE_ROW_TAGS = new String[] { "tr.even" };
    public static final String[] TABLE_ROW_TAGS = new String[] { "tr" };
    public static final String[] TABLE_BODY_CELL_TAGS = new String[] { "td" };
    public static final String[] TABLE_HEAD_CELL_TAGS = new String[] { "th" };
    public static final String[] HEADING_1_TAGS = new String[] { "h1" };
    public static final String[] HEADING_2_TAGS = new String[] { "h2" };
    public static final String[] HEADING_3_TAGS = new String[] { "h3" };
    public static final String[] HEADING_4_TAGS = new String[] { "h4" };
    public static final String[] HEADING_5_TAGS = new String[] { "h5" };
    public static final String[] HEADING_6_TAGS = new String[] { "h6" };
    public static final String[] PARAGRAPH_TAGS = new String[] { "p" };
    /**
     * Marks a list item's first paragraph when getParagraphTags finds nothing, or a tight nested
     * list, after it; the default "li.loose p.first" rule targets this tag.
     */
    public static final String[] LIST_ITEM_PARAGRAPH_TAGS = new String[] { "p.first" };
    public static final String[] IMAGE_TAGS = new String[] { "img" };
    public static final String[] IMAGE_OVERSIZE_TAGS = new String[] { "img.oversize" };

    /**
     * Maps selector text, split on single spaces into tag tokens and ">" markers, to the whole
     * declaration string that becomes the style attribute when that selector scores highest.
     */
    @NotNull
    private final HashMap<String, String> elementStyleMap;
    /**
     * Looked up by exact runtime class, so a subclass of a registered node class gets no tag
     * unless it is registered itself; this map is checked before complexNodeMap.
     */
    @NotNull
    private final HashMap<Class<?>, String> nodeTagMap;
    /**
     * Mappers for classes whose tags depend on structure, heading level or rendered part; each
     * returns tags in the outermost-first form of the constants above, or null for no tag.
     */
    @NotNull
    private final HashMap<Class<?>, ComplexNodeMapper<?>> complexNodeMap;
    @NotNull
    private final ListOptions listOptions;
    private final boolean embedImages;
    private final boolean embedHttpImages;
    @NotNull
    private final LinkResolverContext context;
    /**
     * Replacement values for $NAME$ placeholders in a chosen style; may be null, in which case
     * placeholders stay as written.
     */
    private @Nullable final Map<String, String> macroVariables;
    /**
     * Taken from the LINK_RESOLVER supplier once in the constructor and handed to image embedding.
     */
    private final MdLinkResolver resolver;
    /**
     * Tag of the admonition block most recently styled through its own part; heading, icon, title
     * and body parts reuse it. It stays null until such a block is seen.
     */
    private String admonitionBlockTag;
    /**
     * Tag of the latest admonition heading, read by the icon and title parts that follow it.
     */
    private String admonitionHeadingTag;

    /**
     * Ties the mapper's node type to the class key at compile time, which a plain map.put on the
     * wildcard map could not check.
     */
    private static <T extends Node> void put(HashMap<Class<?>, ComplexNodeMapper<?>> map, Class<T> nodeClass, ComplexNodeMapper<T> mapper) {
        map.put(nodeClass, mapper);
    }

    @SuppressWarnings("SameParameterValue")
    public static HashMap<String, String> parseSimpleCss(String css) {
        HashMap<String, String> elementStyles = new HashMap<>();

        String[] lines = css.split("\n");
        for (String line : lines) {
            line = line.replaceAll("/\\*.*\\*/", "");

            if (!line.trim().isEmpty()) {
                int pos = line.indexOf("{");
                int lastPos = line.lastIndexOf("}");
                // pos > 0 needs at least one character before the brace, and lastPos > pos needs a
                // closing brace after it.
                if (pos > 0 && lastPos > pos) {
                    String selector = line.substring(0, pos).trim();
                    String style = line.substring(pos + 1, lastPos).trim();

                    if (!selector.isEmpty() && !style.isEmpty()) {
                        elementStyles.put(selector, style);
                    }
                }
            }
        }
        return elementStyles;
    }

    /**
     * Reads every option once; the selector table and both tag lookups do not change after
     * construction.
     */
    public HtmlMimeAttributeProvider(@NotNull LinkResolverContext context) {
        this.context = context;
        DataHolder options = context.getOptions();
        listOptions = ListOptions.get(options);
        macroVariables = HtmlMimeExtension.MACRO_VARIABLES.get(options);
        embedImages = FlexmarkAttributeProvider.EMBED_IMAGES.get(options);
        embedHttpImages = FlexmarkAttributeProvider.EMBED_HTTP_IMAGES.get(options);
        // LINK_RESOLVER holds a supplier, and the resolver it returns here is kept for this
        // provider's image handling.
        Supplier<? extends MdLinkResolver> supplier = MdNavigatorExtension.LINK_RESOLVER.get(options);
        resolver = supplier.get();

        // create style map
        String css = HtmlMimeExtension.CSS_STYLES.get(options);
        HashMap<String, String> userElementStyles = null;
        HashMap<String, String> elementStyles = null;

        // User CSS is parsed first but merged last, so its rules win over defaults with the same
        // selector text.
        if (css != null && !css.isEmpty()) userElementStyles = parseSimpleCss(css);

        try {
            // With NO_DEFAULT_CSS set, only user rules remain; otherwise the bundled stylesheet
            // resource supplies the defaults.
            if (!HtmlMimeExtension.NO_DEFAULT_CSS.get(options)) {
                css = MdResourceResolverImpl.getInstance().getResourceFileContent("/com/vladsch/md/nav/enh/html_mime_default.css", this.getClass());
                elementStyles = parseSimpleCss(css);
            } else {
                elementStyles = new HashMap<>();
            }
        } catch (IOException e) {
            // When the resource can't be read, the error is logged and the built-in table below is
            // used instead, unless defaults are turned off.
            LOG.error("HTML Mime default CSS error", e);
            elementStyles = new HashMap<>();

            if (!HtmlMimeExtension.NO_DEFAULT_CSS.get(options)) {
                elementStyles.put("abbr", "border-bottom: 1px dashed #0366d6");
                elementStyles.put("aside", "margin:0;padding:0 0 0 10pt;border-left:2pt solid #C80010;");
                elementStyles.put("blockquote h1", "margin:1.3em 0 1em;padding:0;font-weight:bold;font-size:1.6em;border-bottom:1pt solid #ddd;color:#666;");
                elementStyles.put("blockquote h2", "margin:1.3em 0 1em;padding:0;font-weight:bold;font-size:1.5em;border-bottom:1px solid #eee;color:#666;");
                elementStyles.put("blockquote h3", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.4em;color:#666;");
                elementStyles.put("blockquote h4", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.3em;color:#666;");
                elementStyles.put("blockquote h5", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.2em;color:#666;");
                elementStyles.put("blockquote h6", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.1em;color:#888;");
                elementStyles.put("blockquote pre > code", "background-color:#f8f8f8;border-radius:3px;border:1px solid #ccc;display:block;font-family:Consolas,Inconsolata,Courier,monospace;font-size:0.9em;margin:0 0.15em;overflow:auto;padding:0.5em 0.7em;white-space:pre;color:#777;");
                elementStyles.put("blockquote table", "margin:1.2em 0;padding:0;border-collapse:collapse;border-spacing:0;font:inherit;border:0 none;color:#666;");
                elementStyles.put("blockquote tbody", "margin:0;padding:0;border:0 none;color:#666;");
                elementStyles.put("blockquote td", "text-align:left;font-size:1em;border:1px solid #ddd;margin:0;padding:0.5em 1em;color:#666;");
                elementStyles.put("blockquote th", "text-align:left;font-size:1em;border:1px solid #ddd;margin:0;padding:0.5em 1em;font-weight:bold;background-color:#eee;color:#666;");
                elementStyles.put("blockquote tr", "color:#666;");
                elementStyles.put("blockquote tr.even", "border-right:0 none;border-width:1px 0 0;border-style:solid none none;border-color:#ccc;margin:0;padding:0;background-color:#f8f8f8;color:#666;");
                elementStyles.put("blockquote tr.odd", "border-right:0 none;border-width:1px 0 0;border-style:solid none none;border-color:#ccc;background-color:white;margin:0;padding:0;color:#666;");
                elementStyles.put("blockquote", "margin:0;padding:0 0 0 10pt;border-left:2pt solid #bbb;color:#666;");
                elementStyles.put("code", "background-color:#f8f8f8;border-radius:2px;padding:1px 2px 0 2px;border:1px solid #e0e0e0;font-family:Consolas,Inconsolata,Courier,monospace;font-size:0.9em;color:#444;");
                elementStyles.put("dd > p", "margin:1em 0 1.2em;");
                elementStyles.put("dl dd", "margin:0.3em 0 0 0;padding:0 1.5em;");
                elementStyles.put("dl dt", "font-size:1em;font-style:italic;font-weight:bold;margin-top:0.75em;padding:0;");
                elementStyles.put("dl", "margin:1.5em 0;padding:0;");

                elementStyles.put("h1", "margin:1.3em 0 1em;padding:0;font-weight:bold;font-size:1.6em;border-bottom:1pt solid #ddd;");
                elementStyles.put("h2", "margin:1.3em 0 1em;padding:0;font-weight:bold;font-size:1.5em;border-bottom:1px solid #eee;");
                elementStyles.put("h3", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.4em;");
                elementStyles.put("h4", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.3em;");
                elementStyles.put("h5", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.2em;");
                elementStyles.put("h6", "margin:1.0em 0 1em;padding:0;font-weight:bold;font-size:1.1em;color:#666;");

                // An empty "li" style can still win a match, but an empty winning style is never
                // written, so list items keep their existing style.
                elementStyles.put("li", "");
                elementStyles.put("li.loose p.first", "margin:0;");
                elementStyles.put("li.loose", "margin:1em 0 1em 0;");
                elementStyles.put("ol ol ol", "list-style-type:lower-alpha;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol ol ul", "list-style-type:square;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol ol", "list-style-type:lower-roman;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol ul ol", "list-style-type:lower-alpha;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol ul ul", "list-style-type:square;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol ul", "list-style-type:circle;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ol", "margin-left:1em;padding-left:0.5em;text-indent:0;");

                elementStyles.put("p", "margin:1.2em 0;");

                elementStyles.put("pre > code", "background-color:#f8f8f8;border-radius:3px;border:1px solid #ccc;display:block;font-family:Consolas,Inconsolata,Courier,monospace;font-size:0.9em;margin:0 0.15em;overflow:auto;padding:0.5em 0.7em;white-space:pre;color:#444;");
                elementStyles.put("pre", "font-family:Consolas,Inconsolata,Courier,monospace;font-size:1em;line-height:1.3em;margin:1.2em 0;");
                elementStyles.put("table", "margin:1.2em 0;padding:0;border-collapse:collapse;border-spacing:0;font:inherit;border:0 none;");
                elementStyles.put("tbody", "margin:0;padding:0;border:0 none;");
                elementStyles.put("td", "text-align:left;font-size:1em;border:1px solid #ddd;margin:0;padding:0.5em 1em;");
                elementStyles.put("th", "text-align:left;font-size:1em;border:1px solid #ddd;margin:0;padding:0.5em 1em;font-weight:bold;background-color:#eee;");
                elementStyles.put("tr.even", "border-right:0 none;border-width:1px 0 0;border-style:solid none none;border-color:#ccc;margin:0;padding:0;background-color:#f8f8f8;");
                elementStyles.put("tr.odd", "border-right:0 none;border-width:1px 0 0;border-style:solid none none;border-color:#ccc;background-color:white;margin:0;padding:0;");
                elementStyles.put("ul ol ol", "list-style-type:lower-alpha;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul ol ul", "list-style-type:square;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul ol", "list-style-type:lower-roman;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul ul ol", "list-style-type:lower-alpha;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul ul ul", "list-style-type:square;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul ul", "list-style-type:circle;margin-left:0.5em;padding-left:0.5em;text-indent:0;");
                elementStyles.put("ul", "list-style-type:disc;margin-left:1em;padding-left:0.5em;text-indent:0;");

                // $MAX_WIDTH$ is a placeholder, replaced from macroVariables when this rule is
                // applied.
                elementStyles.put("img", "max-width:$MAX_WIDTH$;");
                //noinspection SpellCheckingInspection
                elementStyles.put("div.adm-body", "display: block;padding-bottom: 0;padding-top: 0;margin-left: 1.5em;margin-right: 1.5em;");
                elementStyles.put("div.adm-heading > span", "color: initial;");
                elementStyles.put("svg.adm-icon", "height: 1.6em;width: 1.6em;display: inline-block;vertical-align: middle;horiz-align: left;margin-right: 0.25em;margin-left: -0.25em;");
                elementStyles.put("svg.adm-hidden", "display: none !important;");

                elementStyles.put("div.adm-block.adm-abstract", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #48C4FF;");
                elementStyles.put("div.adm-block.adm-abstract > div.adm-heading", "background: #E8F7FF;color: #48C4FF;border-bottom-color: #dbf3ff;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-bug", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #F50057;");
                elementStyles.put("div.adm-block.adm-bug > div.adm-heading", "background: #FEE7EE;color: #F50057;border-bottom-color: #fcd9e4;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-danger", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #FE1744;");
                elementStyles.put("div.adm-block.adm-danger > div.adm-heading", "background: #FFE9ED;color: #FE1744;border-bottom-color: #ffd9e0;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-example", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #7940ff;");
                elementStyles.put("div.adm-block.adm-example > div.adm-heading", "background: #EFEBFF;color: #7940ff;border-bottom-color: #e0d9ff;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-fail", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #FE5E5E;");
                elementStyles.put("div.adm-block.adm-fail > div.adm-heading", "background: #FFEEEE;color: #Fe5e5e;border-bottom-color: #ffe3e3;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-faq", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #5ED116;");
                elementStyles.put("div.adm-block.adm-faq > div.adm-heading", "background: #EEFAE8;color: #5ED116;border-bottom-color: #e6fadc;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-info", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #00B8D4;");
                elementStyles.put("div.adm-block.adm-info > div.adm-heading", "background: #E8F7FA;color: #00B8D4;border-bottom-color: #dcf5fa;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-note", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #448AFF;");
                elementStyles.put("div.adm-block.adm-note > div.adm-heading", "background: #EDF4FF;color: #448AFF;border-bottom-color: #e0edff;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-quote", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #9E9E9E;");
                elementStyles.put("div.adm-block.adm-quote > div.adm-heading", "background: #F4F4F4;color: #9E9E9E;border-bottom-color: #e8e8e8;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-success", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #1DCD63;");
                elementStyles.put("div.adm-block.adm-success > div.adm-heading", "background: #E9F8EE;color: #1DCD63;border-bottom-color: #dcf7e5;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-tip", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #01BFA5;");
                elementStyles.put("div.adm-block.adm-tip > div.adm-heading", "background: #E9F9F6;color: #01BFA5;border-bottom-color: #dcf7f2;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
                elementStyles.put("div.adm-block.adm-warning", "display: block;width: 99%;border-radius: 6px;padding-left: 10px;margin-bottom: 1em;border: 1px solid;border-left-width: 4px;border-color: #ebebeb;border-bottom-color: #bfbfbf;box-shadow: 2px 2px 6px #cdcdcd;border-left-color: #FF9001;");
                elementStyles.put("div.adm-block.adm-warning > div.adm-heading", "background: #FEF3E8;color: #FF9001;border-bottom-color: #Fef3e8;display: block;font-weight: bold;font-size: 0.9em;height: 1.8em;padding-top: 0.3em;padding-bottom: 0.2em;border-bottom: solid 1px;padding-left: 10px;margin-left: -10px;");
            }
        }

        // putAll replaces per key, so a user rule overrides only a default with identical selector
        // text; a different selector for the same element competes by score instead.
        if (userElementStyles != null) {
            elementStyles.putAll(userElementStyles);
        }

        elementStyleMap = elementStyles;

        // Classes whose tag never depends on context; several link kinds share "a", while mail
        // links get "a.mailto" and so match only selector tokens naming that class.
        nodeTagMap = new HashMap<>();
        nodeTagMap.put(Abbreviation.class, "abbr");
        nodeTagMap.put(AutoLink.class, "a");
        nodeTagMap.put(AsideBlock.class, "aside");
        nodeTagMap.put(BlockQuote.class, "blockquote");
        nodeTagMap.put(BulletList.class, "ul");
        nodeTagMap.put(Code.class, "code");
        nodeTagMap.put(Emphasis.class, "em");
        nodeTagMap.put(Link.class, "a");
        nodeTagMap.put(LinkRef.class, "a");
        nodeTagMap.put(MailLink.class, "a.mailto");
        nodeTagMap.put(OrderedList.class, "ol");
        nodeTagMap.put(StrongEmphasis.class, "strong");
        nodeTagMap.put(TableBlock.class, "table");
        nodeTagMap.put(TableHead.class, "thead");
        nodeTagMap.put(TableBody.class, "tbody");
        nodeTagMap.put(TableCaption.class, "caption");
        nodeTagMap.put(DefinitionList.class, "dl");
        nodeTagMap.put(DefinitionTerm.class, "dt");
        nodeTagMap.put(DefinitionItem.class, "dd");
        nodeTagMap.put(ThematicBreak.class, "hr");
        nodeTagMap.put(Emoji.class, "img.emoji");

        // Method references bound to this instance; they run inside setAttributes and may read
        // listOptions, context, resolver and the admonition fields.
        complexNodeMap = new HashMap<>();
        put(complexNodeMap, FencedCodeBlock.class, this::getFencedCodeTags);
        put(complexNodeMap, IndentedCodeBlock.class, this::getIndentedCodeTags);
        put(complexNodeMap, TaskListItem.class, this::getTaskListItemTags);
        // a class registered twice keeps its later mapper: rows get odd and even tags
        put(complexNodeMap, TableRow.class, this::getGfmTableRowTags);
        put(complexNodeMap, TableCell.class, this::getGfmTableCellTags);
        put(complexNodeMap, TableRow.class, this::getTableRowTags);
        put(complexNodeMap, TableCell.class, this::getTableCellTags);
        put(complexNodeMap, Heading.class, this::getHeadingTags);
        put(complexNodeMap, BulletListItem.class, this::getBulletListItemTags);
        put(complexNodeMap, OrderedListItem.class, this::getOrderedListItemTags);
        put(complexNodeMap, Paragraph.class, this::getParagraphTags);
        put(complexNodeMap, Image.class, this::getImageTags);
        put(complexNodeMap, ImageRef.class, this::getImageRefTags);
        put(complexNodeMap, AdmonitionBlock.class, this::getAdmonitionBlockTags);
        // Document is mapped only to style admonition SVG objects rendered at document level; as
        // an ancestor it contributes no tag.
        put(complexNodeMap, Document.class, this::getDocumentTags);
    }

    /**
     * Returns "p.first" for the first child paragraph of a list item when wrapping isn't disabled
     * by its container and either nothing follows it, or a nested list follows with no blank line
     * after the paragraph and ListOptions calls that list's first item tight. Every other
     * paragraph, including later ones in the same item, gets "p".
     */
    private String[] getParagraphTags(Paragraph node, @Nullable AttributablePart part, MutableAttributes attributes) {
        if ((!(node.getParent() instanceof ParagraphItemContainer) || !((ParagraphItemContainer) node.getParent()).isParagraphWrappingDisabled(node, listOptions, context.getOptions())) && node.getParent() instanceof ListItem && node.getParent().getFirstChild() == node) {
            Node nextSibling = node.getNext();
            // The && terms bind tighter than ||, so a missing next sibling on its own is enough.
            if (nextSibling == null || nextSibling instanceof ListBlock && nextSibling.getFirstChild() instanceof ListItem && !((ListItem) node.getParent()).isHadBlankAfterItemParagraph() && listOptions.isTightListItem((ListItem) nextSibling.getFirstChild())) {
                return LIST_ITEM_PARAGRAPH_TAGS;
            }
        }
        return PARAGRAPH_TAGS;
    }

    /**
     * Passes the attributes, resolver and both embed flags to FlexmarkAttributeProvider.embedImage
     * before naming the tag; ImageRef below is handled the same way.
     */
    private String[] getImageTags(Image node, @Nullable AttributablePart part, MutableAttributes attributes) {
        FlexmarkAttributeProvider.embedImage(attributes, resolver, embedImages, embedHttpImages);
        return IMAGE_TAGS;
    }

    private String[] getImageRefTags(ImageRef node, @Nullable AttributablePart part, MutableAttributes attributes) {
        FlexmarkAttributeProvider.embedImage(attributes, resolver, embedImages, embedHttpImages);
        return IMAGE_TAGS;
    }

    /**
     * The code content part and ancestor queries (null part) yield code inside pre, so "pre >
     * code" can match; every other part yields the bare pre element. Indented blocks below follow
     * the same rule.
     */
    private String[] getFencedCodeTags(FencedCodeBlock node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return part == null ? PRE_CODE_TAGS : part == CoreNodeRenderer.CODE_CONTENT ? PRE_CODE_TAGS : PRE_TAGS;
    }

    private String[] getIndentedCodeTags(IndentedCodeBlock node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return part == null ? PRE_CODE_TAGS : part == CoreNodeRenderer.CODE_CONTENT ? PRE_CODE_TAGS : PRE_TAGS;
    }

    /**
     * Builds tags from each part's class attribute by turning spaces into dots, so class
     * "adm-heading" becomes "div.adm-heading". The block's own part, in the last branch, also
     * stores its tag. Heading, icon, title and body parts prefix that stored block tag, and icon
     * and title also the stored heading tag, so the block must be styled before its parts and the
     * heading before icon and title.
     */
    private String[] getAdmonitionBlockTags(AdmonitionBlock node, @Nullable AttributablePart part, MutableAttributes attributes) {
        if (part == AdmonitionNodeRenderer.ADMONITION_HEADING_PART) {
            String divClass = attributes.getValue("class");
            admonitionHeadingTag = "div." + divClass.replace(" ", ".");
            // Example: "div.adm-heading" under "div.adm-block.adm-note" scores 3*8+4+3 = 31
            // against the selector "div.adm-block.adm-note > div.adm-heading".
            return new String[] { admonitionBlockTag, admonitionHeadingTag };
        } else if (part == AdmonitionNodeRenderer.ADMONITION_ICON_PART) {
            String divClass = attributes.getValue("class");
            return new String[] { admonitionBlockTag, admonitionHeadingTag, "svg." + divClass.replace(" ", ".") };
        } else if (part == AdmonitionNodeRenderer.ADMONITION_TITLE_PART) {
            // Title text is a "span" under the heading, which the "div.adm-heading > span" rule
            // targets.
            return new String[] { admonitionBlockTag, admonitionHeadingTag, "span" };
        } else if (part == AdmonitionNodeRenderer.ADMONITION_BODY_PART) {
            String divClass = attributes.getValue("class");
            return new String[] { admonitionBlockTag, "div." + divClass.replace(" ", ".") };
        } else if (part == null) {
            // as an ancestor, with the child's attributes: the tag stored for the block itself
            return new String[] { admonitionBlockTag };
        } else {
            String divClass = attributes.getValue("class");
            // Open and collapsed state classes are dropped so state doesn't change which rule
            // applies: "adm-block adm-note adm-open" becomes "div.adm-block.adm-note".
            admonitionBlockTag = "div." + divClass.replace(" adm-open", "").replace(" adm-collapsed", "").replace(" ", ".");
            return new String[] { admonitionBlockTag };
        }
    }

    /**
     * Only the admonition SVG object part gets a tag, built from its class; for example, class
     * "adm-hidden" gives "svg.adm-hidden". Any other part returns null, so no style is set and
     * Document adds nothing to an ancestor path.
     */
    private String[] getDocumentTags(Document node, @Nullable AttributablePart part, MutableAttributes attributes) {
        if (part == AdmonitionNodeRenderer.ADMONITION_SVG_OBJECT_PART) {
            String divClass = attributes.getValue("class");
            return new String[] { "svg." + divClass.replace(" ", ".") };
        }
        return null;
    }

    /**
     * Task items always get plain "li", so even loose task items never match "li.loose" rules.
     */
    private String[] getTaskListItemTags(TaskListItem node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return TASK_LIST_TAGS;
    }

    /**
     * Looseness comes from the item node itself, choosing "li.loose" or "li"; ordered items below
     * do the same.
     */
    private String[] getBulletListItemTags(BulletListItem node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return node.isLoose() ? LOOSE_LIST_ITEM_TAGS : TIGHT_LIST_ITEM_TAGS;
    }

    private String[] getOrderedListItemTags(OrderedListItem node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return node.isLoose() ? LOOSE_LIST_ITEM_TAGS : TIGHT_LIST_ITEM_TAGS;
    }

    /**
     * Header rows get plain "tr"; body rows alternate by getRowNumber parity, e.g. row 1 gives
     * "tr.odd" and row 2 gives "tr.even".
     */
    private String[] getTableRowTags(TableRow node, @Nullable AttributablePart part, MutableAttributes attributes) {
        boolean isTh = node.getParent() instanceof TableHead;
        int rowNumber = node.getRowNumber();

        return isTh ? TABLE_ROW_TAGS : (rowNumber & 1) == 0 ? EVEN_TABLE_ROW_TAGS : ODD_TABLE_ROW_TAGS;
    }

    /**
     * The grandparent is the head or body section, since cells sit inside a row; cells under
     * TableHead are th, all others td.
     */
    private String[] getTableCellTags(TableCell node, @Nullable AttributablePart part, MutableAttributes attributes) {
        boolean isTh = node.getParent().getParent() instanceof TableHead;
        return isTh ? TABLE_HEAD_CELL_TAGS : TABLE_BODY_CELL_TAGS;
    }

    private String[] getGfmTableCellTags(TableCell node, @Nullable AttributablePart part, MutableAttributes attributes) {
        boolean isTh = node.getParent().getParent() instanceof TableHead;
        return isTh ? TABLE_HEAD_CELL_TAGS : TABLE_BODY_CELL_TAGS;
    }

    private String[] getGfmTableRowTags(TableRow node, @Nullable AttributablePart part, MutableAttributes attributes) {
        return ODD_TABLE_ROW_TAGS;
    }

    /**
     * Levels 1 to 6 map to h1 to h6; any other level falls back to h1.
     */
    private String[] getHeadingTags(Heading node, @Nullable AttributablePart part, MutableAttributes attributes) {
        switch (node.getLevel()) {
            case 1:
                return HEADING_1_TAGS;
            case 2:
                return HEADING_2_TAGS;
            case 3:
                return HEADING_3_TAGS;
            case 4:
                return HEADING_4_TAGS;
            case 5:
                return HEADING_5_TAGS;
            case 6:
                return HEADING_6_TAGS;
        }
        return HEADING_1_TAGS;
    }

    /**
     * Finds the node's own tag and an ancestor path, nearest first, then picks one selector and
     * writes its whole declaration into style. Nothing changes when no tag is found or no selector
     * scores above zero.
     */
    @Override
    public void setAttributes(Node node, @NotNull AttributablePart part, @NotNull MutableAttributes attributes) {
        // get the tag
        String tag = nodeTagMap.get(node.getClass());
        // Ancestor tags, nearest first; index 0 is the token compared first against a selector's
        // second-to-last part.
        List<String> parentList = new ArrayList<>();

        // A class in nodeTagMap never reaches its mapper; complex mappers see the actual part
        // here, unlike ancestor queries below, which pass null.
        if (tag == null) {
            ComplexNodeMapper mapper = complexNodeMap.get(node.getClass());

            if (mapper != null) {
                String[] tags = mapper.getTags(node, part, attributes);
                if (tags != null) {
                    // Mapper tags before the last are added nearest first: for {block, heading,
                    // "svg.x"} the list becomes [heading, block] and the own tag is "svg.x".
                    int i = tags.length - 1;
                    while (i-- > 0) parentList.add(tags[i]);
                    tag = tags[tags.length - 1];
                }
            }
        }

        // A missing or empty tag skips styling entirely.
        if (tag != null && !tag.isEmpty()) {
            // Walks to the root, adding each mapped ancestor's tags nearest first. Unmapped
            // ancestors are skipped, so selector tokens are only ever compared with mapped
            // elements.
            Node parent = node.getParent();

            while (parent != null) {
                String parentTag = nodeTagMap.get(parent.getClass());
                if (parentTag != null) {
                    parentList.add(parentTag);
                } else {
                    ComplexNodeMapper mapper = complexNodeMap.get(parent.getClass());
                    if (mapper != null) {
                        // Ancestors are queried with a null part and the child's attributes, so
                        // the fenced code mapper reports code inside pre and the paragraph mapper
                        // recomputes p or p.first.
                        String[] parentTags = mapper.getTags(parent, null, attributes);
                        if (parentTags != null) {
                            // Unlike the own-tag loop, every entry is added, last first:
                            // {"pre","code"} appends "code" then "pre".
                            int i = parentTags.length;
                            while (i-- > 0) parentList.add(parentTags[i]);
                        }
                    }
                }
                parent = parent.getParent();
            }

            // now we see if we have CSS style to apply
            String matchedStyle = "";
            // Best score so far; a selector must exceed it, not just equal it, to replace
            // matchedStyle.
            int matchedLevel = 0;

            // Every selector is scored; on a tie the one met first in HashMap iteration order,
            // which is unspecified, is kept.
            for (String selector : elementStyleMap.keySet()) {
                String elementStyle = elementStyleMap.get(selector);
                // Tokens are split on single spaces, so ">" must stand apart as in "pre > code";
                // the last token must match the element's own tag.
                String[] selectors = selector.split(" ");
                boolean directOnly;

                int matchLevel = matchLevel(tag, selectors[selectors.length - 1]);
                if (matchLevel > 0) {
                    if (selectors.length > 1) {
                        if (parentList.size() == 0) {
                            // no parents but selector has them
                            matchLevel = 0;
                        } else {
                            // Walks selector tokens right to left (i) against ancestors nearest
                            // first (p), building a base-8 score in matched so longer matching
                            // chains rank higher. matchLevel is reset here and set only when token
                            // 0 is reached, so a selector that fails midway scores 0.
                            int i = selectors.length - 2;
                            int p = 0;
                            int matched = matchLevel;
                            matchLevel = 0;

                            // each matched ancestor shifts the score, direct child matches weigh more
                            do {
                                int indirectMatch;
                                boolean found = false;
                                directOnly = false;
                                // A ">" token requires the next token to match the ancestor at the
                                // current position p; a ">" leading the selector stops the walk
                                // with no score.
                                if (">".equals(selectors[i])) {
                                    directOnly = true;
                                    if (i-- <= 0) break;
                                }
                                // A match at the current position scores 4 plus its level even
                                // without ">", ranking adjacent matches above distant ones: "pre >
                                // code" on code in pre gives 2*8+4+2 = 22, beating plain "code" at
                                // 2.
                                int directMatch = matchLevel(parentList.get(p), selectors[i]);
                                if (directMatch == 0) {
                                    // Without ">", scans outward from p to the first ancestor
                                    // matching the token and adds only its level: "ol ul" on a ul
                                    // in an li in an ol scores 2*8+2 = 18.
                                    if (!directOnly) {
                                        do {
                                            indirectMatch = matchLevel(parentList.get(p), selectors[i]);
                                            if (indirectMatch != 0) {
                                                found = true;
                                                matched = matched * 8 + indirectMatch;
                                                break;
                                            }
                                        } while (++p < parentList.size());
                                    }

                                    // No ancestor matched, or a ">" match failed, so the selector
                                    // is rejected.
                                    if (!found) {
                                        break;
                                    }
                                } else {
                                    matched = matched * 8 + 4 + directMatch;
                                }

                                // All tokens are matched, so the chain's score is kept; for
                                // example, "blockquote pre > code" on code in pre in blockquote
                                // reaches 22*8+4+2 = 182.
                                if (i == 0 && matched > 0) {
                                    matchLevel = matched;
                                }

                                if (matched > 0) {
                                    // Moves to the next token left while p advances in the loop
                                    // condition, so each token is only tried on ancestors beyond
                                    // the previous match. Running out of ancestors first leaves
                                    // matchLevel at 0.
                                    if (i-- <= 0) break;
                                } else {
                                    break;
                                }
                            } while (++p < parentList.size());
                        }
                    }

                    if (matchLevel > 0) {
                        if (matchLevel > matchedLevel) {
                            matchedStyle = elementStyle;
                            matchedLevel = matchLevel;
                        }
                    }
                }
            }

            // An empty winning style, such as the default "li", writes nothing and leaves any
            // existing style attribute as it is.
            if (!matchedStyle.isEmpty()) {
                // Each $KEY$ occurrence is replaced literally, e.g. "max-width:$MAX_WIDTH$;" with
                // MAX_WIDTH set to "100%" gives "max-width:100%;".
                if (macroVariables != null && !macroVariables.isEmpty()) {
                    for (Map.Entry<String, String> entry : macroVariables.entrySet()) {
                        matchedStyle = matchedStyle.replace("$" + entry.getKey() + "$", entry.getValue());
                    }
                }
                // replaceValue overwrites any style already present rather than adding to it.
                attributes.replaceValue("style", matchedStyle);
            }
        }
    }

    /**
     * Scores one tag against one selector token, each split at its first '.' into a name and a
     * class suffix. 3 means the same name with an identical class suffix, 2 means the same name
     * with no class on either, and 0 means anything else. Suffixes compare as whole strings, so
     * "div.adm-block.adm-note" doesn't match "div.adm-block" and "tr.odd" doesn't match "tr".
     */
    private int matchLevel(String tag, String selector) {
        String tagOnly = tag;
        String tagClass = "";
        int pos = tag.indexOf(".");

        // pos > 0 keeps a leading '.' in the name, so ".x" has no class suffix.
        if (pos > 0) {
            tagOnly = tag.substring(0, pos);
            tagClass = tag.substring(pos);
        }

        String selectorTagOnly = selector;
        String selectorTagClass = "";
        int spos = selector.indexOf(".");

        if (spos > 0) {
            selectorTagOnly = selector.substring(0, spos);
            selectorTagClass = selector.substring(spos);
        }

        int matchLevel = 0;
        if (!tagClass.isEmpty() && !selectorTagClass.isEmpty()) {
            if (selectorTagOnly.isEmpty() || selectorTagOnly.equals(tagOnly)) {
                if (selectorTagOnly.isEmpty()) {
                    matchLevel = 1;
                }

                if (tagClass.equals(selectorTagClass)) {
                    matchLevel = 3;
                }
            }
        } else if (selectorTagOnly.equals(tagOnly) && tagClass.equals(selectorTagClass)) {
            matchLevel = 2;
        }
        return matchLevel;
    }

    /**
     * Returns tags outermost first with the node's own tag last, or null for none; part is null
     * when the node is queried as an ancestor of the element being styled.
     */
    private interface ComplexNodeMapper<T extends Node> {
        String[] getTags(T node, @Nullable AttributablePart part, MutableAttributes attributes);
    }

    /**
     * Each apply call builds a fresh provider, rereading options and CSS, so the admonition fields
     * start empty for every context.
     */
    static public class Factory extends IndependentAttributeProviderFactory {
        @Override
        @NotNull
        public AttributeProvider apply(@NotNull LinkResolverContext context) {
            return new HtmlMimeAttributeProvider(context);
        }
    }
}
