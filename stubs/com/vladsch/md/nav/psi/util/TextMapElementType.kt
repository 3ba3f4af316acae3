// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util

/**
 * A kind of element whose text a link map can rewrite; those with a reverse map also map a link
 * back to text. Each type is known by its name.
 */
open class TextMapElementType(val name: String, private val reverseMap: Boolean) {
    init {
        types[name] = this
    }

    fun hasReverseMap(): Boolean = reverseMap

    override fun toString(): String = name

    companion object {
        private val types = LinkedHashMap<String, TextMapElementType>()

        @JvmField
        val NONE = TextMapElementType("NONE", false)

        @JvmStatic
        fun getElementType(name: String): TextMapElementType {
            BasicTextMapElementTypeProvider.LINK_ADDRESS
            return types[name] ?: NONE
        }
    }
}
