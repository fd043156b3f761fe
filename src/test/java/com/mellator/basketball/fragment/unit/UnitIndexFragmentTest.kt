/*
 * Checks the units list that MainActivity shows once Units is picked in the navigation drawer. It
 * covers row texts and status colours, the empty state and its refresh on resume, and the intents
 * that a row tap and the add button start. It also covers search and its status filter. openUnits
 * opens the list, rows reads each bound row view, and started builds SearchActivity from the
 * search intent.
 */
package com.mellator.basketball.fragment.unit

import android.app.SearchManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.mellator.basketball.R
import com.mellator.basketball.activity.AddActivity
import com.mellator.basketball.activity.MainActivity
import com.mellator.basketball.activity.SearchActivity
import com.mellator.basketball.activity.ShowActivity
import com.mellator.basketball.clickMenu
import com.mellator.basketball.model.Unit
import com.mellator.basketball.saveUnit
import com.mellator.basketball.started
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UnitIndexFragmentTest {

    @After
    fun closeDatabase() = OpenHelperManager.setHelper(null)

    /**
     * A controller can be passed in, so a test can keep it to pause and resume the same activity
     * later.
     */
    private fun openUnits(controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java)): MainActivity {
        val activity = controller.setup().get()
        activity.findViewById<NavigationView>(R.id.nav_view_mainactivity).menu.performIdentifierAction(R.id.nav_units, 0)
        // Idling lets the drawer's selection take effect, so the units fragment is shown before
        // the test looks at it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    private fun rows(activity: android.app.Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rv_unit_list)
        // A view holder exists only for a laid-out row, so every row must fit on screen or the !!
        // fails.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun drawerOpensTheUnitsWithTheirStatusTags() {
        saveUnit("Metre")
        saveUnit("Gram", Unit.STATUS_INACTIVE)
        val activity = openUnits()
        assertEquals("Units", activity.supportActionBar!!.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_unit_noresult).visibility)
        val rows = rows(activity)
        assertEquals(listOf("Metre", "Gram"), rows.map { text(it, R.id.tv_unit_name) })
        // Me is the first two letters of Metre, and Gram unit is the description that saveUnit
        // gives Gram.
        assertEquals(listOf("Me", "Gram unit"), listOf(text(rows[0], R.id.tv_unit_abb), text(rows[1], R.id.tv_unit_desc)))
        assertEquals(listOf("ACTIVE", "INACTIVE"), rows.map { text(it, R.id.tv_unit_status) })
        val colours = rows.map { (it.findViewById<View>(R.id.tv_unit_status).background as ColorDrawable).color }
        // Status tags are compared by resolved colour value: colorActive for the active row,
        // colorInActive for the inactive one.
        assertEquals(listOf(R.color.colorActive, R.color.colorInActive).map { activity.getColor(it) }, colours)
    }

    @Test
    fun noUnitsShowsTheEmptyStateAndTheListRefreshesOnResume() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val activity = openUnits(controller)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_unit_noresult).visibility)
        saveUnit("Litre")
        // The Litre unit saved after opening appears after pause and resume, and the empty state
        // is hidden again.
        controller.pause().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_unit_noresult).visibility)
        assertEquals("Litre", text(rows(activity)[0], R.id.tv_unit_name))
    }

    @Test
    fun aTappedRowOpensItsUnitAndTheAddButtonTheAddForm() {
        val unit = saveUnit("Metre")
        val activity = openUnits()
        rows(activity)[0].performClick()
        val show = shadowOf(activity).nextStartedActivity
        assertEquals(ShowActivity::class.java.name, show.component!!.className)
        // The row's unit id travels as model_id and its name as the title; a 0 here would mean the
        // extra is missing.
        assertEquals(unit.id, show.getIntExtra("model_id", 0))
        assertEquals("Metre", show.getStringExtra("ACTIVITY_TITLE"))

        activity.findViewById<View>(R.id.fab_unit_add).performClick()
        val add = shadowOf(activity).nextStartedActivity
        assertEquals(AddActivity::class.java.name, add.component!!.className)
        // The add button asks AddActivity for form code 1, the unit form.
        assertEquals(1, add.getIntExtra("TARGET_FRAGMENT", 0))
    }

    @Test
    fun searchListsTheMatchingUnitsAndTheFilterNarrowsThemByStatus() {
        saveUnit("Metre")
        saveUnit("Millimetre", Unit.STATUS_INACTIVE)
        saveUnit("Gram")
        val activity = openUnits()
        activity.startActivity(Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "metre"))
        // The search intent names no class, and started builds SearchActivity with it.
        val search = activity.started<SearchActivity>()
        assertEquals("metre", search.supportActionBar!!.title)
        // The query metre matches Metre and Millimetre, whatever their case or status, and leaves
        // Gram out.
        assertEquals(listOf("Metre", "Millimetre"), rows(search).map { text(it, R.id.tv_unit_name) })

        // The status menu items narrow the same results: inactive keeps Millimetre, and active
        // keeps Metre.
        search.clickMenu(R.id.menu_show_inactive)
        assertEquals(listOf("Millimetre"), rows(search).map { text(it, R.id.tv_unit_name) })
        search.clickMenu(R.id.menu_show_active)
        assertEquals(listOf("Metre"), rows(search).map { text(it, R.id.tv_unit_name) })
    }
}
