/*
 * Stores a nullable Boolean as an Int: 1 is true, 0 is false and -1 is null. Any other Int reads
 * back as null.
 */
package com.mellator.basketball.extensions

import android.os.Parcel

fun Parcel.writeBoolean(flag: Boolean?) {
    when(flag) {
        true -> writeInt(1)
        false -> writeInt(0)
        else -> writeInt(-1)
    }
}

fun Parcel.readBoolean(): Boolean? {
    return when(readInt()) {
        1 -> true
        0 -> false
        else -> null
    }
}
