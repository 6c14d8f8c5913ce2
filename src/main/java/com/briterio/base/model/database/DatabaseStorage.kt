package com.briterio.base.model.database

import android.content.Context

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.base.BaseRepository
import co.selrania.android.orm.base.DatabaseCollectionManager
import co.selrania.android.orm.serializer.serializers.HashMapSerializer
import co.selrania.android.orm.type.ISO8601Date

import com.briterio.albums.model.entity.MediaAlbumItem
import com.briterio.dataconnector.ticket.TicketMetaDataList
import com.briterio.edition.model.database.entity.Edition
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

/**
 * The databases of the app: one per edition and locale (named "<edition>-<locale>"), and the
 * GLOBAL one, opened with a null locale, that holds what outlives an edition (reminders, tickets).
 * get() gives the database of the selected edition and locale, DEFAULT until one is selected.
 */
class DatabaseStorage private constructor(private val databaseManager: BaseDatabaseManager) {

    fun getRepository(entityClass: Class<out BaseEntity>): BaseRepository<*> =
        databaseManager.getRepository(entityClass)

    companion object {

        private val storages = HashMap<String, DatabaseStorage>()

        @Volatile
        private var selected = DEFAULT

        @JvmStatic
        fun get(context: Context): DatabaseStorage = open(context, selected)

        @JvmStatic
        fun getDatabase(context: Context, edition: String, locale: String?): DatabaseStorage =
            open(context, name(edition, locale))

        /**
         * Makes the edition's database for the locale the one that get() returns.
         */
        @JvmStatic
        @Synchronized
        fun select(edition: Edition, locale: String) {
            selected = name(edition.route_identifier ?: DEFAULT, locale)
        }

        private fun name(edition: String, locale: String?) =
            if (locale == null) edition else "$edition-$locale"

        // keyed by file, so a new data directory (a test's) opens the database anew
        @Synchronized
        private fun open(context: Context, name: String): DatabaseStorage =
            storages.getOrPut(context.getDatabasePath(name).absolutePath) {
                DatabaseStorage(openDatabase(context.applicationContext, name))
            }
    }
}
