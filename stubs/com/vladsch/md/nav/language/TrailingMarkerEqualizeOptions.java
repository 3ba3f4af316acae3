// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum TrailingMarkerEqualizeOptions {
    AS_IS(0),
    ADD(1),
    REMOVE(2),
    EQUALIZE(3);

    public final int intValue;

    TrailingMarkerEqualizeOptions(int intValue) {
        this.intValue = intValue;
    }
}
