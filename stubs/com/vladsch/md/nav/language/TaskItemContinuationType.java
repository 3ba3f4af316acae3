// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum TaskItemContinuationType {
    ALIGN_TO_FIRST(0),
    ALIGN_TO_PARENT(1);

    public final int intValue;

    TaskItemContinuationType(int intValue) {
        this.intValue = intValue;
    }
}
