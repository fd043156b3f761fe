/*
 * Describes a game row stored by ORMLite in the "Game" table: a generated id, a required name, a
 * period count, the time per period in milliseconds and an optional description. Status is
 * declared outside the constructor, so it is left out of the data class's equals, copy and
 * componentN, and every new instance starts active.
 */
package com.mellator.basketball.model

import com.mellator.basketball.util.model.Model
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "Game")
data class Game (
        @DatabaseField(generatedId = true, columnName = FIELD_ID)
        var id: Int = 0,

        @DatabaseField(canBeNull = false, columnName = FIELD_NAME)
        var name: String = "",

        @DatabaseField(canBeNull = false, columnName = FIELD_PERIOD_COUNT)
        var period: Int = 1,

        @DatabaseField(canBeNull = false)
        var timePerPeriod: Long = 600L * 1000L,        // Default to 10 minutes

        @DatabaseField(canBeNull = true)
        var description: String = ""
) : Model {

    /**
     * The column default is built from the constant by a string template, so the database default
     * and the Kotlin initial value are both 0.
     */
    @DatabaseField(canBeNull = false, defaultValue = "$STATUS_ACTIVE")
    var status: Int = STATUS_ACTIVE

    /**
     * Player and ShotClock reuse these column names, so renaming one here renames their columns
     * too. QUERY_STATUS_ALL is -1, which differs from both status values.
     */
    companion object {
        const val STATUS_ACTIVE = 0
        const val STATUS_INACTIVE = 1
        const val QUERY_STATUS_ALL = -1

        const val FIELD_ID = "id"
        const val FIELD_NAME = "name"
        const val FIELD_PERIOD_COUNT = "period"
        const val FIELD_STATUS = "status"
    }

    /**
     * Status is added by hand because it is not a constructor property, so the generated data
     * class toString would leave it out.
     */
    override fun toString()
            = "Unit{id=$id, name='$name', timePerPeriod='$period', description='$description', status='$status'}"
}
