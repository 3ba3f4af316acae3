// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LookupElementBuilder extends LookupElement {
    @NotNull private final String myLookupString;

    private LookupElementBuilder(@NotNull String lookupString) {
        myLookupString = lookupString;
    }

    @NotNull
    public static LookupElementBuilder create(@NotNull String lookupString) {
        return new LookupElementBuilder(lookupString);
    }

    @NotNull
    @Override
    public String getLookupString() {
        return myLookupString;
    }

    /**
     * Ignores its argument, as the two methods below do; the platform returns a copy that carries
     * it.
     */
    @NotNull
    public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
        return this;
    }

    @NotNull
    public LookupElementBuilder withIcon(@Nullable Icon icon) {
        return this;
    }

    @NotNull
    public LookupElementBuilder withTypeText(@Nullable String typeText, boolean grayed) {
        return this;
    }
}
