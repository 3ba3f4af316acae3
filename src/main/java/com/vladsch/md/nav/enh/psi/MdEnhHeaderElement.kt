package com.vladsch.md.nav.enh.psi

import com.intellij.navigation.ItemPresentation
import com.vladsch.md.nav.psi.element.MdHeaderElement

/**
 * A heading whose structure view presentation can carry the task counts of its section.
 */
interface MdEnhHeaderElement : MdHeaderElement {
    fun getStructureViewPresentation(withBadge: Boolean): ItemPresentation
}
