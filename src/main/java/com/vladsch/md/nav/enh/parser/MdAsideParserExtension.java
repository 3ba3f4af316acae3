/*
 * Adds aside block support: the flexmark aside extension is enabled under one extension flag, and
 * each parsed AsideBlock becomes an ASIDE_BLOCK composite with a marker leaf for the editor. KEY
 * supplies the handler's options, defaulting to one shared options object with no state.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.ext.aside.AsideBlock;
import com.vladsch.flexmark.ext.aside.AsideExtension;
import com.vladsch.flexmark.ext.aside.AsideVisitor;
import com.vladsch.flexmark.ext.aside.AsideVisitorExt;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.flexmark.util.misc.CharPredicate;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.api.ParserPurpose;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.psi.util.MdTypes;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class MdAsideParserExtension implements MdEnhParserExtension {
    protected final static AsideHandlerOptions OPTIONS = new AsideHandlerOptions();
    public final static DataKey<AsideHandlerOptions> KEY = new DataKey<>(MdAsideParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<AsideHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(final MdEnhParserOptions parserOptions) {
        // Requires extension bit 268435456 and a parser purpose other than JIRA or YOU_TRACK; for
        // those two purposes aside syntax is not parsed into AsideBlock nodes.
        if (parserOptions.haveExtensions(268435456) && parserOptions.getParserPurpose() != ParserPurpose.JIRA && parserOptions.getParserPurpose() != ParserPurpose.YOU_TRACK) {
            parserOptions.addExtension(AsideExtension.class, AsideExtension::create);
        }
    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull MdEnhParser parser) {
        AsideHandler handler = new AsideHandler(parser);
        // Registers the handler so AsideBlock nodes reach its visit method.
        parser.addHandlers(AsideVisitorExt.VISIT_HANDLERS(handler));
    }

    private static class AsideHandlerOptions {
        public AsideHandlerOptions() {
        }

        public AsideHandlerOptions(final @NotNull MdRenderingProfile renderingProfile) {
        }
    }

    private static class AsideHandler extends MdParserHandlerBase<AsideHandlerOptions> implements AsideVisitor {
        AsideHandler(MdParser parser) {
            super(parser, MdAsideParserExtension.KEY);
        }

        @Override
        public void visit(final AsideBlock node) {
            SyntheticFlexmarkNodes nodes = new SyntheticFlexmarkNodes(node, MdTypes.ASIDE_BLOCK, MdTypes.NONE);
            // The marker token grows by at most one following space character, so a marker
            // followed by two spaces covers the marker and the first space only.
            nodes.addLeaf(node.getOpeningMarker().extendByOneOfAny(CharPredicate.SPACE), MdTypes.ASIDE_BLOCK_MARKER);
            addCompositeTokensWithChildren(nodes);
        }
    }
}
