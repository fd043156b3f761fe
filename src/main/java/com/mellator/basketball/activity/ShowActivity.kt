/*
 * Shows one model's detail screen. The companion start packs a title, a numeric fragment type, a
 * model id and an optional clear-top flag into an intent. initialize reads them back, sets the
 * title and passes the type to showFragmentViaIntent, which turns it into a fragment. The options
 * menu is built from that fragment, and item selections are forwarded to it.
 */
package com.mellator.basketball.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.mellator.basketball.R
import com.mellator.basketball.constants.FragmentType
import com.mellator.basketball.fragment.unit.UnitShowFragment
import com.mellator.basketball.ui.BaseFragment

class ShowActivity : AppCompatActivity() {

    companion object {
        val TAG = "com.mellator.basketball.activity.ShowActivity"

        /**
         * modelId defaults to 0. With clearTop, an existing ShowActivity in the task has the
         * activities above it cleared and receives the intent.
         */
        fun start(activity: Activity, title: String, fragmentType: Int, modelId:Int = 0,
                  clearTop: Boolean = false) {
            val intent = Intent(activity, ShowActivity::class.java)
            intent.putExtra("ACTIVITY_TITLE", title)
            intent.putExtra("TARGET_FRAGMENT", fragmentType)
            intent.putExtra("model_id", modelId)
            if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
        }
    }

    lateinit var toolbar: Toolbar
    /**
     * Assigned only by showFragment; reading this lateinit property before that, as inflateMenu
     * and onOptionsItemSelected do, throws.
     */
    lateinit var fragment: BaseFragment

    var menu: Menu? = null

    lateinit var title: String
    lateinit var parcelObject: Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show)
        initialize()
    }

    private fun initialize() {
        //setup top toolbar
        this.toolbar = findViewById(R.id.tb_appbar_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        //setup Show
        this.title = this.intent.getStringExtra("ACTIVITY_TITLE")
        supportActionBar?.setTitle(this.title)

        // A missing extra gives 0, which matches no case in showFragmentViaIntent.
        var targetFragment = this.intent.getIntExtra("TARGET_FRAGMENT", 0)
        this.showFragmentViaIntent(targetFragment)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        this.inflateMenu()
        // Always returns true so the menu is displayed, while the other activities return the
        // superclass result.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        fragment.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    private fun showFragment(fragment: BaseFragment) {
        // Unlike the other activities, there is no name check, so every call replaces the
        // fragment.
        this.fragment = fragment

        inflateMenu()

        supportFragmentManager.beginTransaction().replace(
            R.id.fl_appbar_container,
            fragment,
            fragment.name
        ).commit()
    }

    private fun showFragment(fragment: BaseFragment, fragmentTitle:Int) {
        supportActionBar?.setTitle(fragmentTitle)
        this.showFragment(fragment)
    }

    /**
     * Same as the Int overload, but with a literal title string instead of a string resource.
     */
    private fun showFragment(fragment: BaseFragment, fragmentTitle:String) {
        supportActionBar?.setTitle(fragmentTitle)
        this.showFragment(fragment)
    }

    private fun showFragmentViaIntent(targetFragment: Int) {
        when (targetFragment) {
            // Type 1 maps to UnitShowFragment for the model_id extra; for example, start(activity,
            // "Unit", 1, 42) shows UnitShowFragment.newInstance(42). A missing model_id gives 0.
            FragmentType.UNIT -> this.showFragment(
                UnitShowFragment.newInstance(
                    this.intent.getIntExtra(
                    "model_id",
                    0
                )
            ))
        }
    }

    private fun inflateMenu() {
        // The menu is rebuilt only once it exists; the fragment then adds its own items into the
        // cleared menu.
        if (this.menu != null) {
            menu?.clear()
            fragment.onCreateOptionsMenu(this.menu, menuInflater)
        }
    }
}
