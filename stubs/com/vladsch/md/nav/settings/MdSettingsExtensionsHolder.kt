// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import com.vladsch.flexmark.util.data.DataKey
import com.vladsch.flexmark.util.data.MutableDataSet
import com.vladsch.md.nav.settings.api.MdSettingsExtension
import com.vladsch.md.nav.settings.api.MdSettingsExtensionProvider
import org.jdom.Element

/**
 * A settings container that holds the extensions whose providers say they are available in it.
 */
open class MdSettingsExtensionsHolder {
    private val myExtensions = MutableDataSet()

    fun <T> getExtension(key: DataKey<T>): T = key.get(myExtensions)

    fun <T : Any> setExtension(key: DataKey<T>, value: T) {
        myExtensions.set(key, value)
    }

    /**
     * The providers of the extensions this container holds.
     */
    fun getExtensionProviders(): List<MdSettingsExtensionProvider<*>> {
        return MdSettingsExtensionProvider.EP_NAME.extensionList.filter { it.isAvailableIn(this) }
    }

    @Suppress("UNCHECKED_CAST")
    fun copyExtensionsFrom(other: MdSettingsExtensionsHolder) {
        for (provider in getExtensionProviders()) {
            val key = provider.key as DataKey<Any>
            setExtension(key, (other.getExtension(key) as MdSettingsExtension<*>).createCopy()!!)
        }
    }

    fun extensionsEqual(other: MdSettingsExtensionsHolder): Boolean {
        return getExtensionProviders().all { getExtension(it.key) == other.getExtension(it.key) }
    }

    /**
     * Adds to element the state of each extension whose provider the filter accepts.
     */
    fun saveExtensions(element: Element, filter: (MdSettingsExtensionProvider<*>) -> Boolean) {
        for (provider in getExtensionProviders()) {
            if (filter(provider)) (getExtension(provider.key) as MdSettingsExtension<*>).getStateHolder().saveState(element)
        }
    }

    /**
     * Reads from element the state of each extension whose provider the filter accepts.
     */
    fun loadExtensions(element: Element, filter: (MdSettingsExtensionProvider<*>) -> Boolean) {
        for (provider in getExtensionProviders()) {
            if (filter(provider)) (getExtension(provider.key) as MdSettingsExtension<*>).getStateHolder().loadState(element)
        }
    }
}
