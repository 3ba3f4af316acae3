/*
 * Builds the Markdown prefixes used when editing: list markers, task checkboxes, numbering, block
 * quote and aside markers, definition markers and child indents. Each override uses the edit
 * context's style settings only when `MdEnhPlugin.state.isLicensed` is true, and otherwise returns
 * the superclass result; `continuationIndent` and `getIcon` are not gated this way. Block prefixes
 * are dispatched through a static map keyed by the element's exact implementation class to a
 * provider object. Each provider starts from the parent's prefixes and appends its own item and
 * child prefixes. `blockPrefixes` falls back to the superclass when no provider is registered for
 * the class.
 */
package com.vladsch.md.nav.enh.psi

import com.intellij.psi.PsiElement
import com.vladsch.flexmark.util.misc.CharPredicate
import com.vladsch.md.nav.actions.handlers.util.PsiEditAdjustment
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.enh.settings.MdEnhDocumentSettings
import com.vladsch.md.nav.language.BulletListItemMarkerType
import com.vladsch.md.nav.language.DefinitionMarkerType
import com.vladsch.md.nav.language.ElementAlignmentType
import com.vladsch.md.nav.language.TaskItemContinuationType
import com.vladsch.md.nav.language.TaskListItemCaseType
import com.vladsch.md.nav.psi.element.MdAdmonition
import com.vladsch.md.nav.psi.element.MdAdmonitionImpl
import com.vladsch.md.nav.psi.element.MdAsideBlock
import com.vladsch.md.nav.psi.element.MdAsideBlockImpl
import com.vladsch.md.nav.psi.element.MdBlockQuote
import com.vladsch.md.nav.psi.element.MdBlockQuoteImpl
import com.vladsch.md.nav.psi.element.MdDefinition
import com.vladsch.md.nav.psi.element.MdDefinitionImpl
import com.vladsch.md.nav.psi.element.MdEnumeratedReferenceFormat
import com.vladsch.md.nav.psi.element.MdEnumeratedReferenceFormatImpl
import com.vladsch.md.nav.psi.element.MdIndentingComposite
import com.vladsch.md.nav.psi.element.MdIndentingCompositeImpl
import com.vladsch.md.nav.psi.element.MdListItemImpl
import com.vladsch.md.nav.psi.element.MdOrderedListItemImpl
import com.vladsch.md.nav.psi.element.MdTaskItemType
import com.vladsch.md.nav.psi.element.MdUnorderedListItemImpl
import com.vladsch.md.nav.psi.util.BlockPrefixes
import com.vladsch.md.nav.psi.util.BlockQuotePrefix
import com.vladsch.md.nav.psi.util.MdBlockPrefixProviderImpl
import com.vladsch.md.nav.psi.util.MdPsiImplUtil
import com.vladsch.md.nav.settings.ListIndentationType
import com.vladsch.md.nav.settings.MdApplicationSettings
import com.vladsch.md.nav.settings.MdRenderingProfileManager
import com.vladsch.plugin.util.ifElse
import com.vladsch.plugin.util.indexOrNull
import com.vladsch.plugin.util.maxLimit
import com.vladsch.plugin.util.minLimit
import com.vladsch.plugin.util.rangeLimit
import com.vladsch.plugin.util.toBased
import icons.MdIcons
import java.util.HashMap
import javax.swing.Icon

/**
 * Block prefix provider whose licensed behaviour comes from style settings, with per-element
 * prefix construction delegated to the companion's providers.
 */
class MdEnhBlockPrefixProvider : MdBlockPrefixProviderImpl() {
    /**
     * Applies to every caller, licensed or not, because it goes straight to the companion's
     * `getContinuationIndent`.
     */
    override fun continuationIndent(firstLineTextIndent: Int, parentTextIndent: Int, editContext: PsiEditContext): Int = getContinuationIndent(firstLineTextIndent, parentTextIndent, editContext)

