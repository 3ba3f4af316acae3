// Stand-in for the Markdown library com.vladsch.flexmark: the members this plug-in calls, doing their real work.
package com.vladsch.flexmark.html;

import com.vladsch.flexmark.ast.FencedCodeBlock;
import com.vladsch.flexmark.ast.Heading;
import com.vladsch.flexmark.ast.IndentedCodeBlock;
import com.vladsch.flexmark.ext.admonition.AdmonitionBlock;
import com.vladsch.flexmark.ext.admonition.internal.AdmonitionNodeRenderer;
import com.vladsch.flexmark.ext.aside.AsideBlock;
import com.vladsch.flexmark.ext.definition.DefinitionItem;
import com.vladsch.flexmark.ext.definition.DefinitionList;
import com.vladsch.flexmark.ext.definition.DefinitionTerm;
import com.vladsch.flexmark.ext.enumerated.reference.EnumeratedReferenceBlock;
import com.vladsch.flexmark.ext.gitlab.GitLabBlockQuote;
import com.vladsch.flexmark.ext.gitlab.GitLabDel;
import com.vladsch.flexmark.ext.gitlab.GitLabInlineMath;
import com.vladsch.flexmark.ext.gitlab.GitLabIns;
import com.vladsch.flexmark.ext.macros.MacroDefinitionBlock;
import com.vladsch.flexmark.ext.macros.MacroReference;
import com.vladsch.flexmark.ext.jekyll.tag.JekyllTag;
import com.vladsch.flexmark.ext.jekyll.tag.JekyllTagExtension;
import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.html.renderer.CoreNodeRenderer;
import com.vladsch.flexmark.html.renderer.LinkResolverContext;
import com.vladsch.flexmark.html.renderer.WikiMarkupRenderer;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.ast.Document;
import com.vladsch.flexmark.util.ast.Node;
import com.vladsch.flexmark.util.data.DataHolder;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.data.MutableDataHolder;
import com.vladsch.flexmark.util.data.MutableDataSet;
import com.vladsch.flexmark.util.html.MutableAttributes;
import com.vladsch.flexmark.util.misc.Extension;
import org.commonmark.renderer.NodeRenderer;
import org.commonmark.renderer.html.HtmlNodeRendererContext;
import org.commonmark.renderer.html.HtmlWriter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Renders a parsed document to HTML with commonmark-java's renderer, handing each tag's attributes
 * to the attribute providers with the flexmark node and part they belong to.
 */
public class HtmlRenderer {
    public interface HtmlRendererExtension extends Extension {
        void rendererOptions(@NotNull MutableDataHolder options);

        void extend(Builder rendererBuilder, @NotNull String rendererType);
    }

    @NotNull private final DataHolder myOptions;
    @NotNull private final List<AttributeProviderFactory> myFactories;
    @Nullable private final Supplier<WikiMarkupRenderer> myMarkupRenderer;

    private HtmlRenderer(@NotNull Builder builder) {
        myOptions = builder.myOptions;
        myFactories = new ArrayList<>(builder.myFactories);
        myMarkupRenderer = builder.myMarkupRenderer;
    }

    @NotNull
    public static Builder builder(@Nullable DataHolder options) {
        return new Builder(options);
    }

    public static class Builder {
        @NotNull final MutableDataSet myOptions;
        @NotNull final List<AttributeProviderFactory> myFactories = new ArrayList<>();
        @Nullable Supplier<WikiMarkupRenderer> myMarkupRenderer;

        Builder(@Nullable DataHolder options) {
            myOptions = new MutableDataSet(options);
            for (Extension extension : Parser.EXTENSIONS.get(options)) {
                if (extension instanceof HtmlRendererExtension) {
                    ((HtmlRendererExtension) extension).rendererOptions(myOptions);
                    ((HtmlRendererExtension) extension).extend(this, "HTML");
                }
            }
        }

        @NotNull
        public Builder attributeProviderFactory(@NotNull AttributeProviderFactory factory) {
            myFactories.add(factory);
            return this;
        }

