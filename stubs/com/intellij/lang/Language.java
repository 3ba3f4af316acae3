// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.lang;

import org.jetbrains.annotations.NotNull;

public class Language {
    private final String myId;

    protected Language(@NotNull String id) {
        myId = id;
    }

    @NotNull
    public String getID() {
        return myId;
    }

    @Override
    public String toString() {
        return "Language: " + myId;
    }
}