    /**
     * Only the case of the prefix changes, so "[x] " becomes "[X] " under UPPERCASE; any other
     * setting value returns the prefix untouched.
     */
    override fun adjustTaskItemPrefix(prefix: CharSequence, editContext: PsiEditContext): CharSequence {
        return if (MdEnhPlugin.state.isLicensed) {
            when (editContext.styleSettings.TASK_LIST_ITEM_CASE) {
                TaskListItemCaseType.LOWERCASE.intValue -> prefix.toBased().toLowerCase()
                TaskListItemCaseType.UPPERCASE.intValue -> prefix.toBased().toUpperCase()
                else -> prefix
            }
        } else {
            super.adjustTaskItemPrefix(prefix, editContext)
        }
    }

    /**
     * A task item keeps the superclass marker when prioritized task items are enabled, so marker
     * rewriting cannot disturb it. Otherwise every other marker character in the prefix is
     * replaced, e.g. "* [ ] " becomes "- [ ] " under DASH.
     */
    override fun adjustBulletItemPrefix(prefix: CharSequence, isTaskItem: Boolean, editContext: PsiEditContext): CharSequence {
        return if (MdEnhPlugin.state.isLicensed && !(isTaskItem && MdApplicationSettings.instance.documentSettings.getExtension(MdEnhDocumentSettings.KEY).prioritizedTaskItems)) {
            when (editContext.styleSettings.BULLET_LIST_ITEM_MARKER) {
                BulletListItemMarkerType.DASH.intValue     -> prefix.toString().replace('*', '-').replace('+', '-')
                BulletListItemMarkerType.ASTERISK.intValue -> prefix.toString().replace('-', '*').replace('+', '*')
                BulletListItemMarkerType.PLUS.intValue     -> prefix.toString().replace('*', '+').replace('-', '+')
                else                                       -> prefix
            }
        } else {
            super.adjustBulletItemPrefix(prefix, isTaskItem, editContext)
        }
    }

    override fun orderedTaskItemPriority(editContext: PsiEditContext): Int {
        return if (MdEnhPlugin.state.isLicensed) {
            editContext.styleSettings.LIST_ORDERED_TASK_ITEM_PRIORITY
        } else {
            super.orderedTaskItemPriority(editContext)
        }
    }

    /**
     * Null `listRenumberItems` or `listAlignNumeric` fall back to the style settings. Renumbering
     * rebuilds the prefix as `ordinal + listItemOffset` followed by ". ", which discards the
     * original marker text.
     */
    override fun adjustOrderedItemPrefix(listItemOffset: Int, ordinal: Int, listItems: Int, actualItemPrefix: CharSequence, actualTextPrefix: CharSequence, listRenumberItems: Boolean?, listAlignNumeric: Int?, editContext: PsiEditContext): CharSequence {
        if (MdEnhPlugin.state.isLicensed) {
            val useListRenumberItems = listRenumberItems ?: editContext.styleSettings.LIST_RENUMBER_ITEMS
            val useListAlignNumeric = listAlignNumeric ?: editContext.styleSettings.LIST_ALIGN_NUMERIC

            var itemPrefix = actualItemPrefix.toString()
            if (useListRenumberItems) {
                itemPrefix = "${ordinal + listItemOffset}. "
            }

            // Pads on the left so the dots line up with the widest number. Example: 12 items with
            // offset 0 gives a widest prefix of "12. " (4 characters), so item 3 becomes " 3. ".
            // The padding is capped at 3 spaces.
            if (useListRenumberItems && useListAlignNumeric == ElementAlignmentType.RIGHT_ALIGN.intValue) {
                val maxPrefixLen = "${listItems + listItemOffset}. ".length
                val prefixDiff = maxLimit(maxPrefixLen - itemPrefix.length, 3)
                if (prefixDiff > 0) {
                    itemPrefix = " ".repeat(prefixDiff) + itemPrefix
                }
            } else if (useListRenumberItems && useListAlignNumeric == ElementAlignmentType.LEFT_ALIGN.intValue) {
                val maxPrefixLen = "${listItems + listItemOffset}. ".length
                val prefixDiff = maxLimit(maxPrefixLen - itemPrefix.length, 3)
                if (prefixDiff > 0) {
                    itemPrefix += " ".repeat(prefixDiff)
                }
            } else {
                val prefixDiff = minLimit(actualTextPrefix.toBased().countTrailing(CharPredicate.SPACE) - 1, 0)
                if (prefixDiff > 0) {
                    itemPrefix += " ".repeat(prefixDiff)
                }
            }
            return itemPrefix
        } else {
            return super.adjustOrderedItemPrefix(listItemOffset, ordinal, listItems, actualItemPrefix, actualTextPrefix, listRenumberItems, listAlignNumeric, editContext)
        }
    }