        @NotNull
        public HtmlRenderer build() {
            return new HtmlRenderer(this);
        }

        /**
         * Renders wiki markup in place of HTML.
         */
        @NotNull
        public Builder markupRenderer(@NotNull Supplier<WikiMarkupRenderer> renderer) {
            myMarkupRenderer = renderer;
            return this;
        }
    }

    @NotNull
    public String render(@NotNull Node node) {
        Document document = node instanceof Document ? (Document) node : node.getDocument();
        // A node whose document has no commonmark counterpart for it throws here; the real
        // flexmark renderer renders any node it is given and has no such check.
        if (document == null || !document.commonMarkNodes.containsKey(node)) throw new IllegalArgumentException("Node is not part of a parsed document");
        if (myMarkupRenderer != null) return myMarkupRenderer.get().render(document.commonMarkNodes.get(node));
        return new Render(document).render(node);
    }

    /**
     * One render: the providers made for it and the flexmark node of each commonmark node.
     */
    private class Render implements LinkResolverContext {
        @NotNull private final Document myDocument;
        @NotNull private final Map<org.commonmark.node.Node, Node> myNodes = new IdentityHashMap<>();
        @NotNull private final List<AttributeProvider> myProviders = new ArrayList<>();
        @Nullable private AttributablePart myPart;

        Render(@NotNull Document document) {
            myDocument = document;
            for (Map.Entry<Node, org.commonmark.node.Node> entry : document.commonMarkNodes.entrySet()) myNodes.put(entry.getValue(), entry.getKey());
            for (AttributeProviderFactory factory : myFactories) myProviders.add(factory.apply(this));
        }

        @NotNull
        @Override
        public DataHolder getOptions() {
            return myOptions;
        }

        @NotNull
        @Override
        public Document getDocument() {
            return myDocument;
        }

        @NotNull
        String render(@NotNull Node node) {
            return org.commonmark.renderer.html.HtmlRenderer.builder()
                    .extensions(List.of(org.commonmark.ext.gfm.tables.TablesExtension.create()))
                    .attributeProviderFactory(context -> this::setAttributes)
                    .nodeRendererFactory(ExtensionRenderer::new)
                    .build()
                    .render(myDocument.commonMarkNodes.get(node));
        }

        private void setAttributes(@NotNull org.commonmark.node.Node cmNode, @NotNull String tagName, @NotNull Map<String, String> attributes) {
            Node node = cmNode instanceof Parser.BlockHolder ? ((Parser.BlockHolder) cmNode).node : cmNode instanceof Parser.InlineHolder ? ((Parser.InlineHolder) cmNode).node : myNodes.get(cmNode);
            if (node == null) return;
            AttributablePart part = myPart;
            if (part == null) part = tagName.equals("code") && (node instanceof FencedCodeBlock || node instanceof IndentedCodeBlock) ? CoreNodeRenderer.CODE_CONTENT : AttributablePart.NODE;
            if (node instanceof Heading && GENERATE_HEADER_ID.get(myOptions) && RENDER_HEADER_ID.get(myOptions)) attributes.put("id", headerId(((Heading) node).getText().toString()));
            MutableAttributes mutableAttributes = new MutableAttributes(attributes);
            for (AttributeProvider provider : myProviders) provider.setAttributes(node, part, mutableAttributes);
        }

        /**
         * Renders the nodes of the extensions.
         */
        private class ExtensionRenderer implements NodeRenderer {
            @NotNull private final HtmlNodeRendererContext myContext;
            @NotNull private final HtmlWriter myHtml;
            @NotNull private final Set<String> myAdmonitionTypes = new LinkedHashSet<>();

            ExtensionRenderer(@NotNull HtmlNodeRendererContext context) {
                myContext = context;
                myHtml = context.getWriter();
            }

            @Override
            public Set<Class<? extends org.commonmark.node.Node>> getNodeTypes() {
                return Set.of(Parser.BlockHolder.class, Parser.InlineHolder.class);
            }

