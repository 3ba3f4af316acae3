// Stand-in for the base plug-in (com.vladsch.md.nav.*): the plain host that loads the enhanced plug-in.
package com.vladsch.md.nav.settings

import org.jdom.Element

/**
 * Something that hands out the holder of its state.
 */
interface Item<T : StateHolder> {
    fun getStateHolder(): T
}

/**
 * Writes its state as an XML element and reads it back.
 */
interface StateHolder {
    fun saveState(element: Element?): Element?

    fun loadState(element: Element?)
}

/**
 * One attribute or child element within a tag.
 */
interface TagItem {
    fun saveState(element: Element)

    fun loadState(element: Element)
}

/**
 * A settings object whose state holder is built from its properties; the factory makes a fresh
 * instance.
 */
abstract class StateHolderImpl(@JvmField protected val factory: () -> Item<StateHolder>) : Item<StateHolder>, StateHolder {
    abstract override fun getStateHolder(): StateHolder

    override fun saveState(element: Element?): Element? = getStateHolder().saveState(element)

    override fun loadState(element: Element?) = getStateHolder().loadState(element)
}

/**
 * A tag holding attribute and element items. Saving adds the tag to the given parent; loading
 * takes the tag itself or a parent that holds it.
 */
class TagItemHolder(val tagName: String) : StateHolder {
    private val items = ArrayList<TagItem>()

    fun addItems(vararg items: TagItem): TagItemHolder {
        this.items.addAll(items)
        return this
    }

    override fun saveState(element: Element?): Element {
        val tag = Element(tagName)
        for (item in items) item.saveState(tag)
        element?.addContent(tag)
        return tag
    }

    override fun loadState(element: Element?) {
        val tag = (if (element == null || element.name == tagName) element else element.getChild(tagName)) ?: return
        for (item in items) item.loadState(tag)
    }
}

abstract class AttributeItem<T : Any>(val name: String, val readOnly: Boolean, val getter: () -> T, val setter: (T) -> Unit) : TagItem {
    abstract fun fromString(value: String): T?

    override fun saveState(element: Element) {
        if (!readOnly) element.setAttribute(name, getter().toString())
    }

    override fun loadState(element: Element) {
        val value = element.getAttributeValue(name) ?: return
        fromString(value)?.let(setter)
    }
}

class BooleanAttribute(name: String, readOnly: Boolean, getter: () -> Boolean, setter: (Boolean) -> Unit) : AttributeItem<Boolean>(name, readOnly, getter, setter) {
    override fun fromString(value: String): Boolean = value.toBoolean()
}

class IntAttribute(name: String, readOnly: Boolean, getter: () -> Int, setter: (Int) -> Unit) : AttributeItem<Int>(name, readOnly, getter, setter) {
    override fun fromString(value: String): Int? = value.toIntOrNull()
}

class StringAttribute(name: String, readOnly: Boolean, getter: () -> String, setter: (String) -> Unit) : AttributeItem<String>(name, readOnly, getter, setter) {
    constructor(name: String, getter: () -> String, setter: (String) -> Unit) : this(name, false, getter, setter)

    override fun fromString(value: String): String = value
}

/**
 * A child element named name holding one element per item; a null getter makes it load-only.
 */
open class ItemCollectionItem<T : Item<out StateHolder>>(val name: String, val getter: (() -> Collection<T>)?, val setter: (List<T>) -> Unit, val factory: (Element) -> T) : TagItem {
    override fun saveState(element: Element) {
        val items = getter?.invoke() ?: return
        val tag = Element(name)
        for (item in items) item.getStateHolder().saveState(tag)
        element.addContent(tag)
    }

    override fun loadState(element: Element) {
        val tag = element.getChild(name) ?: return
        val list = ArrayList<T>()
        for (child in tag.children) list.add(factory(child as Element))
        setter(list)
    }
}

class CollectionItem<T : Item<out StateHolder>>(name: String, readOnly: Boolean, getter: () -> Collection<T>, setter: (List<T>) -> Unit, factory: (Element) -> T)
    : ItemCollectionItem<T>(name, if (readOnly) null else getter, setter, factory)
