/*
 * Property delegate that stores its value through a weak reference, so the delegate alone never
 * keeps the object from being collected.
 */
package co.selrania.android.utils.kotlin

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakRef<T> : ReadWriteProperty<Any, T?> {

    private var value: WeakReference<T>? = null

    /**
     * Yields null when nothing was set, when null was set, or after the referent was collected.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): T? = value?.get()

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
        if (value != null) {
            this.value = WeakReference(value)
        } else {
            this.value = null
        }
    }
}