            @NotNull
            private Map<String, String> attributes(@NotNull org.commonmark.node.Node cmNode, @NotNull String tag, @Nullable AttributablePart part, @NotNull String cssClass) {
                Map<String, String> attributes = new LinkedHashMap<>();
                if (!cssClass.isEmpty()) attributes.put("class", cssClass);
                myPart = part;
                try {
                    return myContext.extendAttributes(cmNode, tag, attributes);
                } finally {
                    myPart = null;
                }
            }

            private void children(@NotNull org.commonmark.node.Node cmNode) {
                for (org.commonmark.node.Node child = cmNode.getFirstChild(); child != null; child = child.getNext()) myContext.render(child);
            }

            private void wrap(@NotNull org.commonmark.node.Node cmNode, @NotNull String tag, boolean block) {
                if (block) myHtml.line();
                myHtml.tag(tag, attributes(cmNode, tag, null, ""));
                if (block) myHtml.line();
                children(cmNode);
                myHtml.tag("/" + tag);
                if (block) myHtml.line();
            }

            @Override
            public void render(org.commonmark.node.Node cmNode) {
                Node node = cmNode instanceof Parser.BlockHolder ? ((Parser.BlockHolder) cmNode).node : ((Parser.InlineHolder) cmNode).node;
                if (node instanceof AsideBlock) {
                    wrap(cmNode, "aside", true);
                } else if (node instanceof GitLabBlockQuote) {
                    wrap(cmNode, "blockquote", true);
                } else if (node instanceof AdmonitionBlock) {
                    renderAdmonition(cmNode, (AdmonitionBlock) node);
                } else if (node instanceof GitLabIns || node instanceof GitLabDel) {
                    String tag = node instanceof GitLabIns ? "ins" : "del";
                    myHtml.tag(tag, attributes(cmNode, tag, null, ""));
                    myHtml.text((node instanceof GitLabIns ? ((GitLabIns) node).getText() : ((GitLabDel) node).getText()).toString());
                    myHtml.tag("/" + tag);
                } else if (node instanceof GitLabInlineMath) {
                    myHtml.tag("span", attributes(cmNode, "span", null, "katex"));
                    myHtml.text(((GitLabInlineMath) node).getText().toString());
                    myHtml.tag("/span");
                } else if (node instanceof DefinitionList) {
                    wrap(cmNode, "dl", true);
                } else if (node instanceof DefinitionTerm || node instanceof DefinitionItem) {
                    String tag = node instanceof DefinitionTerm ? "dt" : "dd";
                    myHtml.tag(tag, attributes(cmNode, tag, null, ""));
                    children(inlineContent(cmNode));
                    myHtml.tag("/" + tag);
                    myHtml.line();
                } else if (node instanceof MacroReference) {
                    renderMacro(cmNode, (MacroReference) node);
                } else if (node instanceof JekyllTag) {
                    String included = JekyllTagExtension.EMBED_INCLUDED_CONTENT.get(myDocument) ? JekyllTagExtension.INCLUDED_HTML.get(myDocument).get(((JekyllTag) node).getParameters().toString()) : null;
                    if (included != null) myHtml.raw(included);
                    else myHtml.text(node.getChars().toString());
                } else if (!(node instanceof MacroDefinitionBlock || node instanceof EnumeratedReferenceBlock)) {
                    children(cmNode);
                }
            }

