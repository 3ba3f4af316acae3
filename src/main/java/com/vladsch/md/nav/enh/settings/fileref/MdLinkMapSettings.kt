/*
 * Stores user-defined text-mapping groups, keyed by element type, and applies them to link text
 * and link references when the plugin is licensed. Each element type owns an ordered list of
 * TextMapEntryGroup copies, and every add or copy path goes through copyGroupList or addGroup,
 * which store new TextMapEntryGroup copies rather than the caller's instances. Persistence goes
 * through addItems: two items fill one "Link Map" group from separate entry lists, and "textMaps"
 * reads and writes all groups. Mapping runs the groups of one type in list order, each taking the
 * previous group's output as its input.
 */
package com.vladsch.md.nav.enh.settings.fileref

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.editor.util.HtmlPanelProvider
import com.vladsch.md.nav.enh.MdEnhPlugin
import com.vladsch.md.nav.psi.util.BasicTextMapElementTypeProvider
import com.vladsch.md.nav.psi.util.TextMapElementType
import com.vladsch.md.nav.psi.util.TextMapMatch
import com.vladsch.md.nav.settings.CollectionItem
import com.vladsch.md.nav.settings.ItemCollectionItem
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.StateHolderImpl
import com.vladsch.md.nav.settings.TagItemHolder
import com.vladsch.md.nav.settings.api.MdSettingsExtension

class MdLinkMapSettings() : StateHolderImpl({ MdLinkMapSettings() }), MdSettingsExtension<MdLinkMapSettings> {
    companion object {
        private fun isLicensed() = MdEnhPlugin.state.isLicensed

        @JvmField
        val KEY = DataKey<MdLinkMapSettings>("MdLinkMapSettings") { MdLinkMapSettings() }

        @JvmStatic
        fun copyGroupList(list: Collection<Collection<TextMapEntryGroup>>): MutableMap<TextMapElementType, ArrayList<TextMapEntryGroup>> {
            val textMap = HashMap<TextMapElementType, ArrayList<TextMapEntryGroup>>()

            val unmappedGroups = ArrayList<TextMapEntryGroup>()

            // initial copy of all non-empty groups
            for (groupList in list) {
                for (group in groupList) {
                    when {
                        !group.isNotEmpty && group.elementType != TextMapElementType.NONE ->
                            unmappedGroups.add(group)
                        else ->
                            addGroup(group, textMap)
                    }
                }
            }

            // next add empty groups if not already there
            for (group in unmappedGroups) {
                if (findGroup(group.elementType, group.groupName, textMap) == null) {
                    addGroup(group, textMap)
                }
            }

            return textMap
        }

        /**
         * Returns the first group in the type's list with that name, or null when the type has no
         * list or no name matches.
         */
        fun findGroup(elementType: TextMapElementType, groupName: String, textMap: Map<TextMapElementType, ArrayList<TextMapEntryGroup>>): TextMapEntryGroup? {
            return textMap[elementType]?.firstOrNull { it.groupName == groupName }
        }

        /**
         * Creates the type's list on first use and appends a copy, so later edits to the caller's
         * group do not reach the map.
         */
        private fun addGroup(group: TextMapEntryGroup, textMap: MutableMap<TextMapElementType, ArrayList<TextMapEntryGroup>>) {
            val elementType = group.elementType
            val groupList = textMap.getOrPut(elementType) { ArrayList() }
            groupList.add(TextMapEntryGroup(group))
        }

        /**
         * Inserts a copy at an index within that type's list only; an index above that list's size
         * makes ArrayList.add throw.
         */
        private fun addGroup(index: Int, group: TextMapEntryGroup, textMap: MutableMap<TextMapElementType, ArrayList<TextMapEntryGroup>>) {
            val elementType = group.elementType
            val groupList = textMap.getOrPut(elementType) { ArrayList() }
            groupList.add(index, TextMapEntryGroup(group))
        }

        @JvmField
        val DEFAULT = MdLinkMapSettings()

        @JvmStatic
        fun getDefaultSettings(htmlPanelProvider: HtmlPanelProvider.Info?): MdLinkMapSettings {
            return DEFAULT
        }

        @JvmStatic
        val migratedSettings: MdLinkMapSettings
            get() = DEFAULT
    }

    // Lists keep insertion order, which is the order groups are applied in mapTextOrNull and
    // mapFileRefOrNull.
    var textMapGroups: MutableMap<TextMapElementType, ArrayList<TextMapEntryGroup>> = HashMap()

    // Only the map's values are used; the string keys are dropped and groups are re-keyed by their
    // own element type.
    constructor(textMapGroups: Map<String, ArrayList<TextMapEntryGroup>>) : this() {
        this.textMapGroups = MdLinkMapSettings.copyGroupList(textMapGroups.values)
    }

    constructor(other: MdLinkMapSettings) : this() {
        copyFrom(other)
    }