    /**
     * A null result from the map lookup, such as for an element class with no registered provider,
     * falls through to the superclass.
     */
    override fun blockPrefixes(element: MdIndentingComposite, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
        if (MdEnhPlugin.state.isLicensed) {
            val result = getProviderPrefixes(element, parentPrefixes, editContext)
            if (result != null) return result
        }
        return super.blockPrefixes(element, parentPrefixes, editContext)
    }

    /**
     * When licensed, returns the enhanced block quote prefix built from the same arguments.
     */
    override fun getBlockQuotePrefix(isItem: Boolean, childPrefix: CharSequence, childContPrefix: CharSequence, noChildItems: Boolean): BlockQuotePrefix = if (MdEnhPlugin.state.isLicensed)
        EnhBlockQuotePrefix(isItem, childPrefix, childContPrefix, noChildItems)
    else
        super.getBlockQuotePrefix(isItem, childPrefix, childContPrefix, noChildItems)

    /**
     * Compares the enum by identity, so only UPPERCASE yields "[X] " and every other case setting
     * yields "[x] ".
     */
    override fun getTaskItemPrefix(editContext: PsiEditContext): CharSequence {
        return if (MdEnhPlugin.state.isLicensed) {
            if (editContext.styleSettings.taskListItemCaseType === TaskListItemCaseType.UPPERCASE) "[X] " else "[x] "
        } else {
            super.getTaskItemPrefix(editContext)
        }
    }

    override fun getTaskBulletItemPrefix(editContext: PsiEditContext): CharSequence {
        return if (MdEnhPlugin.state.isLicensed) {
            // Checks the new-item marker setting, not the one used to rewrite existing markers. An
            // unrecognized value falls back to a dash.
            when (editContext.styleSettings.NEW_BULLET_LIST_ITEM_MARKER) {
                BulletListItemMarkerType.DASH.intValue     -> "- [ ] "
                BulletListItemMarkerType.ASTERISK.intValue -> "* [ ] "
                BulletListItemMarkerType.PLUS.intValue     -> "+ [ ] "
                else                                       -> "- [ ] "
            }
        } else {
            super.getTaskBulletItemPrefix(editContext)
        }
    }

    override fun getBulletItemPrefix(editContext: PsiEditContext): CharSequence {
        return if (MdEnhPlugin.state.isLicensed) {
            // Same marker choice as the task bullet prefix but without the checkbox; unknown
            // values default to "- ".
            when (editContext.styleSettings.NEW_BULLET_LIST_ITEM_MARKER) {
                BulletListItemMarkerType.DASH.intValue     -> "- "
                BulletListItemMarkerType.ASTERISK.intValue -> "* "
                BulletListItemMarkerType.PLUS.intValue     -> "+ "
                else                                       -> "- "
            }
        } else {
            super.getBulletItemPrefix(editContext)
        }
    }

