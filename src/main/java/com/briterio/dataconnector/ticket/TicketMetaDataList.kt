/*
 * Wraps a list of ticket metadata items. Its Serializer turns the list into JSON text and back
 * with the app's shared Gson instance.
 */
package com.briterio.dataconnector.ticket

import co.selrania.android.orm.serializer.core.SerializableTextFieldType
import com.briterio.base.model.api.Api

class TicketMetaDataList(val items: List<TicketMetaData>) {

    class Serializer : SerializableTextFieldType<TicketMetaDataList>() {
        override fun canSerialize(clazz: Class<*>?): Boolean {
            return TicketMetaDataList::class.java == clazz
        }

        override fun deserialize(value: String?): TicketMetaDataList? {
            // Gson returns null for null input.
            return Api.getGson().fromJson(value, TicketMetaDataList::class.java)
        }

        override fun serialize(obj: Any?): String? {
            // Any object that is not a TicketMetaDataList is serialized as null.
            return Api.getGson().toJson(obj as? TicketMetaDataList)
        }
    }
}