    override fun copyFrom(other: MdLinkMapSettings) {
        textMapGroups = MdLinkMapSettings.copyGroupList(other.textMapGroups.values)
    }

    override fun createCopy(): MdLinkMapSettings {
        return MdLinkMapSettings(this)
    }

    // Lets other settings objects expose this instance through a linkMapSettings property.
    interface Holder {
        var linkMapSettings: MdLinkMapSettings
    }

    override fun getKey(): DataKey<MdLinkMapSettings> {
        return KEY
    }

    override fun getDefault(): MdLinkMapSettings {
        return DEFAULT
    }

    override fun getStateHolder(): StateHolder {
        // Writable items (readOnly false) under the "LinkMapSettings" tag.
        val tagItemHolder = TagItemHolder("LinkMapSettings")
        addItems(false, tagItemHolder)
        return tagItemHolder
    }

    override fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder) {
        // @formatter:off
        tagItemHolder.addItems(
                // @formatter:off
                ItemCollectionItem<TextMapEntry>("LinkTextToLinkRefMap", null, {
                    // Both entry-list items merge into the same LINK_ADDRESS "Link Map" group:
                    // this one sets its textMap, the next sets its fileRefMap, and
                    // findOrCreateGroup picks up the group either item already stored. Empty
                    // entries are filtered out, and an input where all entries are empty changes
                    // nothing.
                    if (!TextMapEntryGroup.allAreEmpty(it)) {
                        val elementType = BasicTextMapElementTypeProvider.LINK_ADDRESS
                        var group = findOrCreateGroup(elementType, "Link Map")
                        group.textMap = it.filter { !it.isEmpty }.mapTo(ArrayList()) { TextMapEntry(it.isRegEx, it.pattern, it.replaceWith) }
                        // Drops every stored group of this type and name, then stores a copy of
                        // the updated group at the end of the list, leaving one "Link Map" group.
                        remove(group)
                        MdLinkMapSettings.addGroup(group, textMapGroups)
                    }
                }, { TextMapEntry().apply { loadState(it) } }),

                ItemCollectionItem<TextMapEntry>("LinkRefToLinkTextMap", null, {
                    if (!TextMapEntryGroup.allAreEmpty(it)) {
                        val elementType = BasicTextMapElementTypeProvider.LINK_ADDRESS
                        var group = findOrCreateGroup(elementType, "Link Map")
                        group.fileRefMap = it.filter { !it.isEmpty }.mapTo(ArrayList()) { TextMapEntry(it.isRegEx, it.pattern, it.replaceWith) }
                        remove(group)
                        MdLinkMapSettings.addGroup(group, textMapGroups)
                    }
                }, { TextMapEntry().apply { loadState(it) } }),

                CollectionItem<TextMapEntryGroup>("textMaps", readOnly,
                        { getGroupList().sortedBy { it.groupName } },
                        { collection -> for (group in collection) MdLinkMapSettings.addGroup(group, textMapGroups) },
                        { TextMapEntryGroup().apply { loadState(it) } }
                )
                // @formatter:on
        )
        // @formatter:on
    }

    fun findGroup(elementType: TextMapElementType, groupName: String): TextMapEntryGroup? {
        return MdLinkMapSettings.findGroup(elementType, groupName, textMapGroups)
    }

    // A newly created group is not stored; the caller must add it.
    fun findOrCreateGroup(elementType: TextMapElementType, groupName: String): TextMapEntryGroup {
        return MdLinkMapSettings.findGroup(elementType, groupName, textMapGroups)
                ?: TextMapEntryGroup(groupName = groupName, elementType = elementType)
    }

    fun getElementTypes(): Set<TextMapElementType> = textMapGroups.keys
    fun getGroupList(): List<TextMapEntryGroup> {
        return textMapGroups.values.flatten()
    }

    fun getGroupList(elementType: TextMapElementType): List<TextMapEntryGroup> {
        return textMapGroups[elementType] ?: emptyList()
    }

    fun setGroupList(list: Collection<Collection<TextMapEntryGroup>>) {
        textMapGroups = MdLinkMapSettings.copyGroupList(list)
    }

    // Removes every group matching type and name, and drops any list left empty so its type no
    // longer appears in getElementTypes or containsType.
    fun remove(group: TextMapEntryGroup) {
        // NOTE: have to remove all because this is no longer guaranteed to have single instance of group name
        textMapGroups.values.removeAll {
            it.removeAll { it.elementType == group.elementType && it.groupName == group.groupName }
            it.isEmpty()
        }
    }

    // Matches by identity, so only an instance read from this map, not one passed to add, is
    // removed.
    fun removeExactGroup(group: TextMapEntryGroup) {
        // NOTE: removes only this instance, not other groups with the same name
        textMapGroups.values.removeAll {
            it.removeAll { it === group }
            it.isEmpty()
        }
    }

    fun add(group: TextMapEntryGroup) {
        addGroup(group, textMapGroups)
    }

    fun add(index: Int, group: TextMapEntryGroup) {
        addGroup(index, group, textMapGroups)
    }

    fun removeAll(list: Collection<TextMapEntryGroup>) {
        for (group in list) {
            remove(group)
        }
    }

    // Only types present in the given list are filtered, by group name; other types are left
    // untouched. For example, given one LINK_ADDRESS group "A", stored LINK_ADDRESS groups "A" and
    // "B" become just "A". Lists emptied here keep their key.
    fun retainAll(list: Collection<TextMapEntryGroup>) {
        val groupList = MdLinkMapSettings.copyGroupList(listOf<Collection<TextMapEntryGroup>>(list))
        for ((type, groups) in groupList) {
            // now remove all groups from this by type that are not in groupNames
            val groupNames = groups.mapTo(HashSet()) { it.groupName }
            textMapGroups[type]?.removeAll { !groupNames.contains(it.groupName) }
        }
    }

    // Uses equals, not identity, and returns the first stored group equal to the argument.
    fun findExactGroup(entryGroup: TextMapEntryGroup?): TextMapEntryGroup? {
        if (entryGroup == null) return null
        val groupList = textMapGroups[entryGroup.elementType] ?: return null
        groupList.filter { it == entryGroup }.forEach { return it }
        return null
    }

    fun findExactGroupIndex(entryGroup: TextMapEntryGroup?): Int? {
        if (entryGroup == null) return null
        val groupList = textMapGroups[entryGroup.elementType] ?: return null
        groupList.forEachIndexed { index, textMapEntryGroup -> if (textMapEntryGroup == entryGroup) return index }
        return null
    }

    fun containsType(elementType: TextMapElementType): Boolean = textMapGroups.containsKey(elementType)
    // A null type finds no list in the HashMap and gives 0.
    fun totalGroups(elementType: TextMapElementType?): Int = textMapGroups[elementType]?.size ?: 0

    // Both providers are ignored; the result is a plain copy.
    fun changeToProvider(fromPanelProviderInfo: HtmlPanelProvider.Info?, toPanelProviderInfo: HtmlPanelProvider.Info): MdLinkMapSettings {
        return MdLinkMapSettings(this)
    }

    fun mapLinkText(text: String): String {
        val elementType = BasicTextMapElementTypeProvider.LINK_ADDRESS
        return mapText(elementType, text)
    }

    fun mapLinkRef(text: String): String {
        val elementType = BasicTextMapElementTypeProvider.LINK_ADDRESS
        return mapFileRef(elementType, text)
    }

    fun mapText(elementType: TextMapElementType, text: String): String {
        return mapTextOrNull(elementType, text, null) ?: text
    }

    // Returns null when unlicensed, when the type has no groups, or when no group maps anything.
    // Each group maps the latest result, or the original text until one group matches. For
    // example, if group 1 maps nothing and group 2 maps "a" to "b", group 2 reads the original
    // text and receives matchRanges. Once a group has mapped, later groups get null for
    // matchRanges.
    fun mapTextOrNull(elementType: TextMapElementType, text: String, matchRanges: ArrayList<TextMapMatch>?): String? {
        if (!isLicensed()) return null
        val textMapEntryGroups = textMapGroups[elementType] ?: return null
        var result: String? = null
        for (group in textMapEntryGroups) {
            // each group maps the result of the previous one, match ranges are collected only until the first mapping
            val mapped = TextMapEntry.mapTextOrNull(result ?: text, group.textMap, result == null, if (result == null) matchRanges else null, false)
            if (mapped != null) result = mapped
        }
        return result
    }

    fun mapFileRef(elementType: TextMapElementType, text: String): String {
        return mapFileRefOrNull(elementType, text, null) ?: text
    }

    // Same chaining as mapTextOrNull, but uses each group's fileRefMap entries instead of textMap.
    fun mapFileRefOrNull(elementType: TextMapElementType, text: String, matchRanges: ArrayList<TextMapMatch>?): String? {
        if (!isLicensed()) return null
        // NOTE: each group uses the result of the previous group as its input
        val textMapEntryGroups = textMapGroups[elementType] ?: return null
        var result: String? = null
        for (group in textMapEntryGroups) {
            val mapped = TextMapEntry.mapTextOrNull(result ?: text, group.fileRefMap, result == null, if (result == null) matchRanges else null, false)
            if (mapped != null) result = mapped
        }
        return result
    }

    fun isDefault(htmlPanelProvider: HtmlPanelProvider.Info?): Boolean {
        return this == MdLinkMapSettings.getDefaultSettings(htmlPanelProvider)
    }

    // Equality depends only on textMapGroups, so two instances holding equal group maps are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MdLinkMapSettings) {
            return false
        }

        if (this.textMapGroups != other.textMapGroups) return false

        return true
    }

    // Starting from 0, the result reduces to the map's own hash code, consistent with equals.
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + textMapGroups.hashCode()
        return result
    }
}
