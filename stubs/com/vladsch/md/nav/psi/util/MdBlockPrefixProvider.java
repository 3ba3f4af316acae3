// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.psi.element.MdIndentingComposite;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The prefixes of list items, quotes and other indenting blocks when text is edited, wrapped or
 * continued; the first registered provider replaces the base's own.
 */
public interface MdBlockPrefixProvider {
    ExtensionPointName<MdBlockPrefixProvider> EP_NAME = ExtensionPointName.create("com.vladsch.md.nav.blockPrefixProvider");

    @NotNull
    static MdBlockPrefixProvider getInstance() {
        List<MdBlockPrefixProvider> providers = EP_NAME.getExtensionList();
        return providers.isEmpty() ? MdBlockPrefixProviderImpl.DEFAULT : providers.get(0);
    }

    int continuationIndent(int firstLineTextIndent, int parentTextIndent, @NotNull PsiEditContext editContext);

    @NotNull
    CharSequence adjustTaskItemPrefix(@NotNull CharSequence prefix, @NotNull PsiEditContext editContext);

    @NotNull
    CharSequence adjustBulletItemPrefix(@NotNull CharSequence prefix, boolean isTaskItem, @NotNull PsiEditContext editContext);

    int orderedTaskItemPriority(@NotNull PsiEditContext editContext);

    @NotNull
    CharSequence adjustOrderedItemPrefix(int listItemOffset, int ordinal, int listItems, @NotNull CharSequence actualItemPrefix, @NotNull CharSequence actualTextPrefix, @Nullable Boolean listRenumberItems, @Nullable Integer listAlignNumeric, @NotNull PsiEditContext editContext);

    @NotNull
    BlockPrefixes blockPrefixes(@NotNull MdIndentingComposite element, @Nullable BlockPrefixes parentPrefixes, @NotNull PsiEditContext editContext);

    @NotNull
    BlockQuotePrefix getBlockQuotePrefix(boolean isItem, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix, boolean noChildItems);

    @NotNull
    CharSequence getTaskItemPrefix(@NotNull PsiEditContext editContext);

    @NotNull
    CharSequence getTaskBulletItemPrefix(@NotNull PsiEditContext editContext);

    @NotNull
    CharSequence getBulletItemPrefix(@NotNull PsiEditContext editContext);

    @Nullable
    Icon getIcon(@NotNull PsiElement element);
}
