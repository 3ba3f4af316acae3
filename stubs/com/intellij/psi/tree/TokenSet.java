// Stand-in for the IDE platform (com.intellij.*): a plain host that lets the plug-in run outside the IDE.
package com.intellij.psi.tree;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TokenSet {
    public static final TokenSet EMPTY = new TokenSet();

    private final List<IElementType> myTypes;

    private TokenSet(@NotNull IElementType... types) {
        myTypes = Arrays.asList(types);
    }

    @NotNull
    public static TokenSet create(@NotNull IElementType... types) {
        return new TokenSet(types);
    }

    public boolean contains(IElementType type) {
        return myTypes.contains(type);
    }

    @NotNull
    public IElementType[] getTypes() {
        return myTypes.toArray(new IElementType[0]);
    }
}
