/*
 * Checks MainActivity as it first opens under Robolectric. It starts on the Dashboard title with a
 * ClockFragment in the app-bar container. The toolbar's icon button opens the navigation drawer
 * and Back closes it again. At start the activity requests the storage permissions. Each test
 * builds its own activity with setupActivity, so no state passes from one test to the next.
 */
package com.mellator.basketball.activity

import android.Manifest
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar
import android.widget.ImageButton
import com.mellator.basketball.R
import com.mellator.basketball.fragment.ClockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheDashboardAndBackClosesTheOpenDrawer() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        assertEquals("Dashboard", activity.supportActionBar!!.title)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fl_appbar_container) is ClockFragment)

        val drawer = activity.findViewById<DrawerLayout>(R.id.dl_mainactivity_layout)
        val toolbar = activity.findViewById<Toolbar>(R.id.tb_appbar_toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        // DrawerLayout slides as it draws; computeScroll moves it on as drawing would.
        val settle = { repeat(30) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); drawer.computeScroll() } }
        // Thirty rounds of 20 ms give the drawer 600 ms of looper time to finish sliding open
        // before it is checked.
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // With the drawer open, Back only closes the drawer, and the activity must not finish, as
        // the last assertion checks.
        activity.onBackPressed()
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun startingWithoutStoragePermissionsAsksForBoth() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        // Both storage permissions are expected in the one latest request, in this order: read
        // first, then write.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
    }
}
