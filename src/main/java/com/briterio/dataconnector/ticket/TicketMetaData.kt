/*
 * Holds one titled value with an optional item link.
 */
package com.briterio.dataconnector.ticket

import com.briterio.edition.model.database.entity.ItemLink

class TicketMetaData (val title: String?, val value: String?, val link: ItemLink?)
