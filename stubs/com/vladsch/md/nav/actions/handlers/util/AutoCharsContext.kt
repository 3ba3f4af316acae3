// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.actions.handlers.util

/**
 * The base plug-in's typing of paired chars; this host types none, so there is never such a context.
 */
class AutoCharsContext private constructor() {
    fun canAutoType(c: Char): Boolean = false

    fun isAutoTypeEnabled(c: Char): Boolean = false

    companion object {
        @JvmStatic
        fun getContext(context: CaretContextInfo): AutoCharsContext? = null
    }
}
