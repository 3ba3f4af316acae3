// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum ElementAlignmentType {
    NONE(0),
    LEFT_ALIGN(1),
    RIGHT_ALIGN(2);

    public final int intValue;

    ElementAlignmentType(int intValue) {
        this.intValue = intValue;
    }
}
