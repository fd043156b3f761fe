/*
 * Hosts one edit screen chosen by a numeric code, together with the object to edit. A caller uses
 * start to pass a title, the code and a Parcelable. onCreate sets up a toolbar whose back arrow
 * finishes the activity, then reads the code and the object back to build the matching edit
 * fragment. That fragment fills the options menu and receives item clicks, through the same
 * Menu-holding scheme as the add screen. The menu is rebuilt whenever a fragment is shown or the
 * menu is created, and waits while either is missing.
 */
package com.mellator.basketball.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.NavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem

import com.mellator.basketball.R
import com.mellator.basketball.constants.FragmentType
import com.mellator.basketball.fragment.unit.UnitEditFragment
import com.mellator.basketball.model.Unit
import com.mellator.basketball.ui.BaseFragment

class EditActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var title: String
    lateinit var fragment: BaseFragment
    /**
     * Null until onCreateOptionsMenu runs; inflateMenu skips all work while it is null.
     */
    var menu: Menu? = null

    lateinit var toolbar: Toolbar
    lateinit var parcelObject: Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initialize()
    }

    private fun initialize() {
        toolbar = findViewById(R.id.tb_appbar_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener{finish()}
        title = intent.getStringExtra("ACTIVITY_TITLE")
        supportActionBar?.title = title
        // FragmentType.UNIT selects the unit edit form; 0, used when the extra is absent, or any
        // unknown code shows nothing.
        showFragmentViaIntent(intent.getIntExtra("TARGET_FRAGMENT", 0))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        inflateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The fragment handles the item first, but its result is discarded in favour of the base
        // class result.
        fragment.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    private fun showFragment(fragment: BaseFragment) {
        // Set before inflateMenu so the rebuilt menu reflects the new fragment.
        this.fragment = fragment
        inflateMenu()
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_appbar_container, fragment, fragment.name)
                .commit()
    }

    private fun showFragment(fragment: BaseFragment, appTitle: Int) {
        supportActionBar?.setTitle(appTitle)
        showFragment(fragment)
    }

    private fun showFragment(fragment: BaseFragment, appTitle: String) {
        supportActionBar?.title = appTitle
        showFragment(fragment)
    }

    private fun showFragmentViaIntent(targetFragment: Int) {
        when (targetFragment) {
            FragmentType.UNIT -> {
                // Reads back the object that start stored under "parcel" and hands it to the edit
                // form as a Unit.
                val unit = intent.getParcelableExtra<Unit>("parcel")
                showFragment(UnitEditFragment.newInstance(unit))
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("not implemented")
    }

    private fun inflateMenu() {
        if(menu != null && this::fragment.isInitialized) {
            // Clearing drops items left by any earlier fragment before the current one adds its
            // own.
            menu?.clear()
            fragment.onCreateOptionsMenu(menu, this.menuInflater)
        }
    }

    companion object {
        val TAG = EditActivity::class.java.name
        /**
         * For code 1 the Parcelable should be a Unit, since showFragmentViaIntent reads it back as
         * one.
         */
        fun start(activity: Activity, title: String, fragmentType: Int, parcelable: Parcelable){
            val intent = Intent(activity, EditActivity::class.java)
            intent.putExtra("ACTIVITY_TITLE", title)
            intent.putExtra("TARGET_FRAGMENT", fragmentType)
            intent.putExtra("parcel", parcelable)
            activity.startActivity(intent)
        }
    }
}
