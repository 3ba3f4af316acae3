/*
 * Registers a Zzzzzz visitor on the enhanced parser through MdEnhParserExtension, so it is
 * installed only while licensed. setFlexmarkEnhHandlers builds a handler bound to the wrapper and
 * adds its visit handlers, which the wrapper forwards to the wrapped parser. KEY identifies this
 * extension and defaults to the shared OPTIONS instance.
 */
package com.vladsch.md.nav.enh.parser;

import com.vladsch.flexmark.ext.zzzzzz.Zzzzzz;
import com.vladsch.flexmark.ext.zzzzzz.ZzzzzzBlock;
import com.vladsch.flexmark.ext.zzzzzz.ZzzzzzVisitor;
import com.vladsch.flexmark.ext.zzzzzz.ZzzzzzVisitorExt;
import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.parser.api.MdParser;
import com.vladsch.md.nav.parser.parserExtensions.MdParserHandlerBase;
import com.vladsch.md.nav.settings.MdRenderingProfile;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public class MdEnhZzzzzzParserExtension implements MdEnhParserExtension {
    private static class ZzzzzzHandlerOptions {
        public ZzzzzzHandlerOptions() { }
        public ZzzzzzHandlerOptions(MdRenderingProfile profile) { }
    }

    private static class ZzzzzzHandler extends MdParserHandlerBase<ZzzzzzHandlerOptions> implements ZzzzzzVisitor {
        ZzzzzzHandler(MdParser parser) {
            // Hands the shared KEY and the parser to the base class.
            super(parser, KEY);
        }

        @Override
        public void visit(final ZzzzzzBlock block) {

        }

        @Override
        public void visit(final Zzzzzz node) {

        }
    }

    /**
     * Declared before KEY on purpose. Static fields initialize in textual order, so moving this
     * below KEY would make KEY's default value null.
     */
    protected static final ZzzzzzHandlerOptions OPTIONS = new ZzzzzzHandlerOptions();
    /**
     * The key name is the class's fully qualified name.
     */
    public static final DataKey<ZzzzzzHandlerOptions> KEY = new DataKey<>(MdEnhZzzzzzParserExtension.class.getName(), OPTIONS);

    @Override
    public DataKey<ZzzzzzHandlerOptions> getKey() {
        return KEY;
    }

    @Override
    public void setFlexmarkEnhOptions(MdEnhParserOptions options) {

    }

    @Override
    public void setFlexmarkEnhHandlers(@NotNull final MdEnhParser parser) {
        // A new handler is made on each call, bound to the MdEnhParser wrapper it was given.
        ZzzzzzHandler handler = new ZzzzzzHandler(parser);
        // VISIT_HANDLERS turns the handler into VisitHandler entries, and addHandlers passes them
        // through the wrapper to the wrapped parser.
        parser.addHandlers(ZzzzzzVisitorExt.VISIT_HANDLERS(handler));
    }
}
