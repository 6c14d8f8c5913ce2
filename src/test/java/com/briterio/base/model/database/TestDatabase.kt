/*
 * Gives tests an ORM database and helpers for it. openTestDatabase builds a named manager on the
 * Robolectric application and registers its field serializers before returning it. repository
 * fetches a repository from such a manager, typed as the caller asks, and tags builds a Tags value
 * from plain slugs.
 */
package com.briterio.base.model.database

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.base.DatabaseCollectionManager
import co.selrania.android.orm.serializer.serializers.HashMapSerializer
import co.selrania.android.orm.type.ISO8601Date
import com.briterio.albums.model.entity.MediaAlbumItem
import com.briterio.edition.model.database.entity.Tag
import com.briterio.edition.model.database.entity.Tags
import com.briterio.performers.model.database.entity.SocialLinks
import org.robolectric.RuntimeEnvironment

/**
 * A database opened as DatabaseStorage opens one, with the serializers that are in the build
 * (ItemLink's and TicketMetaDataList's are not yet).
 */
fun openTestDatabase(name: String = "test"): BaseDatabaseManager =
    DatabaseCollectionManager.getInstance().buildDatabaseManager(RuntimeEnvironment.getApplication(), name).apply {
        addSerializableFieldType(ISO8601Date.Serializer())
        addSerializableFieldType(SocialLinks.Serializer())
        addSerializableFieldType(HashMapSerializer())
        addSerializableFieldType(MediaAlbumItem.Serializer())
        addSerializableFieldType(Tags.Serializer())
    }

/**
 * The cast to R is unchecked and erased, so a wrong R is not caught here; it fails where the
 * caller uses the result as its own type.
 */
@Suppress("UNCHECKED_CAST")
fun <R> BaseDatabaseManager.repository(entityClass: Class<out BaseEntity>): R = getRepository(entityClass) as R

/**
 * Each slug becomes one Tag, with the slug as its first argument and the slug uppercased as its
 * name. For example, tags("rock") holds a Tag with "rock" and name "ROCK".
 */
fun tags(vararg slugs: String): Tags = Tags().apply { slugs.forEach { add(Tag(it, name = it.uppercase())) } }
