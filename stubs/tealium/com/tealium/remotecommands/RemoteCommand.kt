/*
 * STAND-IN for the Tealium SDK, which no registry here serves: an analytics service is not
 * rebuilt. It keeps the data layer and the dispatches it was asked to send, and sends nothing.
 */
package com.tealium.remotecommands

import org.json.JSONObject

abstract class RemoteCommand(val commandName: String, val description: String) {

    abstract fun onInvoke(response: Response)

    class Response(val requestPayload: JSONObject)
}
