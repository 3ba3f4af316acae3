/*
 * Adds admonition block support to the parser: it enables the flexmark admonition extension when
 * the admonition parser option is on, converts each parsed AdmonitionBlock into synthetic tokens
 * typed for the editor, and injects the admonition stylesheet and script into preview HTML. The
 * extension, the HTML injection and therefore the handler's input all hang on the same
 * ADMONITION_EXT option, and the handler reads its options through KEY, whose default is one
 * shared options object with no state.
 */
package com.vladsch.md.nav.enh.parser;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.vladsch.flexmark.ext.admonition.AdmonitionBlock;
import com.vladsch.flexmark.ext.admonition.AdmonitionExtension;
import com.vladsch.flexmark.ext.admonition.AdmonitionVisitor;
import com.vladsch.flexmark.ext.admonition.AdmonitionVisitorExt;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.editor.resources.JBCefHtmlCssProvider;
import com.vladsch.md.nav.editor.util.HtmlCssResourceProvider;
import com.vladsch.md.nav.editor.util.InjectHtmlResource;
import com.vladsch.md.nav.enh.editor.AdmonitionHtmlCssProvider;
import com.vladsch.md.nav.enh.editor.AdmonitionScriptProvider;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdApplicationSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;
import com.vladsch.md.nav.settings.ParserOptions;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class MdAdmonitionParserExtension implements MdEnhParserExtension {
    /**
     * Shared default for KEY; the options class holds no fields, so a single instance is enough
     * for every lookup.
     */
    protected final static AdmonitionHandlerOptions OPTIONS = new AdmonitionHandlerOptions();
    public final static DataKey<AdmonitionHandlerOptions> KEY = new DataKey<>(MdAdmonitionParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<AdmonitionHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(final MdEnhParserOptions parserOptions) {
        // The extension is added only when option flag ADMONITION_EXT is set. Without it, admonition syntax
        // is never parsed into AdmonitionBlock nodes.
        if (parserOptions.haveOptions(ParserOptions.ADMONITION_EXT.getFlags())) {
            parserOptions.addExtension(AdmonitionExtension.class, AdmonitionExtension::create);
        }
    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser) {
        AdmonitionHandler handler = new AdmonitionHandler(parser);
        // VISIT_HANDLERS wraps the handler so the parser routes AdmonitionBlock nodes to its visit
        // method.
        parser.addHandlers(AdmonitionVisitorExt.VISIT_HANDLERS(handler));
    }

    @Override
    public void injectHtmlResource(@NotNull final HtmlCssResourceProvider.Info forProviderInfo, @NotNull final Project project, @NotNull final MdApplicationSettings applicationSettings, @NotNull final MdRenderingProfile renderingProfile, @NotNull final ArrayList<InjectHtmlResource> injections, @NotNull final Boolean forHtmlExport, @NotNull final DataContext dataContext) {
        // Nothing is injected unless the rendering profile's parser settings include
        // ADMONITION_EXT, the same option that decides whether the blocks get parsed at all.
        if (renderingProfile.getParserSettings().anyOptions(ParserOptions.ADMONITION_EXT)) {
            // Identity comparison: only the provider info returned by getINFO_3 receives the
            // resources, and the CSS is added to the injections list before the script.
            if (forProviderInfo == JBCefHtmlCssProvider.INSTANCE.getINFO_3()) {
                AdmonitionHtmlCssProvider.INSTANCE.getCssResource().injectHtmlResource(project, applicationSettings, renderingProfile, injections, forHtmlExport, dataContext);
                AdmonitionScriptProvider.INSTANCE.getScriptResource().injectHtmlResource(project, applicationSettings, renderingProfile, injections, forHtmlExport, dataContext);
            }
        }
    }

    private static class AdmonitionHandlerOptions {
        public AdmonitionHandlerOptions() {
        }

        public AdmonitionHandlerOptions(final @NotNull MdRenderingProfile renderingProfile) {
        }
    }

    private static class AdmonitionHandler extends MdParserHandlerBase<AdmonitionHandlerOptions> implements AdmonitionVisitor {
        AdmonitionHandler(MdParser parser) {
            super(parser, MdAdmonitionParserExtension.KEY);
        }

        @Override
        public void visit(final AdmonitionBlock node) {
            // The block's whole span becomes an ADMONITION_BLOCK composite, and the marker, info
            // and optional title leaves are added in source order before it is submitted.
            SyntheticFlexmarkNodes nodes = new SyntheticFlexmarkNodes(node, MdTypes.ADMONITION_BLOCK, MdTypes.NONE);
            nodes.addLeaf(node.getOpeningMarker(), MdTypes.ADMONITION_MARKER);
            nodes.addLeaf(node.getInfo(), MdTypes.ADMONITION_INFO);
            // A title is optional; without one no ADMONITION_TITLE token is produced, and when
            // present its span is taken from getTitleChars rather than getTitle.
            if (node.getTitle().isNotNull()) {
                nodes.addLeaf(node.getTitleChars(), MdTypes.ADMONITION_TITLE);
            }
            // Called only after every leaf is added, so the submitted node set is complete.
            addCompositeTokensWithChildren(nodes);
        }
    }
}
