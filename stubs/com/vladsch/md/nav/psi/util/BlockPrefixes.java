// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The prefixes of the blocks that contain a line, outermost first; a prefix that can merge with
 * the one before it does.
 */
public class BlockPrefixes {
    public static final BlockPrefixes EMPTY = new BlockPrefixes(List.of());

    @NotNull private final List<BlockPrefix> myPrefixes;

    public BlockPrefixes(@NotNull List<BlockPrefix> prefixes) {
        myPrefixes = prefixes;
    }

    @NotNull
    public List<BlockPrefix> getPrefixes() {
        return myPrefixes;
    }

    @NotNull
    public BlockPrefixes append(@NotNull BlockPrefix prefix) {
        List<BlockPrefix> prefixes = new ArrayList<>(myPrefixes);
        BlockPrefix combined = prefixes.isEmpty() ? null : prefixes.get(prefixes.size() - 1).combineWith(prefix);
        if (combined != null) prefixes.set(prefixes.size() - 1, combined);
        else prefixes.add(prefix);
        return new BlockPrefixes(prefixes);
    }

    @NotNull
    public BlockPrefixes append(boolean isItem, @NotNull CharSequence itemPrefix, @NotNull CharSequence itemContPrefix) {
        return append(new BlockPrefix(isItem, itemPrefix, itemContPrefix, itemContPrefix, itemContPrefix));
    }

    @NotNull
    public BlockPrefixes append(boolean isItem, @NotNull CharSequence itemPrefix, @NotNull CharSequence itemContPrefix, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix) {
        return append(new BlockPrefix(isItem, itemPrefix, itemContPrefix, childPrefix, childContPrefix));
    }

    @NotNull
    public BlockPrefixes finalizePrefixes(@NotNull PsiEditContext editContext) {
        List<BlockPrefix> prefixes = new ArrayList<>();
        for (BlockPrefix prefix : myPrefixes) prefixes.add(prefix.finalizePrefix(editContext));
        return new BlockPrefixes(prefixes);
    }

    /**
     * The prefix of the last block's first line: the child prefixes of the ones around it, then
     * its own item prefix.
     */
    @NotNull
    public String getItemPrefix() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < myPrefixes.size(); i++) out.append(i + 1 < myPrefixes.size() ? myPrefixes.get(i).getChildPrefix() : myPrefixes.get(i).getItemPrefix());
        return out.toString();
    }

    @NotNull
    public String getChildPrefix() {
        StringBuilder out = new StringBuilder();
        for (BlockPrefix prefix : myPrefixes) out.append(prefix.getChildPrefix());
        return out.toString();
    }

    @Override
    public String toString() {
        return myPrefixes.toString();
    }
}
