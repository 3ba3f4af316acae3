// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IElementType {
    private final String myDebugName;
    @Nullable private final Language myLanguage;

    public IElementType(@NotNull String debugName, @Nullable Language language) {
        myDebugName = debugName;
        myLanguage = language;
    }

    @Nullable
    public Language getLanguage() {
        return myLanguage;
    }

    @NotNull
    public String getDebugName() {
        return myDebugName;
    }

    @Override
    public String toString() {
        return myDebugName;
    }
}
