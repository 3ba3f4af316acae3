// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

class MdParserSettings() : MdSettingsExtensionsHolder() {
    var optionsFlags: Long = 0L
    var pegdownFlags: Int = 0
    var parserListIndentationType: ListIndentationType = ListIndentationType.COMMONMARK
    fun anyOptions(options: ParserOptions): Boolean = (optionsFlags and options.flags) != 0L
    fun anyOptions(flags: Long): Boolean = (optionsFlags and flags) != 0L

    constructor(other: MdParserSettings) : this() {
        copyFrom(other)
    }

    fun copyFrom(other: MdParserSettings) {
        optionsFlags = other.optionsFlags
        pegdownFlags = other.pegdownFlags
        parserListIndentationType = other.parserListIndentationType
        copyExtensionsFrom(other)
    }

    override fun equals(other: Any?): Boolean = other is MdParserSettings && optionsFlags == other.optionsFlags && pegdownFlags == other.pegdownFlags && parserListIndentationType == other.parserListIndentationType && extensionsEqual(other)

    override fun hashCode(): Int = 0

    companion object {
        @JvmField val DEFAULT = MdParserSettings()
        /**
         * Every preset here is a bare default with no flags set, so all four compare equal, unlike
         * the base plug-in's presets.
         */
        @JvmField val GITHUB = MdParserSettings()
        @JvmField val GITLAB = MdParserSettings()
        @JvmField val GITBOOK = MdParserSettings()
    }
}
