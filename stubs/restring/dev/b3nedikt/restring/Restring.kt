/*
 * STAND-IN for the Restring library (dev.b3nedikt.restring), which no registry here serves:
 * keeps strings per locale that replace the app's string resources, and wraps a context so that
 * its resources answer with them. Only the members the app calls.
 */
package dev.b3nedikt.restring

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

object Restring {

    private val stringsByLocale = ConcurrentHashMap<Locale, Map<String, CharSequence>>()

    @JvmStatic
    fun init(context: Context) {
    }

    /** Adds to or replaces the strings kept for the locale, keyed by resource entry name. */
    @JvmStatic
    fun putStrings(locale: Locale, strings: Map<String, CharSequence>) {
        stringsByLocale[locale] = (stringsByLocale[locale] ?: emptyMap()) + strings
    }

    @JvmStatic
    fun wrapContext(base: Context): Context = RestringContext(base)

    internal fun stringFor(locale: Locale, name: String): CharSequence? =
        stringsByLocale[locale]?.get(name) ?: stringsByLocale[Locale(locale.language)]?.get(name)
}

private class RestringContext(base: Context) : ContextWrapper(base) {

    private val restringResources by lazy { RestringResources(base.resources) }

    override fun getResources(): Resources = restringResources
}

@Suppress("DEPRECATION")
private class RestringResources(private val base: Resources) :
    Resources(base.assets, base.displayMetrics, base.configuration) {

    override fun getText(id: Int): CharSequence = restrung(id) ?: base.getText(id)

    override fun getString(id: Int): String = getText(id).toString()

    override fun getString(id: Int, vararg formatArgs: Any?): String =
        String.format(base.configuration.locales[0], getString(id), *formatArgs)

    private fun restrung(id: Int): CharSequence? = try {
        Restring.stringFor(base.configuration.locales[0], base.getResourceEntryName(id))
    } catch (e: NotFoundException) {
        null
    }
}
