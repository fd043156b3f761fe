/*
 * Writes one preference and saves it at once with commit(), which writes before returning.
 */
package com.mellator.basketball.extensions

import android.content.SharedPreferences

fun SharedPreferences.putInt(key: String, value: Int) {
    edit().apply {
        // Inside apply, this is the Editor, so the call uses the Editor's own putInt rather than
        // this extension.
        this.putInt(key, value)
        commit()
    }
}

fun SharedPreferences.putString(key: String, value: String) {
    edit().apply {
        this.putString(key, value)
        commit()
    }
}