            private void renderAdmonition(@NotNull org.commonmark.node.Node cmNode, @NotNull AdmonitionBlock node) {
                String type = node.getInfo().toString().toLowerCase();
                String marker = node.getOpeningMarker().toString();
                String state = marker.equals("???") ? " adm-collapsed" : marker.equals("???+") ? " adm-open" : "";
                myAdmonitionTypes.add(type);
                myHtml.line();
                myHtml.tag("div", attributes(cmNode, "div", null, "adm-block adm-" + type + state));
                myHtml.tag("div", attributes(cmNode, "div", AdmonitionNodeRenderer.ADMONITION_HEADING_PART, "adm-heading"));
                myHtml.tag("svg", attributes(cmNode, "svg", AdmonitionNodeRenderer.ADMONITION_ICON_PART, "adm-icon"));
                myHtml.raw("<use xlink:href=\"#adm-" + type + "\"/>");
                myHtml.tag("/svg");
                myHtml.tag("span", attributes(cmNode, "span", AdmonitionNodeRenderer.ADMONITION_TITLE_PART, ""));
                myHtml.text(node.getTitle().isNotNull() ? node.getTitle().toString() : Character.toUpperCase(type.charAt(0)) + type.substring(1));
                myHtml.tag("/span");
                myHtml.tag("/div");
                myHtml.line();
                myHtml.tag("div", attributes(cmNode, "div", AdmonitionNodeRenderer.ADMONITION_BODY_PART, "adm-body"));
                myHtml.line();
                children(cmNode);
                myHtml.tag("/div");
                myHtml.line();
                myHtml.tag("/div");
                myHtml.line();
            }

            /**
             * A reference renders its definition's content, inline when that is one paragraph.
             */
            private void renderMacro(@NotNull org.commonmark.node.Node cmNode, @NotNull MacroReference node) {
                MacroDefinitionBlock definition = findDefinition(myDocument, node.getText().toString());
                org.commonmark.node.Node cmDefinition = definition == null ? null : myDocument.commonMarkNodes.get(definition);
                if (cmDefinition == null) {
                    myHtml.text(node.getChars().toString());
                    return;
                }
                children(inlineContent(cmDefinition));
            }

            /**
             * The block's only paragraph, whose content goes inline, or the block.
             */
            @NotNull
            private org.commonmark.node.Node inlineContent(@NotNull org.commonmark.node.Node cmNode) {
                org.commonmark.node.Node first = cmNode.getFirstChild();
                return first instanceof org.commonmark.node.Paragraph && first.getNext() == null ? first : cmNode;
            }

            @Nullable
            private MacroDefinitionBlock findDefinition(@NotNull Node parent, @NotNull String name) {
                for (Node child = parent.getFirstChild(); child != null; child = child.getNext()) {
                    if (child instanceof MacroDefinitionBlock && ((MacroDefinitionBlock) child).getName().toString().equals(name)) return (MacroDefinitionBlock) child;
                }
                return null;
            }

            @Override
            public void afterRoot(org.commonmark.node.Node rootNode) {
                if (myAdmonitionTypes.isEmpty()) return;
                myHtml.tag("svg", attributes(myDocument.commonMarkNodes.get(myDocument), "svg", AdmonitionNodeRenderer.ADMONITION_SVG_OBJECT_PART, "adm-hidden"));
                for (String type : myAdmonitionTypes) {
                    // Every admonition type gets the same fixed circle as its icon in this stub,
                    // whereas the real admonition extension writes the SVG icon configured for
                    // each type.
                    myHtml.raw("<symbol id=\"adm-" + type + "\" viewBox=\"0 0 24 24\"><circle cx=\"12\" cy=\"12\" r=\"10\"/></symbol>");
                }
                myHtml.tag("/svg");
                myHtml.line();
            }
        }
    }

    public static final DataKey<Boolean> GENERATE_HEADER_ID = new DataKey<>("GENERATE_HEADER_ID", false);
    public static final DataKey<Boolean> RENDER_HEADER_ID = new DataKey<>("RENDER_HEADER_ID", false);

    /**
     * A heading's id as GitHub makes it: lower case, letters, digits, "-" and "_" kept, spaces
     * turned into "-".
     */
    @NotNull
    static String headerId(@NotNull String text) {
        // Headings with the same text get the same id in this stub, while the real flexmark header
        // id generator makes repeated ids unique by adding a numeric suffix.
        return text.trim().toLowerCase().replaceAll("[^\\p{L}\\p{N} _-]", "").replace(' ', '-');
    }
}
