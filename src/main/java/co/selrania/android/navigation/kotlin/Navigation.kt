package co.selrania.android.navigation.kotlin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * Starts the activity A. The block runs on an instance of A that is never shown and only carries
 * the intent, so setting its ActivityExtras properties puts them into the intent's extras, e.g.
 * `context.startActivity<DetailActivity> { itemId = "42" }`.
 */
inline fun <reified A : Activity> Context.startActivity(noinline init: A.() -> Unit = {}) =
    startActivity(A::class, init)

fun <A : Activity> Context.startActivity(activity: KClass<A>, init: A.() -> Unit = {}) {
    val intent = Intent(this, activity.java)
    val extrasHolder = activity.java.newInstance()
    extrasHolder.intent = intent
    extrasHolder.init()
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * A property kept in the activity's intent extras under the property's name.
 */
class ActivityExtras<T> : ReadWriteProperty<Activity, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        thisRef.intent?.extras?.get(property.name) as T

    override fun setValue(thisRef: Activity, property: KProperty<*>, value: T) {
        val intent = thisRef.intent ?: Intent().also { thisRef.intent = it }
        val extras = intent.extras ?: Bundle()
        extras.putValue(property.name, value)
        intent.replaceExtras(extras)
    }
}

/**
 * A property kept in the fragment's arguments under the property's name.
 */
class FragmentExtras<T> : ReadWriteProperty<Fragment, T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.arguments?.get(property.name) as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        val arguments = thisRef.arguments ?: Bundle().also { thisRef.arguments = it }
        arguments.putValue(property.name, value)
    }
}

/**
 * Null removes the key. Lists go in as parcelable lists when every element is Parcelable.
 */
private fun Bundle.putValue(key: String, value: Any?) {
    when (value) {
        null -> remove(key)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Float -> putFloat(key, value)
        is Double -> putDouble(key, value)
        is Parcelable -> putParcelable(key, value)
        is ArrayList<*> -> if (value.all { it is Parcelable }) {
            @Suppress("UNCHECKED_CAST")
            putParcelableArrayList(key, value as ArrayList<Parcelable>)
        } else {
            putSerializable(key, value)
        }
        is Serializable -> putSerializable(key, value)
        else -> throw IllegalArgumentException("${value.javaClass.name} cannot be put in a Bundle")
    }
}
