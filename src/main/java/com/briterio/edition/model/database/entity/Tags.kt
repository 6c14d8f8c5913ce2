package com.briterio.edition.model.database.entity

import co.selrania.android.orm.serializer.core.SerializableTextFieldType

import com.briterio.base.model.api.Api

/**
 * List of Tags, mapped to a Model field as json  cfr [Serializer]  below
 */
class Tags: ArrayList<Tag>() {

    class Serializer: SerializableTextFieldType<Tags>() {
        /**
         * Only the exact Tags class matches, so subclasses are not handled by this serializer.
         */
        override fun canSerialize(clazz: Class<*>): Boolean =
                Tags::class.java == clazz

        override fun deserialize(value: String) =
                Api.getGson().fromJson(value, Tags::class.java)

        /**
         * Anything that is not Tags is serialized as null.
         */
        override fun serialize(obj: Any?) =
                Api.getGson().toJson(obj as? Tags)
    }

}
