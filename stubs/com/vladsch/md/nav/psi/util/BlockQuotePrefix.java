// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The prefix of a block quote: its lines all carry the same markers.
 */
public class BlockQuotePrefix extends BlockPrefix {
    private final boolean myNoChildItems;

    public BlockQuotePrefix(boolean isItem, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix, boolean noChildItems) {
        super(isItem, childPrefix, childContPrefix, childPrefix, childContPrefix);
        myNoChildItems = noChildItems;
    }

    public boolean getNoChildItems() {
        return myNoChildItems;
    }

    /**
     * The block quote prefix of the block prefix provider.
     */
    @NotNull
    public static BlockQuotePrefix create(boolean isItem, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix) {
        return MdBlockPrefixProvider.getInstance().getBlockQuotePrefix(isItem, childPrefix, childContPrefix, false);
    }

    @Nullable
    @Override
    public BlockPrefix combineWith(@NotNull BlockPrefix other) {
        if (!(other instanceof BlockQuotePrefix)) return null;
        return new BlockQuotePrefix(isItem(), getChildPrefix().toString() + other.getChildPrefix(), getChildContPrefix().toString() + other.getChildContPrefix(), myNoChildItems || ((BlockQuotePrefix) other).myNoChildItems);
    }
}
