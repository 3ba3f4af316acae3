// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.language;

public enum TaskListItemCaseType {
    AS_IS(0),
    LOWERCASE(1),
    UPPERCASE(2);

    public final int intValue;

    TaskListItemCaseType(int intValue) {
        this.intValue = intValue;
    }
}
