package com.mellator.basketball

import android.app.AlertDialog
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.Toolbar
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** What the unit tests share: the real repository, menus and dialogs as a user meets them. */
fun repository() = UnitRepository(RuntimeEnvironment.getApplication())

fun saveUnit(name: String, status: Int = Unit.STATUS_ACTIVE): Unit {
    val unit = Unit(name = name, abbreviation = name.take(2), description = "$name unit")
    unit.status = status
    repository().add(unit)
    return unit
}

fun Activity.toolbarMenu() = findViewById<Toolbar>(R.id.tb_appbar_toolbar).menu

fun Activity.clickMenu(id: Int) {
    toolbarMenu().performIdentifierAction(id, 0)
    ShadowLooper.idleMainLooper()
}

/** Clicks a button of the dialog shown last, then lets its handler run. */
fun answer(button: Int) {
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
    ShadowLooper.idleMainLooper()
}

/** Starts the activity that this one asked for last, with the intent it gave. */
inline fun <reified T : Activity> Activity.started(): T {
    val intent: Intent = shadowOf(this).nextStartedActivity
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}
