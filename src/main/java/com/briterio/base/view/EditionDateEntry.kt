package com.briterio.base.view

import com.briterio.edition.model.database.entity.EditionDate

/**
 * One entry of the day selector: an edition date.
 */
class EditionDateEntry(val date: EditionDate)
