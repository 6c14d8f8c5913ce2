/*
 * Gives data providers typed database access: getRepository fetches the entity's repository from
 * this provider's context storage, cast unchecked to T.
 */
package com.briterio.base.model.provider

import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.base.BaseRepository
import com.briterio.base.model.database.DatabaseStorage

open class DBDataProvider : DataProvider() {

	fun <T> getRepository(entityClass: Class<out BaseEntity>): T where T : BaseRepository<out BaseEntity> {
		return DatabaseStorage.get(context).getRepository(entityClass) as T
	}
}
