package com.briterio.base.model.database

import android.content.Context

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.DatabaseCollectionManager
import co.selrania.android.orm.serializer.serializers.HashMapSerializer
import co.selrania.android.orm.type.ISO8601Date

import com.briterio.albums.model.entity.MediaAlbumItem
import com.briterio.dataconnector.ticket.TicketMetaDataList
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.database.entity.Tags
import com.briterio.performers.model.database.entity.SocialLinks

const val DEFAULT = "default"

const val GLOBAL = "global"

@Suppress("NOTHING_TO_INLINE")
private inline fun openDatabase(context: Context, name: String): BaseDatabaseManager {

    val databaseManager = DatabaseCollectionManager.getInstance().buildDatabaseManager(context, name)

    // Write-ahead logging lets readers run alongside a writer. It is enabled only when the manager
    // exposes an open database; otherwise this step is skipped.
    databaseManager.database?.enableWriteAheadLogging()

    // Every manager opened here gets the same serializers, so the custom field types (dates,
    // links, tags, maps, album items) are read and written the same way in every database.
    databaseManager.addSerializableFieldType(ISO8601Date.Serializer())
    databaseManager.addSerializableFieldType(SocialLinks.Serializer())
    databaseManager.addSerializableFieldType(TicketMetaDataList.Serializer())
    databaseManager.addSerializableFieldType(ItemLink.Serializer())
    databaseManager.addSerializableFieldType(HashMapSerializer())
    databaseManager.addSerializableFieldType(MediaAlbumItem.Serializer())
    databaseManager.addSerializableFieldType(Tags.Serializer())

    return databaseManager
}
