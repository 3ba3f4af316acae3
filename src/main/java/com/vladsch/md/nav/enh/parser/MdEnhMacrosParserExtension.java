/*
 * Turns on flexmark's Macros extension when the parser is licensed and macros are requested, and
 * converts macro definitions and references into synthetic PSI tokens. setFlexmarkEnhOptions
 * stores new handler options under KEY on every call, then configures the extension.
 * setFlexmarkEnhHandlers registers MacrosHandler whether or not the extension was added. The
 * handler's visits only run for macro nodes that the extension produced.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.ext.macros.MacroDefinitionBlock;
import com.vladsch.flexmark.ext.macros.MacroReference;
import com.vladsch.flexmark.ext.macros.MacrosExtension;
import com.vladsch.flexmark.ext.macros.MacrosVisitor;
import com.vladsch.flexmark.ext.macros.MacrosVisitorExt;
import com.vladsch.flexmark.util.ast.KeepType;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.HtmlPurpose;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdPreviewSettings;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

public class MdEnhMacrosParserExtension implements MdEnhParserExtension {
    /**
     * Default value for KEY; the options class has no fields, so this shared instance is never
     * mutated.
     */
    protected static final MacrosHandlerOptions OPTIONS = new MacrosHandlerOptions();
    public static final DataKey<MacrosHandlerOptions> KEY = new DataKey<MacrosHandlerOptions>(MdEnhMacrosParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<MacrosHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(final MdEnhParserOptions parserOptions) {
        final MdRenderingProfile renderingProfile = parserOptions.getRenderingProfile();
        final MdPreviewSettings previewSettings = renderingProfile.getPreviewSettings();
        final HtmlPurpose htmlPurpose = parserOptions.getHtmlPurpose();
        final MacrosHandlerOptions options = new MacrosHandlerOptions(renderingProfile);

        final boolean isHtmlExport = (htmlPurpose == HtmlPurpose.EXPORT);
        // Stored before the license and flag check, so KEY holds options even when macros stay
        // disabled.
        parserOptions.set(KEY, options);

        // parser option flag 2 enables macros
        if (parserOptions.isLicensed && parserOptions.haveOptions(2L)) {
            parserOptions
                    .addExtension(MacrosExtension.class, MacrosExtension::create)
                    .set(MacrosExtension.MACRO_DEFINITIONS_KEEP, KeepType.FIRST)
            ;

            // Macro references are source-wrapped only for non-export output with preview position
            // sync enabled; exported HTML never gets this wrapping.
            if (!isHtmlExport && previewSettings.getSynchronizePreviewPosition()) {
                parserOptions.set(MacrosExtension.SOURCE_WRAP_MACRO_REFERENCES, true);
            }
        }
    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser) {
        // Added unconditionally; with the extension off, no macro nodes exist and the handler sees
        // nothing.
        final MacrosHandler handler = new MacrosHandler(parser);
        parser.addHandlers(MacrosVisitorExt.VISIT_HANDLERS(handler));
    }

    private static class MacrosHandlerOptions {
        public MacrosHandlerOptions() {
        }

        public MacrosHandlerOptions(MdRenderingProfile renderingProfile) {
        }
    }

    private static class MacrosHandler extends MdParserHandlerBase<MacrosHandlerOptions> implements MacrosVisitor {
        MacrosHandler(MdParser parser) {
            super(parser, KEY);
        }

        @Override
        public void visit(final MacroDefinitionBlock node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.MACRO, MdTypes.NONE);
            synNodes.addLeaf(node.getOpeningMarker(), MdTypes.MACRO_OPEN);
            // The name is a composite so the identifier gets the same leaf type as references,
            // which links definition ids with reference ids.
            synNodes.addComposite(node.getName(), MdTypes.MACRO_ID, MdTypes.MACRO_REF_ID_LEAF);
            synNodes.addLeaf(node.getClosingMarker(), MdTypes.MACRO_CLOSE);
            synNodes.addComposite(node.getContentChars(), MdTypes.MACRO_TEXT, MdTypes.NONE);
            // Children are processed so the markdown inside the macro body receives its own
            // tokens.
            addCompositeTokensWithChildren(synNodes);
        }

        @Override
        public void visit(final MacroReference node) {
            final SyntheticFlexmarkNodes synNodes = new SyntheticFlexmarkNodes(node, MdTypes.MACRO_REF, MdTypes.NONE);
            synNodes.addLeaf(node.getOpeningMarker(), MdTypes.MACRO_REF_OPEN);
            synNodes.addComposite(node.getText(), MdTypes.MACRO_REF_ID, MdTypes.MACRO_REF_ID_LEAF);
            synNodes.addLeaf(node.getClosingMarker(), MdTypes.MACRO_REF_CLOSE);
            // A reference has no markdown body, so no children are processed beyond its marker and
            // id tokens.
            addCompositeTokens(synNodes);
        }
    }
}
