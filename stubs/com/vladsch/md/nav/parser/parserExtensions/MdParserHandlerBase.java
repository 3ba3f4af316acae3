// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.parser.parserExtensions;

import com.vladsch.flexmark.util.data.DataKey;
import com.vladsch.md.nav.parser.SyntheticFlexmarkNodes;
import com.vladsch.md.nav.parser.api.MdParser;

import org.jetbrains.annotations.NotNull;

/**
 * A parser extension's handler: its options from the parser under the extension's key, and the
 * parser's token calls.
 */
public abstract class MdParserHandlerBase<T> {
    @NotNull protected final MdParser parser;
    @NotNull protected final T options;

    public MdParserHandlerBase(@NotNull MdParser parser, @NotNull DataKey<T> key) {
        this.parser = parser;
        this.options = key.get(parser);
    }

    public void addCompositeTokensWithChildren(@NotNull SyntheticFlexmarkNodes nodes) {
        parser.addCompositeTokensWithChildren(nodes);
    }

    public void addCompositeTokens(@NotNull SyntheticFlexmarkNodes nodes) {
        parser.addCompositeTokens(nodes);
    }
}
