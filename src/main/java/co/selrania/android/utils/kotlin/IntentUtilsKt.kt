/*
 * Renders an intent's extras as a text block, one separated key and value line per entry.
 */
@file:JvmName("IntentUtilsKt")

package co.selrania.android.utils.kotlin

import android.content.Intent

fun Intent.dumpExtras(): String {
    // Returns an empty string when there are no extras or the bundle is empty. Null values print
    // as "null".
    if (extras == null || extras!!.isEmpty) {
        return ""
    }

    return StringBuilder().let { sb ->
        for (key in extras!!.keySet()) {
            sb.append("--------").appendln()
            sb.append(key).append(" -> ").append(extras!!.get(key)).appendln()
        }

        sb.append("==================================").appendln()

        sb.toString()
    }
}
