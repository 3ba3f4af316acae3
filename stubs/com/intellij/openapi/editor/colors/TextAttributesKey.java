// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.openapi.editor.colors;

import org.jetbrains.annotations.NotNull;

public final class TextAttributesKey {
    @NotNull private final String myName;

    private TextAttributesKey(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public static TextAttributesKey createTextAttributesKey(@NotNull String externalName) {
        return new TextAttributesKey(externalName);
    }

    @NotNull
    public String getExternalName() {
        return myName;
    }

    @Override
    public String toString() {
        return myName;
    }
}
