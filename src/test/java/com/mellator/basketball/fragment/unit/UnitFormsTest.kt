/*
 * Walks through the unit screens as a user meets them. AddActivity, ShowActivity and EditActivity
 * are built with the extras they read, then filled and saved through their toolbar menus.
 * Confirmation dialogs are answered before the results are checked in UnitRepository. Units are
 * stored with saveUnit, and started opens the activity a screen asked for with that screen's own
 * intent, so show and edit follow each other in turn. Form rules are checked through the errors on
 * the TextInputLayouts and through the absence of any dialog.
 */
package com.mellator.basketball.fragment.unit

import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.widget.TextView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.mellator.basketball.R
import com.mellator.basketball.activity.AddActivity
import com.mellator.basketball.activity.EditActivity
import com.mellator.basketball.activity.ShowActivity
import com.mellator.basketball.answer
import com.mellator.basketball.clickMenu
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository
import com.mellator.basketball.saveUnit
import com.mellator.basketball.started
import com.mellator.basketball.toolbarMenu
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UnitFormsTest {

    /**
     * Drops the shared ORMLite helper so that each test's repository opens on that test's
     * application.
     */
    @After
    fun closeDatabase() = OpenHelperManager.setHelper(null)

    private fun openAdd(): AddActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AddActivity::class.java)
            .putExtra("ACTIVITY_TITLE", "Add Unit").putExtra("TARGET_FRAGMENT", 1)
        return Robolectric.buildActivity(AddActivity::class.java, intent).setup().get()
    }

    private fun openShow(unit: Unit): ShowActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShowActivity::class.java)
            .putExtra("ACTIVITY_TITLE", unit.name).putExtra("TARGET_FRAGMENT", 1).putExtra("model_id", unit.id)
        return Robolectric.buildActivity(ShowActivity::class.java, intent).setup().get()
    }

    private fun android.app.Activity.field(id: Int) = findViewById<TextInputLayout>(id)

    private fun android.app.Activity.fill(ids: List<Int>, vararg values: String) =
        ids.zip(values).forEach { (id, value) -> field(id).editText!!.setText(value) }

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ShowActivity.shown() = listOf(R.id.tv_unitshow_name, R.id.tv_unitshow_abb, R.id.tv_unitshow_desc, R.id.tv_unitshow_status).map { text(it) }

    /**
     * Gives the visibility of the activate item, then the inactivate item, in the current toolbar
     * menu.
     */
    private fun ShowActivity.statusItems() = listOf(R.id.menu_activate, R.id.menu_inactivate).map { toolbarMenu().findItem(it).isVisible }

    private val addFields = listOf(R.id.til_unitadd_name, R.id.til_unitadd_abb, R.id.til_unitadd_desc)
    private val editFields = listOf(R.id.til_unitedit_name, R.id.til_unitedit_abb, R.id.til_unitedit_desc)

    @Test
    fun addSavesTheUnitAfterOk() {
        val add = openAdd()
        add.fill(addFields, "Metre", "m", "length")
        add.clickMenu(R.id.menu_action_save)
        // Save asks first, and the unit is checked only after the positive answer.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Unit Saved!", ShadowToast.getTextOfLatestToast())
        val saved = repository().getAllByStatus("Metre", Unit.QUERY_STATUS_ALL).single()
        // The form's unit comes back with the three typed values and status 0.
        assertEquals(listOf("Metre", "m", "length", "0"), listOf(saved.name, saved.abbreviation, saved.description, "${saved.status}"))
    }

    @Test
    fun addAndEditWithAnUnknownFragmentCodeShowAnEmptyMenu() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(0, Robolectric.buildActivity(AddActivity::class.java, Intent(app, AddActivity::class.java)
            .putExtra("ACTIVITY_TITLE", "Add")).setup().get().toolbarMenu().size())
        assertEquals(0, Robolectric.buildActivity(EditActivity::class.java, Intent(app, EditActivity::class.java)
            .putExtra("ACTIVITY_TITLE", "Edit").putExtra("TARGET_FRAGMENT", 2)).setup().get().toolbarMenu().size())
    }

    @Test
    fun showDisplaysTheUnitWithOnlyTheStatusItemThatApplies() {
        val show = openShow(saveUnit("Metre"))
        // The abbreviation Me and the description Metre unit come from saveUnit, which keeps the
        // name's first two letters.
        assertEquals(listOf("Metre", "Me", "Metre unit", "ACTIVE"), show.shown())
        // An active unit offers only inactivate, and an inactive one offers only activate.
        assertEquals(listOf(false, true), show.statusItems())
        assertEquals(listOf(true, false), openShow(saveUnit("Gram", Unit.STATUS_INACTIVE)).statusItems())
    }

    @Test
    fun editSavesTheChangesAndTheShowScreenShowsThem() {
        val unit = saveUnit("Metre")
        val show = openShow(unit)
        show.clickMenu(R.id.menu_edit)
        // The edit screen is built from the intent the show screen started, so its fields are
        // filled from the stored unit.
        val edit = show.started<EditActivity>()
        assertEquals(listOf("Metre", "Me", "Metre unit"), editFields.map { edit.field(it).editText!!.text.toString() })
        // Only name and abbreviation are given, so the description keeps Metre unit.
        edit.fill(editFields, "Meter", "M")
        edit.clickMenu(R.id.menu_action_save)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Meter", repository().getById(unit.id).name)
        val shownAgain = edit.started<ShowActivity>()
        // The show screen is reopened with FLAG_ACTIVITY_CLEAR_TOP and reads the changed unit
        // again.
        assertTrue(shownAgain.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertEquals(listOf("Meter", "M", "Metre unit", "ACTIVE"), shownAgain.shown())
    }

    @Test
    fun deleteAfterYesRemovesTheUnitAndClosesTheScreen() {
        val unit = saveUnit("Metre")
        val show = openShow(unit)
        show.clickMenu(R.id.menu_delete)
        // No leaves the unit stored; Yes then deletes it, shows a toast and finishes the screen.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Metre", repository().getById(unit.id).name)
        show.clickMenu(R.id.menu_delete)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Unit Deleted!", ShadowToast.getTextOfLatestToast())
        assertTrue(show.isFinishing)
        assertTrue(repository().getAllByStatus("Metre", Unit.QUERY_STATUS_ALL).isEmpty())
    }

    @Test
    fun statusChangeAfterYesIsStoredAndShown() {
        val unit = saveUnit("Metre")
        val show = openShow(unit)
        show.clickMenu(R.id.menu_inactivate)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(Unit.STATUS_INACTIVE, repository().getById(unit.id).status)
        assertEquals("INACTIVE", show.text(R.id.tv_unitshow_status))
        // After the change, the menu swaps to offer activate only.
        assertEquals(listOf(true, false), show.statusItems())
    }

    @Test
    fun formsRefuseAShortNameAnEmptyAbbreviationAndANameInUse() {
        saveUnit("Metre")
        val add = openAdd()
        for ((values, error) in listOf(
            arrayOf("Me", "m") to (R.id.til_unitadd_name to "Name should be 3 characters long."),
            arrayOf("Gram", " ") to (R.id.til_unitadd_abb to "Abbreviation should not be empty."),
            arrayOf("Metre", "m") to (R.id.til_unitadd_name to "Metre is already added"))) {
            // Resetting the dialogs each round lets the null check prove that this round's save
            // opened none.
            ShadowDialog.reset()
            // Two letters are too short for a name, a lone space counts as an empty abbreviation,
            // and Metre is already stored.
            add.fill(addFields, *values)
            add.clickMenu(R.id.menu_action_save)
            assertEquals(error.second, add.field(error.first).error.toString())
            assertNull(ShadowDialog.getLatestDialog())
        }

        // This edit screen gets its unit as a parcel extra rather than by model_id.
        val edit = Robolectric.buildActivity(EditActivity::class.java, Intent(add, EditActivity::class.java)
            .putExtra("ACTIVITY_TITLE", "Edit Unit").putExtra("TARGET_FRAGMENT", 1).putExtra("parcel", saveUnit("Gram"))).setup().get()
        edit.fill(editFields, "Metre")
        edit.clickMenu(R.id.menu_action_save)
        // Renaming Gram to the stored name Metre is refused, just as on the add form.
        assertEquals("Metre is already added", edit.field(R.id.til_unitedit_name).error.toString())
        // Nothing was added or renamed, so only Metre and Gram are stored, in the order saved.
        assertEquals(listOf("Metre", "Gram"), repository().getAllByStatus("", Unit.QUERY_STATUS_ALL).map { it.name })
    }
}
