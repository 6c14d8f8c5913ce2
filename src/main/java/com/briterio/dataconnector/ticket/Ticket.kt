package com.briterio.dataconnector.ticket

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrimaryKey
import co.selrania.android.orm.base.BaseEntity

@Entity(repositoryClass = TicketRepository::class)
class Ticket : BaseEntity {

    companion object {
        const val COLUMN_ORDERNUMBER = "orderNumber"
        /**
         * A validation field that contains this text splits into extra entries when read back.
         */
        private const val SEPARATOR = ";--;"
    }

    @Column
    @PrimaryKey(generate = true)
    var id: Int = 0

    @Column
    var name: String? = null

    @Column
    var code: String? = null

    @Column
    var customDescription: String? = null

    @Column
    var orderNumber: String? = null

    @Column
    var date: Long? = null

    @Column
    var customDataList: TicketMetaDataList? = null

    @Column
    var customDataDetail: TicketMetaDataList? = null

    @Column
    private var typeColumn: String? = null

    @Column
    var identifier: String? = null

    @Column
    private var _validationFieldsColumn: String? = null

    // region NotMapped

    override fun getId(): String {
        // For example, an id of 42 becomes "42".
        return id.toString()
    }

    var type: TicketType?
        get() {
            // The stored name must equal a TicketType constant exactly, or valueOf throws
            // IllegalArgumentException; unlike TicketType.from, there is no fallback.
            return if (typeColumn == null) null else TicketType.valueOf(typeColumn ?: throw Exception())
        }
        set(value) {
            // Setting null clears the column.
            this.typeColumn = value?.name
        }

    var validationFields: List<String>?
        get() {
            // A null or empty column reads as an empty list, never null. For example, "a;--;b"
            // becomes ["a", "b"].
            return (_validationFieldsColumn?.takeIf { it.isNotEmpty() }?.split(SEPARATOR) ?: emptyList())
        }
        set(value) {
            // An empty list is stored as "", which reads back as an empty list.
            this._validationFieldsColumn = value?.joinToString(SEPARATOR)
        }

    // endregion
}
