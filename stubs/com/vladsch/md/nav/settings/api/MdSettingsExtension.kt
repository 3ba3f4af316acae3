// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings.api

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.md.nav.settings.StateHolder
import com.vladsch.md.nav.settings.TagItemHolder

/**
 * Settings that an extension adds to one of the base settings containers.
 */
interface MdSettingsExtension<T> {
    fun getKey(): DataKey<T>

    fun getDefault(): T

    fun createCopy(): T

    fun copyFrom(other: T)

    fun getStateHolder(): StateHolder

    fun addItems(readOnly: Boolean, tagItemHolder: TagItemHolder)
}
