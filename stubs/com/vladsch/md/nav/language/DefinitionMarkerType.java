// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum DefinitionMarkerType {
    ANY(0),
    COLON(1),
    TILDE(2);

    public final int intValue;

    DefinitionMarkerType(int intValue) {
        this.intValue = intValue;
    }
}
