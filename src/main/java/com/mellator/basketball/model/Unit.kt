/*
 * Holds a row of the ORMLite "unit" table: a generated id, a name, an abbreviation, an optional
 * description and a status kept outside the constructor. It also implements Parcelable so it can
 * be passed between Android components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.mellator.basketball.model

import android.os.Parcel
import android.os.Parcelable

import com.mellator.basketball.util.model.Model
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "unit")
data class Unit (
        @DatabaseField(generatedId = true, columnName = FIELD_ID)
        var id: Int = 0,

        @DatabaseField(canBeNull = false, columnName = FIELD_NAME)
        var name: String = "",

        @DatabaseField(canBeNull = false, columnName = FIELD_ABB)
        var abbreviation: String = "",

        @DatabaseField(canBeNull = true)
        var description: String = ""
) : Parcelable, Model {

    @DatabaseField(canBeNull = false, defaultValue = "${STATUS_ACTIVE}")
    var status: Int = STATUS_ACTIVE

    companion object {
        const val STATUS_ACTIVE = 0
        const val STATUS_INACTIVE = 1
        const val QUERY_STATUS_ALL = -1

        const val FIELD_ID = "id"
        const val FIELD_NAME = "name"
        const val FIELD_ABB = "abbreviation"
        const val FIELD_STATUS = "status"

        @JvmField val CREATOR: Parcelable.Creator<Unit> = object : Parcelable.Creator<Unit> {
            override fun createFromParcel(par: Parcel): Unit {
                return Unit(par)
            }

            override fun newArray(size: Int): Array<Unit?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Starts from the no-arg defaults and then overwrites each field. The reads must follow
     * writeToParcel's order (id, name, abbreviation, description, status), or values land in the
     * wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        abbreviation = parcel.readString()
        description = parcel.readString()
        status = parcel.readInt()
    }

    override fun toString()
            = "Unit{id=$id, name='$name', abbreviation='$abbreviation', description='$description', status='$status'}"

    /**
     * Writes status as well, even though copy() and equals ignore it, so the value survives the
     * trip through the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeString(abbreviation)
        dest.writeString(description)
        dest.writeInt(status)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
}
