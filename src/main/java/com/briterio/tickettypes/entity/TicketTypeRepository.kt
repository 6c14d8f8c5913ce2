/*
 * Gives the ORM base repository's queries for TicketType rows and adds none of its own.
 */
package com.briterio.tickettypes.entity

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseRepository

class TicketTypeRepository(databaseManager: BaseDatabaseManager) : BaseRepository<TicketType>(databaseManager)
