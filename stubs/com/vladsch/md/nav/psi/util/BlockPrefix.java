// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The prefixes one block puts before lines: for its first line (item) and the lines after
 * (continuation), and for the lines of its children.
 */
public class BlockPrefix {
    private final boolean myIsItem;
    @NotNull private final CharSequence myItemPrefix;
    @NotNull private final CharSequence myItemContPrefix;
    @NotNull private final CharSequence myChildPrefix;
    @NotNull private final CharSequence myChildContPrefix;

    public BlockPrefix(boolean isItem, @NotNull CharSequence itemPrefix, @NotNull CharSequence itemContPrefix, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix) {
        myIsItem = isItem;
        myItemPrefix = itemPrefix;
        myItemContPrefix = itemContPrefix;
        myChildPrefix = childPrefix;
        myChildContPrefix = childContPrefix;
    }

    public boolean isItem() {
        return myIsItem;
    }

    @NotNull
    public CharSequence getItemPrefix() {
        return myItemPrefix;
    }

    @NotNull
    public CharSequence getItemContPrefix() {
        return myItemContPrefix;
    }

    @NotNull
    public CharSequence getChildPrefix() {
        return myChildPrefix;
    }

    @NotNull
    public CharSequence getChildContPrefix() {
        return myChildContPrefix;
    }

    /**
     * This prefix merged with the one that follows it, or null when they stay apart.
     */
    @Nullable
    public BlockPrefix combineWith(@NotNull BlockPrefix other) {
        return null;
    }

    @NotNull
    public BlockPrefix finalizePrefix(@NotNull PsiEditContext editContext) {
        return this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(item='" + myItemPrefix + "', itemCont='" + myItemContPrefix + "', child='" + myChildPrefix + "', childCont='" + myChildContPrefix + "')";
    }
}
