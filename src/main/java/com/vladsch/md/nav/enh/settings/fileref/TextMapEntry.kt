package com.vladsch.md.nav.enh.settings.fileref

import com.intellij.openapi.util.TextRange
import com.vladsch.md.nav.enh.MdEnhBundle
import com.vladsch.md.nav.psi.util.TextMapElementType
import com.vladsch.md.nav.psi.util.TextMapMatch
import com.vladsch.md.nav.settings.BooleanAttribute
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.TagItemHolder
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * One rule of a link map: a literal text or a regular expression, and what replaces its match.
 * A regex replacement may refer to the pattern's groups as $1, $2, ...
 */
class TextMapEntry() : StateHolderImpl({ TextMapEntry() }) {
    var isRegEx: Boolean = false
    var pattern: String = ""
    var replaceWith: String = ""

    constructor(isRegEx: Boolean, pattern: String, replaceWith: String) : this() {
        this.isRegEx = isRegEx
        this.pattern = pattern
        this.replaceWith = replaceWith
    }

    constructor(other: TextMapEntry) : this(other.isRegEx, other.pattern, other.replaceWith)

    val isEmpty: Boolean
        get() = pattern.isEmpty() && replaceWith.isEmpty()

    val isNotEmpty: Boolean
        get() = !isEmpty

    fun validateTextMapEntry(elementType: TextMapElementType, index: Int): TextMapError? = validate(index, false)

    fun validateFileRefMapEntry(elementType: TextMapElementType, index: Int): TextMapError? = validate(index, true)

    private fun validate(index: Int, isFileRefMap: Boolean): TextMapError? {
        if (isEmpty) return null
        if (pattern.isEmpty()) return TextMapError(MdEnhBundle.message("settings.link-map.empty-pattern", index + 1), index, isFileRefMap)
        if (!isRegEx) return null
        val compiled = try {
            Pattern.compile(pattern)
        } catch (e: PatternSyntaxException) {
            return TextMapError(MdEnhBundle.message("settings.link-map.invalid-regex", index + 1, e.description), index, isFileRefMap)
        }
        val groupCount = compiled.matcher("").groupCount()
        for (ref in GROUP_REF.findAll(replaceWith)) {
            val group = ref.groupValues[1].toInt()
            if (group > groupCount) return TextMapError(MdEnhBundle.message("settings.link-map.invalid-group", index + 1, group), index, isFileRefMap)
        }
        return null
    }

    override fun getStateHolder(): StateHolder {
        return TagItemHolder("textMapEntry").addItems(
                BooleanAttribute("isRegEx", false, { isRegEx }, { isRegEx = it }),
                StringAttribute("pattern", { pattern }, { pattern = it }),
                StringAttribute("replaceWith", { replaceWith }, { replaceWith = it })
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMapEntry) return false
        return isRegEx == other.isRegEx && pattern == other.pattern && replaceWith == other.replaceWith
    }

    override fun hashCode(): Int {
        var result = isRegEx.hashCode()
        result = 31 * result + pattern.hashCode()
        result = 31 * result + replaceWith.hashCode()
        return result
    }

    companion object {
        private val GROUP_REF = Regex("\\$(\\d+)")

        /**
         * Applies the entries in order, each to the result of the one before, replacing the first
         * match of each in the text; with firstMatchOnly it stops after the first entry that
         * matched, with wholeMatchOnly an entry must match the whole text. Null when no entry
         * matched. Entries that are empty or fail to compile are skipped.
         */
        @JvmStatic
        fun mapTextOrNull(text: String, entries: List<TextMapEntry>, firstMatchOnly: Boolean, matchRanges: ArrayList<TextMapMatch>?, wholeMatchOnly: Boolean): String? {
            var result: String? = null
            for ((index, entry) in entries.withIndex()) {
                if (entry.pattern.isEmpty()) continue
                val input = result ?: text
                val mapped = entry.mapOrNull(input, wholeMatchOnly) ?: continue
                matchRanges?.add(TextMapMatch(index, mapped.first, TextRange(mapped.first.startOffset, mapped.first.startOffset + mapped.second.length)))
                result = input.substring(0, mapped.first.startOffset) + mapped.second + input.substring(mapped.first.endOffset)
                if (firstMatchOnly) break
            }
            return result
        }
    }

    /**
     * The range of the first match in text and its replacement, or null when there is none.
     */
    private fun mapOrNull(text: String, wholeMatchOnly: Boolean): Pair<TextRange, String>? {
        if (!isRegEx) {
            val start = if (wholeMatchOnly) (if (text == pattern) 0 else -1) else text.indexOf(pattern)
            return if (start < 0) null else Pair(TextRange(start, start + pattern.length), replaceWith)
        }
        val matcher = try {
            Pattern.compile(pattern).matcher(text)
        } catch (e: PatternSyntaxException) {
            return null
        }
        if (!(if (wholeMatchOnly) matcher.matches() else matcher.find())) return null
        val range = TextRange(matcher.start(), matcher.end())
        val replacement = StringBuffer()
        return try {
            matcher.appendReplacement(replacement, replaceWith)
            Pair(range, replacement.substring(matcher.start()))
        } catch (e: RuntimeException) {
            // a group that the pattern lacks: the replacement is taken as it is
            Pair(range, replaceWith)
        }
    }
}
