/*
 * Holds a video item's media type, URL and image set; the nested Serializer lets the ORM store the
 * whole object as one JSON text column through the app's shared Gson.
 */
package com.briterio.albums.model.entity

import co.selrania.android.orm.serializer.core.SerializableTextFieldType
import co.selrania.android.orm.type.ImageSet
import com.briterio.base.model.api.Api

/**
 * The media of a video album item, stored as JSON in one column.
 */
class MediaAlbumItem {

    val type: String? = null

    val url: String? = null

    val image: ImageSet? = null

    class Serializer : SerializableTextFieldType<MediaAlbumItem>() {
        override fun canSerialize(clazz: Class<*>?): Boolean =
            MediaAlbumItem::class.java == clazz

        override fun deserialize(value: String?): MediaAlbumItem? =
            Api.getGson().fromJson(value, MediaAlbumItem::class.java)

        /**
         * Anything that is not a MediaAlbumItem is cast to null, which Gson writes as the text
         * "null".
         */
        override fun serialize(obj: Any?): String? =
            Api.getGson().toJson(obj as? MediaAlbumItem)
    }
}
