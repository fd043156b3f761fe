/*
 * Maps a player row to the ORMLite "Player" table with the same columns as Game: a generated id, a
 * name, a period count, milliseconds per period, an optional description and a status kept outside
 * the constructor. Column names and the status default come from Game's companion, so the two
 * tables stay in step only as long as Game's constants do.
 */
package com.mellator.basketball.model

import com.mellator.basketball.util.model.Model
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "Player")
data class Player (
        @DatabaseField(generatedId = true, columnName = Game.FIELD_ID)
        var id: Int = 0,

        @DatabaseField(canBeNull = false, columnName = Game.FIELD_NAME)
        var name: String = "",

        @DatabaseField(canBeNull = false, columnName = Game.FIELD_PERIOD_COUNT)
        var period: Int = 1,

        @DatabaseField(canBeNull = false)
        var timePerPeriod: Long = 600L * 1000L,        // Default to 10 minutes

        @DatabaseField(canBeNull = true)
        var description: String = ""
) : Model {

    /**
     * Because status lives in the class body, two players that differ only in status are equal
     * under the data class equals.
     */
    @DatabaseField(canBeNull = false, defaultValue = "${Game.STATUS_ACTIVE}")
    var status: Int = Game.STATUS_ACTIVE

    companion object {
        const val STATUS_ACTIVE = 0
        const val STATUS_INACTIVE = 1
        const val QUERY_STATUS_ALL = -1

        /**
         * These alias Game's constants, so Player.FIELD_NAME and Game.FIELD_NAME are the same
         * string, "name".
         */
        const val FIELD_ID = Game.FIELD_ID
        const val FIELD_NAME = Game.FIELD_NAME
        const val FIELD_PERIOD_COUNT = Game.FIELD_PERIOD_COUNT
        const val FIELD_STATUS = Game.FIELD_STATUS
    }

    override fun toString()
            = "Unit{id=$id, name='$name', timePerPeriod='$period', description='$description', status='$status'}"
}
