/*
 * Holds one named group of text-to-file-reference mapping entries, together with its element type,
 * parameter text and two sample strings, as a persisted settings object. The two entry lists,
 * textMap and fileRefMap, are rebuilt from fresh TextMapEntry copies whenever they are assigned,
 * so a group does not share its lists with whatever it was given. validate() checks the entries
 * and returns the first error. getStateHolder() binds every field to a "textMapGroup" tag for
 * saving and loading. equals and hashCode cover the same seven fields.
 */
package com.vladsch.md.nav.enh.settings.fileref

import com.vladsch.md.nav.psi.util.TextMapElementType
import com.vladsch.md.nav.settings.ItemCollectionItem
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.StringAttribute
import com.vladsch.md.nav.settings.TagItemHolder

/**
 * Passes StateHolderImpl a factory lambda that builds an empty group.
 */
class TextMapEntryGroup() : StateHolderImpl({ TextMapEntryGroup() }) {

    // Lets callers plug in their own group check; DEFAULT_VALIDATOR simply delegates to
    // validate().
    interface VALIDATOR {
        fun getError(entryGroup: TextMapEntryGroup): TextMapError?
    }

    interface Holder {
        var linkMapSettings: MdLinkMapSettings
    }

    var groupName: String = ""

    var elementType: TextMapElementType = TextMapElementType.NONE

    var paramText: String = ""
    var textSample: String = ""
    var fileRefSample: String = ""

    // These backing lists are reached only through textMap and fileRefMap, whose setters replace
    // them with copies.
    private var myTextMap: ArrayList<TextMapEntry> = ArrayList()
    private var myFileRefMap: ArrayList<TextMapEntry> = ArrayList()

    // The getter returns the backing list itself, so edits made through it change this group. Only
    // assignment goes through copyEntryList.
    var textMap: ArrayList<TextMapEntry>
        get() = myTextMap
        set(value) {
            myTextMap = copyEntryList(value)
        }

    var fileRefMap: ArrayList<TextMapEntry>
        get() = myFileRefMap
        set(value) {
            myFileRefMap = copyEntryList(value)
        }

    constructor(groupName: String) : this() {
        this.groupName = groupName
    }

    constructor(groupName: String, elementType: TextMapElementType) : this() {
        this.groupName = groupName
        this.elementType = elementType
    }

    constructor(groupName: String, textMap: ArrayList<TextMapEntry>, fileRefMap: ArrayList<TextMapEntry>) : this() {
        this.groupName = groupName
        this.textMap = textMap
        this.fileRefMap = fileRefMap
    }

    // Assigning the lists through their setters gives the new group its own entry copies, so
    // editing one group's entries leaves the other unchanged.
    constructor(other: TextMapEntryGroup) : this() {
        groupName = other.groupName
        elementType = other.elementType
        textMap = other.textMap
        fileRefMap = other.fileRefMap
        paramText = other.paramText
        textSample = other.textSample
        fileRefSample = other.fileRefSample
    }

    // Counts content, not size: a group whose lists hold only entries that report themselves empty
    // is still empty.
    val isEmpty: Boolean
        get() = allAreEmpty(textMap) && allAreEmpty(fileRefMap)

    val isNotEmpty: Boolean
        get() = !isEmpty

    // Returns null without checking anything when the group is empty or elementType is NONE.
    fun validate(): TextMapError? {
        if (isNotEmpty && elementType != TextMapElementType.NONE) {
            // The index starts at -1 and is incremented before each use, so the first entry is
            // checked as index 0, the second as 1, and so on.
            var index = -1
            for (entry in textMap) {
                index++
                val err = entry.validateTextMapEntry(elementType, index)
                if (err != null) return err
            }
            // When the element type has no reverse map, fileRefMap entries are never validated,
            // however they look.
            if (elementType.hasReverseMap()) {
                index = -1
                for (entry in fileRefMap) {
                    index++
                    val err = entry.validateFileRefMapEntry(elementType, index)
                    if (err != null) return err
                }
            }
        }
        return null
    }

    // These names are the attribute and tag names used by getStateHolder(). LIST gives them in
    // declaration order.
    object FIELDS {
        @JvmField
        val groupName: String = "groupName"
        @JvmField
        val elementType: String = "elementType"

        @JvmField
        val paramText: String = "paramText"
        @JvmField
        val textSample: String = "textSample"
        @JvmField
        val fileRefSample: String = "fileRefSample"
        @JvmField
        val textMap: String = "textMap"
        @JvmField
        val fileRefMap: String = "fileRefMap"
        @JvmField
        val LIST: Array<String> = arrayOf(groupName, elementType, paramText, textSample, fileRefSample, textMap, fileRefMap)
    }

    companion object {

        @JvmStatic
        val DEFAULT_VALIDATOR: VALIDATOR = object : VALIDATOR {
            override fun getError(entryGroup: TextMapEntryGroup): TextMapError? {
                return entryGroup.validate()
            }
        }

        /**
         * Returns true for an empty collection, since any() finds no entry to match.
         */
        @JvmStatic
        fun allAreEmpty(linkMap: Collection<TextMapEntry>): Boolean {
            return !linkMap.any { it.isNotEmpty }
        }

        @JvmStatic
        fun copyEntryList(linkMap: Collection<TextMapEntry>): ArrayList<TextMapEntry> {
            val copy = ArrayList<TextMapEntry>()
            for (entry in linkMap) {
                copy.add(TextMapEntry(entry))
            }
            return copy
        }
    }

    override fun getStateHolder(): StateHolder {
        // elementType is saved by its enum name and restored through
        // TextMapElementType.getElementType. The loaded lists are wrapped in a new ArrayList, and
        // the property setters then copy them again.
        return TagItemHolder("textMapGroup").addItems(
                StringAttribute(FIELDS.groupName, this::groupName, this::groupName::set),
                StringAttribute(FIELDS.elementType, { elementType.name }, { elementType = TextMapElementType.getElementType(it) }),

                StringAttribute(FIELDS.paramText, this::paramText, this::paramText::set),
                StringAttribute(FIELDS.textSample, this::textSample, this::textSample::set),
                StringAttribute(FIELDS.fileRefSample, this::fileRefSample, this::fileRefSample::set),
                ItemCollectionItem(FIELDS.textMap, this::textMap, { textMap = ArrayList(it) }, { element ->
                    val entry = TextMapEntry()
                    // Each stored element is read into a fresh TextMapEntry before being added to
                    // the loaded list.
                    entry.loadState(element)
                    entry
                }),
                ItemCollectionItem(FIELDS.fileRefMap, this::fileRefMap, { fileRefMap = ArrayList(it) }, { element ->
                    val entry = TextMapEntry()
                    entry.loadState(element)
                    entry
                })
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMapEntryGroup) return false

        if (groupName != other.groupName) return false
        if (elementType != other.elementType) return false
        // List equality compares entries pairwise with TextMapEntry.equals, so the same entries in
        // a different order make two groups unequal.
        if (textMap != other.textMap) return false
        if (fileRefMap != other.fileRefMap) return false
        if (paramText != other.paramText) return false
        if (textSample != other.textSample) return false
        if (fileRefSample != other.fileRefSample) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines exactly the fields that equals compares, so equal groups get equal hashes.
        var result = 0
        result = 31 * result + groupName.hashCode()
        result = 31 * result + elementType.hashCode()
        result = 31 * result + textMap.hashCode()
        result = 31 * result + fileRefMap.hashCode()
        result = 31 * result + paramText.hashCode()
        result = 31 * result + textSample.hashCode()
        result = 31 * result + fileRefSample.hashCode()
        return result
    }
}
