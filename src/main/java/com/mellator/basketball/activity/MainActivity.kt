/*
 * Runs the main screen, with a toolbar, a navigation drawer and one content fragment at a time in
 * the app-bar container, starting with the clock fragment. The current fragment is held in
 * `fragment`. The options menu captured in onCreateOptionsMenu lets inflateMenu rebuild the items
 * from whichever fragment is current, and item selections are forwarded to that fragment.
 * showFragment can run before the menu exists; inflateMenu then does nothing, and
 * onCreateOptionsMenu fills the menu later. Search intents started from here carry the current
 * fragment's name, so the search screen knows which fragment to show.
 */
package com.mellator.basketball.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import com.mellator.basketball.R
import com.mellator.basketball.fragment.ClockFragment
import com.mellator.basketball.fragment.unit.UnitIndexFragment
import com.mellator.basketball.ui.BaseFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    companion object {
        val TAG: String = MainActivity::class.java.name
    }

    /**
     * Fragment currently shown; it is compared by name to skip redundant replacements, asked to
     * build the menu and named in search intents.
     */
    private  var fragment: BaseFragment? = null
    /**
     * Stays null until the system calls onCreateOptionsMenu, so any inflateMenu call before that
     * returns early.
     */
    private  var menu: Menu? = null
    private  var toolbar: Toolbar? = null
    private  var toggle: ActionBarDrawerToggle? = null
    private  var drawer: DrawerLayout? = null
    private  var navigationView: NavigationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initialize()
    }

    private fun initialize() {
        //setup top toolbar
        this.toolbar = findViewById(R.id.tb_appbar_toolbar)
        setSupportActionBar(toolbar)

        //setup drawer
        this.drawer = findViewById(R.id.dl_mainactivity_layout)
        this.toggle = ActionBarDrawerToggle(
            this, drawer, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close)
        // syncState matches the toolbar's drawer indicator to the drawer's current state, and
        // registering the toggle as a listener keeps the indicator following the drawer as it
        // slides.
        toggle!!.syncState()
        drawer!!.addDrawerListener(toggle!!)

        //setup navigation
        this.navigationView = findViewById(R.id.nav_view_mainactivity)
        navigationView!!.setNavigationItemSelectedListener(this)

        //setup dashboard
        showFragment(ClockFragment.newInstance(), R.string.toolbar_dashboard)

        copyDatabase()
    }


    override fun onBackPressed() {
        // While the drawer is open, back only closes the drawer and does not leave the activity.
        if (drawer!!.isDrawerOpen(GravityCompat.START)) {
            drawer!!.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        inflateMenu()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onSearchRequested(): Boolean {
        return super.onSearchRequested()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The current fragment sees every item first; the return value comes from the superclass
        // whatever the fragment does.
        fragment?.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the screen of the chosen drawer item, then closes the drawer; every item is reported
     * as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem) : Boolean {
        when (item.itemId) {
            R.id.nav_dashboard -> showFragment(ClockFragment.newInstance(), R.string.toolbar_dashboard)
            R.id.nav_units -> showFragment(UnitIndexFragment.newInstance(), R.string.toolbar_units)
        }
        drawer!!.closeDrawer(GravityCompat.START)
        return true
    }

    private fun showFragment(fragment: BaseFragment) {
        // A fragment is replaced only when none is shown or the names differ; calling again with
        // another ClockFragment instance leaves the shown one in place and drops the new instance.
        if (this.fragment == null || (this.fragment!!.name != fragment.name)) {
            this.fragment = fragment
            // fragment is assigned before inflateMenu so the menu is built from the incoming
            // fragment, not the outgoing one.
            inflateMenu()

            supportFragmentManager.beginTransaction().replace(
                R.id.fl_appbar_container,
                fragment,
                fragment.name
            ).commit()
        }
    }

    private fun showFragment(fragment: BaseFragment, fragmentTitle:Int) {
        // The title changes even when the name check in showFragment skips the replacement.
        supportActionBar?.setTitle(fragmentTitle)
        this.showFragment(fragment)
    }

    private fun inflateMenu() {
        if (this.menu == null) return

        // Clearing first stops items from the previous fragment from piling up; with no fragment
        // the menu stays empty.
        menu?.clear()
        fragment?.onCreateOptionsMenu(this.menu, menuInflater)
    }

    private fun copyDatabase() {
        Log.e(TAG, "copyDatabase")
        // If either storage permission is missing, both are requested and the method returns
        // without copying, and nothing here copies after the grant. Otherwise the app's database
        // file is copied to the root of external storage only when that storage is writable and
        // the source exists. Any exception is printed and swallowed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
            Log.e(TAG, "checkSelfPermission")
            // request permission
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 1
            )

        } else {
            Log.e(TAG, "try")
            try {
                val sd = Environment.getExternalStorageDirectory()
                if (sd.canWrite()) {
                    Log.e(TAG, "sd.canWrite()")
                    val currentDBPath = "/data/data/" + this.packageName + "/databases/smartshop.db"
                    val currentDB = File(currentDBPath)
                    val backupDB = File(sd, "smartshop.db")
                    if (currentDB.exists()) {
                        Log.e(TAG, "currentDB.exists()")
                        val src = FileInputStream(currentDB).channel
                        val dst = FileOutputStream(backupDB).channel
                        // Copies src.size() bytes into dst starting at position 0, overwriting an
                        // earlier copy of the file.
                        dst.transferFrom(src, 0, src.size())
                        src.close()
                        dst.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun startActivity(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action) {
            // Under TARGET_FRAGMENT, SearchActivity reads this name to choose its fragment; it is
            // null when no fragment is shown.
            intent.putExtra("TARGET_FRAGMENT", fragment?.name) //store Search Fragment info
        }
        super.startActivity(intent)
    }
}
