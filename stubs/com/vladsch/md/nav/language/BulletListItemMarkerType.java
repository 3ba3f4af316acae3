// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum BulletListItemMarkerType {
    ANY(0),
    DASH(1),
    ASTERISK(2),
    PLUS(3);

    public final int intValue;

    BulletListItemMarkerType(int intValue) {
        this.intValue = intValue;
    }
}
