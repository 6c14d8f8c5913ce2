/*
 * Forwards a non-null string and its pairs to Translations.translate, and yields null for a null
 * receiver.
 */
package co.selrania.android.application.util

import kotlin.Pair

fun String?.translate(vararg pairs: Pair<String, String>) = this?.let { Translations.translate(it, *pairs) }