    /**
     * Not gated by licensing. Only list items get an icon, and only when prioritized task items
     * are enabled; every other case returns null.
     */
    override fun getIcon(element: PsiElement): Icon? {
        if (element is MdListItemImpl && MdApplicationSettings.instance.documentSettings.getExtension(MdEnhDocumentSettings.KEY).prioritizedTaskItems) {
            val containingFile = element.containingFile ?: return null

            return when (element.taskItemType) {
                MdTaskItemType.NONE       -> MdIcons.Element.LIST_ITEM
                MdTaskItemType.COMPLETE   -> MdIcons.Structure.COMPLETE_TASK_LIST_ITEM
                // Priority is read through an edit adjustment built for the containing file. 0
                // gives the empty icon for an empty item and the low-priority icon otherwise, 2
                // gives the high-priority icon, and any other value gives the plain incomplete
                // icon.
                MdTaskItemType.INCOMPLETE -> {
                    val editContext = PsiEditAdjustment(containingFile)
                    when (element.getTaskItemPriority(editContext)) {
                        0    -> if (element.isEmptyItem) MdIcons.Structure.EMPTY_TASK_LIST_ITEM else MdIcons.Structure.INCOMPLETE_LOW_TASK_LIST_ITEM
                        2    -> MdIcons.Structure.INCOMPLETE_HIGH_TASK_LIST_ITEM
                        else -> MdIcons.Structure.INCOMPLETE_TASK_LIST_ITEM
                    }
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Lets providers typed for different element interfaces share one map. `blockPrefixesAny`
         * casts without a check, so callers must pass an element of the class the provider was
         * registered for.
         */
        interface BlockPrefixProvider<T> {
            fun blockPrefixes(element: T, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes
            @Suppress("UNCHECKED_CAST")
            fun blockPrefixesAny(element: Any, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes = blockPrefixes(element as T, parentPrefixes, editContext)
        }

        // element implementation class to its prefix provider
        private val providerMap = HashMap<Class<*>, BlockPrefixProvider<*>>()
        
        /**
         * Keys are exact implementation classes, because `getProviderPrefixes` looks up
         * `element::class.java`. Ordered and unordered list items share one provider, and a
         * subclass of a registered class finds nothing.
         */
        init {
            providerMap[MdEnumeratedReferenceFormatImpl::class.java] = ProviderEnumeratedReferenceFormat
            providerMap[MdAdmonitionImpl::class.java] = ProviderAdmonition
            providerMap[MdOrderedListItemImpl::class.java] = ProviderListItemImpl
            providerMap[MdUnorderedListItemImpl::class.java] = ProviderListItemImpl
            providerMap[MdDefinitionImpl::class.java] = ProviderDefinition
            providerMap[MdBlockQuoteImpl::class.java] = ProviderBlockQuote
            providerMap[MdAsideBlockImpl::class.java] = ProviderAsideBlock
        }

        /**
         * Indents children under an enumerated reference format by the length of its text prefix,
         * clamped to 4..7 columns. A 9-character prefix gives 7 and a 2-character prefix gives 4.
         */
        object ProviderEnumeratedReferenceFormat : BlockPrefixProvider<MdEnumeratedReferenceFormat> {
            override fun blockPrefixes(element: MdEnumeratedReferenceFormat, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                // Without prefixes from the caller, the parent's prefixes are computed first, so
                // the result nests under every enclosing block; all providers below follow this
                // rule.
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                val actualTextPrefix = element.actualTextPrefix(editContext, true).toString()

                val childIndentSize = actualTextPrefix.length.rangeLimit(4, 7)
                val childIndent = MdIndentingCompositeImpl.indentSpaces(childIndentSize)
                // Under ALIGN_TO_FIRST the item continuation aligns to the text prefix length;
                // otherwise it uses the child indent length.
                val actualPrefixCont = " ".repeat(getContinuationIndent(actualTextPrefix.length, childIndent.length, editContext))
                val childIndentCont = " ".repeat(getContinuationIndent(childIndent.length, childIndent.length, editContext))

                return prefixes.append(MdPsiImplUtil.isFirstIndentedBlockPrefix(element, false), actualTextPrefix, actualPrefixCont, childIndent, childIndentCont)
            }
        }

        /**
         * Admonitions use the fixed indent prefix for both the item prefix and its continuation.
         */
        object ProviderAdmonition : BlockPrefixProvider<MdAdmonition> {
            override fun blockPrefixes(element: MdAdmonition, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                val indentPrefix = MdAdmonitionImpl.INDENT_PREFIX
                return prefixes.append(MdPsiImplUtil.isFirstIndentedBlockPrefix(element, false), indentPrefix, indentPrefix)
            }
        }

        object ProviderListItemImpl : BlockPrefixProvider<MdListItemImpl> {
            override fun blockPrefixes(element: MdListItemImpl, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                val actualPrefix = element.itemPrefixForPrefixes(editContext).toBased()
                
                // checkbox is excluded from the item prefix used to compute the child indent
                val afterPrefixSpaces = actualPrefix.countTrailing(CharPredicate.SPACE_TAB)
                val itemSuffixSize = element.isTaskItemPrefix(actualPrefix.trimEnd()).ifElse(3 + afterPrefixSpaces, 0)
                val itemPrefix = actualPrefix.subSequence(0, actualPrefix.length - itemSuffixSize)

                val renderingProfile = MdRenderingProfileManager.getInstance(element.project).getRenderingProfile(element.containingFile.originalFile)
                val prefixLen = minLimit(
                        when (renderingProfile.parserSettings.parserListIndentationType) {
                            // CommonMark counts the marker plus at most 3 following spaces or
                            // tabs, so "1." followed by 6 spaces gives 5. Fixed indentation always
                            // gives 4, and GitHub uses the whole marker prefix. `minLimit` keeps
                            // the value from going below zero.
                            ListIndentationType.COMMONMARK -> itemPrefix.trimEnd().length + maxLimit(itemPrefix.countTrailing(CharPredicate.SPACE_TAB), 3)
                            ListIndentationType.FIXED      -> 4
                            ListIndentationType.GITHUB     -> itemPrefix.length
                        },
                        0)

                val childPrefix = " ".repeat(prefixLen)
                val childContPrefix = " ".repeat(MdIndentingCompositeImpl.continuationIndent(prefixLen, prefixLen, editContext))
                // The item continuation starts from the full prefix, checkbox included, while
                // child lines start from the reduced `prefixLen`.
                val itemContPrefix = " ".repeat(MdIndentingCompositeImpl.continuationIndent(actualPrefix.length, prefixLen, editContext))

                // The appended item prefix is the full actual prefix, checkbox included, so only
                // child indentation ignores the checkbox.
                return prefixes.append(MdPsiImplUtil.isFirstIndentedBlockPrefix(element, false), actualPrefix, itemContPrefix, childPrefix, childContPrefix)
            }
        }

        object ProviderDefinition : BlockPrefixProvider<MdDefinition> {
            override fun blockPrefixes(element: MdDefinition, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                val itemPrefix = element.actualTextPrefix(editContext, true).toString()
                val styleSettings = editContext.styleSettings
                // Rewrites the marker to the configured definition marker type before measuring
                // it; other setting values keep the marker as typed.
                val itemPrefixForPrefixes = when (styleSettings.DEFINITION_MARKER_TYPE) {
                    DefinitionMarkerType.COLON.intValue -> itemPrefix.replace('~', ':')
                    DefinitionMarkerType.TILDE.intValue -> itemPrefix.replace(':', '~')
                    else                                -> itemPrefix
                }

                // Children of a definition always indent by 4 spaces, whatever the marker width.
                val childPrefix = MdIndentingCompositeImpl.indentSpaces(4)
                val childContPrefix = MdIndentingCompositeImpl.indentSpaces(MdIndentingCompositeImpl.continuationIndent(childPrefix.length, childPrefix.length, editContext))

                val trailing = itemPrefixForPrefixes.toBased().countTrailing(CharPredicate.SPACE)
                val len = itemPrefixForPrefixes.length
                // Forces exactly `DEFINITION_MARKER_SPACES` spaces after the marker by trimming or
                // padding. Example: ": " with the setting at 3 has 1 trailing space, so it is
                // padded to length 2 - 1 + 3 = 4, giving ":" and 3 spaces.
                val prefix = if (trailing > styleSettings.DEFINITION_MARKER_SPACES) {
                    itemPrefixForPrefixes.substring(0, len - trailing + styleSettings.DEFINITION_MARKER_SPACES)
                } else {
                    itemPrefixForPrefixes.padEnd(len - trailing + styleSettings.DEFINITION_MARKER_SPACES)
                }
                val prefixLen = prefix.length
                val itemContPrefix = MdIndentingCompositeImpl.indentSpaces(MdIndentingCompositeImpl.continuationIndent(prefixLen, prefixLen, editContext))

                return prefixes.append(MdPsiImplUtil.isFirstIndentedBlockPrefix(element, false), prefix, itemContPrefix, childPrefix, childContPrefix)
            }
        }

        object ProviderBlockQuote : BlockPrefixProvider<MdBlockQuote> {
            override fun blockPrefixes(element: MdBlockQuote, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                // `trimmedEnd()` yields the trailing whitespace cut from the text prefix, which
                // replaces the trailing whitespace of the item prefix.
                val trailingSpaces = element.actualTextPrefix(editContext, true).toBased().trimmedEnd().toString()
                val itemPrefix = element.actualItemPrefix(editContext).toString().trimEnd() + trailingSpaces
                // Keeps only spaces, tabs and '>' characters, then cuts just past the first '>'
                // and the whitespace after it. "> > " becomes "> ", and with no '>' the whole
                // string is kept.
                val actualPrefix = itemPrefix.replace("[^ \t\\>]".toRegex(), "")

                val firstMarkerPos = actualPrefix.indexOf('>').indexOrNull()?.plus(1) ?: actualPrefix.length
                val lastAfterSpacePos = actualPrefix.toBased().indexOfAnyNot(CharPredicate.SPACE_TAB, firstMarkerPos).indexOrNull() ?: actualPrefix.length
                val prefix = actualPrefix.substring(0, lastAfterSpacePos)

                // The cut stops at the first non-whitespace character after the first '>', so a
                // second marker cannot remain; the assert checks this.
                assert(prefix.toBased().countOfAny(CharPredicate.anyOf('>')) <= 1)

                // Uses the first-indented-block test rather than the prefix variant, and passes
                // the same prefix for first and continuation lines.
                return prefixes.append(BlockQuotePrefix.create(MdPsiImplUtil.isFirstIndentedBlock(element, false), prefix, prefix))
            }
        }

        /**
         * Mirrors the block quote provider, with '|' as the marker character.
         */
        object ProviderAsideBlock : BlockPrefixProvider<MdAsideBlock> {
            override fun blockPrefixes(element: MdAsideBlock, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes {
                val prefixes = parentPrefixes ?: MdPsiImplUtil.getBlockPrefixes(element.parent, parentPrefixes, editContext)
                val trailingSpaces = element.actualTextPrefix(editContext, true).toBased().trimmedEnd().toString()
                val itemPrefix = element.actualItemPrefix(editContext).toString().trimEnd() + trailingSpaces
                val actualPrefix = itemPrefix.replace("[^ \t\\|]".toRegex(), "")

                val firstMarkerPos = actualPrefix.indexOf('|').indexOrNull()?.plus(1) ?: actualPrefix.length
                val lastAfterSpacePos = actualPrefix.toBased().indexOfAnyNot(CharPredicate.SPACE_TAB, firstMarkerPos).indexOrNull() ?: actualPrefix.length
                val prefix = actualPrefix.substring(0, lastAfterSpacePos)

                assert(prefix.toBased().countOfAny(CharPredicate.anyOf('|')) <= 1)

                return prefixes.append(BlockQuotePrefix.create(MdPsiImplUtil.isFirstIndentedBlock(element, false), prefix, prefix))
            }
        }

        /**
         * Example: a first-line indent of 5 under a parent text indent of 4 returns 5 under
         * ALIGN_TO_FIRST and 4 otherwise.
         */
        fun getContinuationIndent(firstLineTextIndent: Int, parentTextIndent: Int, editContext: PsiEditContext): Int {
            return if (editContext.styleSettings.TASK_ITEM_CONTINUATION == TaskItemContinuationType.ALIGN_TO_FIRST.intValue) firstLineTextIndent else parentTextIndent
        }
        
        /**
         * Returns null for any class missing from the map, which tells `blockPrefixes` to fall
         * back to the superclass.
         */
        fun getProviderPrefixes(element: Any, parentPrefixes: BlockPrefixes?, editContext: PsiEditContext): BlockPrefixes? {
            val provider = providerMap[element::class.java]
            if (provider != null) return provider.blockPrefixesAny(element, parentPrefixes, editContext)
            return null
        }
    }
}
