/*
 * Base for dialogs: the constructor calls initProperties(), then sets the content view from
 * layout; initialize() is left for callers to invoke.
 */
package com.mellator.basketball.ui

import android.app.Activity
import android.app.Dialog

abstract class BaseDialog(activity: Activity) : Dialog(activity) {

    var activity: Activity

    abstract val layout: Int

    init {
        this.activity = activity
        this.initProperties()
        this.setContentView(this.layout)
    }

    abstract fun initProperties()

    abstract fun initialize()
}
