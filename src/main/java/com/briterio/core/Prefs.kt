package com.briterio.core

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property kept in the Storage under the key; reads the default while nothing is stored. */
class Prefs<T : String>(private val storage: Storage, private val key: Key, private val default: T? = null) :
    ReadWriteProperty<Any?, T?> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = (storage[key] as T?) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        storage[key] = value
    }
}
