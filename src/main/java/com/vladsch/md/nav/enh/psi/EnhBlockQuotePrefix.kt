/*
 * Builds the line prefixes for nested block quotes and rewrites them to match the block quote
 * marker style setting. `combineWith` and `append` join an outer prefix with an inner one,
 * concatenating their strings and OR-ing `noChildItems`. `finalizePrefix` then runs once on the
 * joined result. It normalizes the child prefix by removing spaces, adding a space after the last
 * marker, or adding a space after every marker, and it uses that same text as the continuation
 * prefix.
 */
package com.vladsch.md.nav.enh.psi

import com.vladsch.flexmark.util.sequence.BasedSequence
import com.vladsch.md.nav.actions.handlers.util.PsiEditContext
import com.vladsch.md.nav.language.BlockQuoteMarkerOptions
import com.vladsch.md.nav.psi.util.BlockPrefix
import com.vladsch.md.nav.psi.util.BlockQuotePrefix

class EnhBlockQuotePrefix(isItem: Boolean, childPrefix: CharSequence, childContPrefix: CharSequence, noChildItems: Boolean) : BlockQuotePrefix(isItem, childPrefix, childContPrefix, noChildItems) {
    constructor(isItem: Boolean, childPrefix: CharSequence, childContPrefix: CharSequence) : this(isItem, childPrefix, childContPrefix, false)

    /**
     * Only another `EnhBlockQuotePrefix` can be merged; any other prefix type yields null.
     */
    override fun combineWith(other: BlockPrefix): BlockPrefix? {
        return if (other is EnhBlockQuotePrefix) append(other) else null
    }

    /**
     * When `other` is an item, this prefix contributes its item prefixes rather than its child
     * prefixes. Either way the result is an item exactly when `other` is, and `noChildItems` is
     * true if either side had it set.
     */
    fun append(other: EnhBlockQuotePrefix): EnhBlockQuotePrefix {
        var result: EnhBlockQuotePrefix
        if (other.isItem) {
            result = EnhBlockQuotePrefix(true, "$itemPrefix${other.childPrefix}", "$itemContPrefix${other.childContPrefix}", noChildItems || other.noChildItems)
        } else {
            result = EnhBlockQuotePrefix(false, "$childPrefix${other.childPrefix}", "$childContPrefix${other.childContPrefix}", noChildItems || other.noChildItems)
        }
        return result
    }

    /**
     * Length is not preserved here, so a compact style can shorten the prefix. The result is never
     * an item, and both of its prefixes hold the same adjusted text.
     */
    override fun finalizePrefix(editContext: PsiEditContext): BlockPrefix {
        val adjChildPrefix = adjustPrefix(editContext, childPrefix, false)
        val adjChildContPrefix: CharSequence = adjustContPrefix(editContext, childContPrefix, adjChildPrefix)
        return EnhBlockQuotePrefix(false, adjChildPrefix, adjChildContPrefix)
    }

    /**
     * Any setting value other than the three listed options returns the prefix unchanged.
     */
    private fun adjustPrefix(editContext: PsiEditContext, prefix: CharSequence, preserveLength: Boolean): CharSequence {
        return when (editContext.styleSettings.BLOCK_QUOTE_MARKERS) {
            BlockQuoteMarkerOptions.ADD_COMPACT.intValue -> removeSpaces(editContext, prefix, preserveLength)
            BlockQuoteMarkerOptions.ADD_COMPACT_WITH_SPACE.intValue ->
                ensureLastSpace(editContext, removeSpaces(editContext, prefix, preserveLength))
            BlockQuoteMarkerOptions.ADD_SPACED.intValue -> ensureSpaces(editContext, prefix)
            else ->
                prefix
        }
    }

    private fun adjustContPrefix(editContext: PsiEditContext, contPrefix: CharSequence, prefix: CharSequence): CharSequence {
        // continuation prefix is the same as the adjusted prefix
        return prefix
    }

    /**
     * Appends a space after every marker character that is not already followed by a space, and
     * copies every other character as is. For example, ">>" becomes "> > " and "> >" also becomes
     * "> > ".
     */
    private fun ensureSpaces(editContext: PsiEditContext, prefix: CharSequence): CharSequence {
        val sb = editContext.emptyBuilder
        val blockQuoteStyleCharsSet = editContext.blockQuoteStyleCharsSet

        for (i in 0 until prefix.length) {
            val c = prefix[i]
            if (!blockQuoteStyleCharsSet.test(c)) {
                sb.append(c)
            } else if (i + 1 < prefix.length && prefix[i + 1] == ' ') {
                sb.append(c)
            } else {
                sb.append(c).append(' ')
            }
        }

        return sb.toSequence()
    }

    /**
     * Adds one space after the last marker only when the character after it is not a space. For
     * example, ">>" becomes ">> ", and "> >x" becomes "> > x". A prefix with no marker comes back
     * unchanged.
     */
    private fun ensureLastSpace(editContext: PsiEditContext, prefix: CharSequence): CharSequence {
        val prefixSeq = BasedSequence.of(prefix)
        val pos = prefixSeq.lastIndexOfAny(editContext.blockQuoteStyleCharsSet)
        if (pos >= 0 && prefixSeq.safeCharAt(pos + 1) != ' ') {
            return editContext.emptyBuilder.append(prefix.subSequence(0, pos + 1).toString()).append(' ').append(prefix.subSequence(pos + 1, prefix.length).toString()).toSequence()
        }
        return prefix
    }

    private fun replaceWithSpaces(editContext: PsiEditContext, prefix: String): String {
        val sb = editContext.emptyBuilder
        val length = prefix.length
        val blockQuoteStyleCharsSet = editContext.blockQuoteStyleCharsSet

        for (i in 0 until length) {
            val c = prefix[i]
            if (!blockQuoteStyleCharsSet.test(c)) {
                sb.append(c)
            } else {
                sb.append(' ')
            }
        }

        return sb.toString()
    }

    /**
     * Keeps only the marker characters, so "> > " becomes ">>". With `preserveLength`, spaces are
     * appended to pad back to the original length, giving ">>  ". The filtered text is never
     * longer than the input, so the padding count is never negative.
     */
    private fun removeSpaces(editContext: PsiEditContext, prefix: CharSequence, preserveLength: Boolean): CharSequence {
        val blockQuoteStyleCharsSet = editContext.blockQuoteStyleCharsSet
        val sb = editContext.emptyBuilder.append(prefix.filter { blockQuoteStyleCharsSet.test(it) })

        if (preserveLength) {
            sb.append(' ', prefix.length - sb.length())
        }
        return sb.toSequence()
    }
}
