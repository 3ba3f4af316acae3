// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum BlockQuoteMarkerOptions {
    AS_IS(0),
    ADD_COMPACT(1),
    ADD_COMPACT_WITH_SPACE(2),
    ADD_SPACED(3);

    public final int intValue;

    BlockQuoteMarkerOptions(int intValue) {
        this.intValue = intValue;
    }
}
