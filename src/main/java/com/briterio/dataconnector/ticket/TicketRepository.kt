/*
 * A repository for Ticket entities, built on the base repository with the given database manager.
 */
package com.briterio.dataconnector.ticket

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseRepository

class TicketRepository(databaseManager: BaseDatabaseManager) : BaseRepository<Ticket>(databaseManager)
