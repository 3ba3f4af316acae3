// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util;

import com.intellij.psi.PsiElement;
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext;
import com.vladsch.md.nav.psi.element.MdIndentingComposite;
import com.vladsch.md.nav.psi.element.MdIndentingCompositeImpl;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base plug-in's prefixes: the ones the text already has, new items as "- ".
 */
public class MdBlockPrefixProviderImpl implements MdBlockPrefixProvider {
    static final MdBlockPrefixProviderImpl DEFAULT = new MdBlockPrefixProviderImpl();

    @Override
    public int continuationIndent(int firstLineTextIndent, int parentTextIndent, @NotNull PsiEditContext editContext) {
        return parentTextIndent;
    }

    @NotNull
    @Override
    public CharSequence adjustTaskItemPrefix(@NotNull CharSequence prefix, @NotNull PsiEditContext editContext) {
        return prefix;
    }

    @NotNull
    @Override
    public CharSequence adjustBulletItemPrefix(@NotNull CharSequence prefix, boolean isTaskItem, @NotNull PsiEditContext editContext) {
        return prefix;
    }

    @Override
    public int orderedTaskItemPriority(@NotNull PsiEditContext editContext) {
        return 1;
    }

    @NotNull
    @Override
    public CharSequence adjustOrderedItemPrefix(int listItemOffset, int ordinal, int listItems, @NotNull CharSequence actualItemPrefix, @NotNull CharSequence actualTextPrefix, @Nullable Boolean listRenumberItems, @Nullable Integer listAlignNumeric, @NotNull PsiEditContext editContext) {
        return actualItemPrefix;
    }

    @NotNull
    @Override
    public BlockPrefixes blockPrefixes(@NotNull MdIndentingComposite element, @Nullable BlockPrefixes parentPrefixes, @NotNull PsiEditContext editContext) {
        BlockPrefixes prefixes = parentPrefixes != null ? parentPrefixes : MdPsiImplUtil.getBlockPrefixes(element.getParent(), null, editContext);
        CharSequence prefix = element.actualTextPrefix(editContext, true);
        String indent = MdIndentingCompositeImpl.indentSpaces(prefix.length());
        return prefixes.append(MdPsiImplUtil.isFirstIndentedBlockPrefix(element, false), prefix, indent, indent, indent);
    }

    @NotNull
    @Override
    public BlockQuotePrefix getBlockQuotePrefix(boolean isItem, @NotNull CharSequence childPrefix, @NotNull CharSequence childContPrefix, boolean noChildItems) {
        return new BlockQuotePrefix(isItem, childPrefix, childContPrefix, noChildItems);
    }

    @NotNull
    @Override
    public CharSequence getTaskItemPrefix(@NotNull PsiEditContext editContext) {
        return "[x] ";
    }

    @NotNull
    @Override
    public CharSequence getTaskBulletItemPrefix(@NotNull PsiEditContext editContext) {
        return "- [ ] ";
    }

    @NotNull
    @Override
    public CharSequence getBulletItemPrefix(@NotNull PsiEditContext editContext) {
        return "- ";
    }

    @Nullable
    @Override
    public Icon getIcon(@NotNull PsiElement element) {
        return null;
    }
}
