/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.dispatcher

interface Dispatch {
    val payload: MutableMap<String, Any>

    fun addAll(data: Map<String, Any>) {
        data.forEach { (key, value) -> payload.putIfAbsent(key, value) }
    }
}

class TealiumEvent(val eventName: String, data: Map<String, Any>? = null) : Dispatch {
    override val payload: MutableMap<String, Any> = LinkedHashMap(data ?: emptyMap())
}

class TealiumView(val viewName: String, data: Map<String, Any>? = null) : Dispatch {
    override val payload: MutableMap<String, Any> = LinkedHashMap(data ?: emptyMap())
}
