// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.psi.util

object BasicTextMapElementTypeProvider {
    @JvmField
    val LINK_ADDRESS = TextMapElementType("LINK_ADDRESS", true)

    @JvmField
    val REFERENCE = TextMapElementType("REFERENCE", false)
}
