/*
 * Stores a named shot clock length in the ORMLite "ShotClock" table and reuses Game's id and name
 * column names and status values. The time is in milliseconds, so the default 24L * 1000L is
 * 24000.
 */
package com.mellator.basketball.model

import com.mellator.basketball.util.model.Model
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ShotClock")
data class ShotClock (
        @DatabaseField(generatedId = true, columnName = Game.FIELD_ID)
        var id: Int = 0,

        @DatabaseField(canBeNull = false, columnName = Game.FIELD_NAME)
        var name: String = "",

        @DatabaseField(canBeNull = false)
        var time: Long = 24L * 1000L            // Default to 24 Seconds
) : Model {

    /**
     * Status sits outside the constructor, as in the other models, so copy() resets it to active
     * instead of keeping the source's value.
     */
    @DatabaseField(canBeNull = false, defaultValue = "${Game.STATUS_ACTIVE}")
    var status: Int = Game.STATUS_ACTIVE

    companion object {
        const val STATUS_ACTIVE = 0
        const val STATUS_INACTIVE = 1
        const val QUERY_STATUS_ALL = -1

        /**
         * A query on this table can filter with FIELD_STATUS, which is the same "status" string as
         * Game's column.
         */
        const val FIELD_ID = Game.FIELD_ID
        const val FIELD_NAME = Game.FIELD_NAME
        const val FIELD_PERIOD_COUNT = Game.FIELD_PERIOD_COUNT
        const val FIELD_STATUS = Game.FIELD_STATUS
    }

    override fun toString()
            = "Unit{id=$id, name='$name', time='$time', status='$status'}"
}
