/*
 * Hosts one add screen chosen by a numeric code. A caller uses start to pass a title and that
 * code. onCreate sets up the toolbar, whose back arrow finishes the activity, and then shows the
 * fragment that matches the code. From then on, the shown fragment fills the options menu and
 * receives its item clicks. The activity keeps the Menu it was given and rebuilds it from the
 * current fragment in two cases: when a fragment is shown, and when the menu is first created.
 * Whichever of the two happens first, the items appear once both exist.
 */
package com.mellator.basketball.activity

import android.content.Context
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
import com.mellator.basketball.fragment.unit.UnitAddFragment
import com.mellator.basketball.ui.BaseFragment

class AddActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    lateinit var title: String
    lateinit var fragment: BaseFragment
    /**
     * Null until the system calls onCreateOptionsMenu, and inflateMenu does nothing while it is
     * null, so a fragment shown earlier only fills the menu once it arrives.
     */
    var menu: Menu? = null

    lateinit var toolbar: Toolbar
    lateinit var parcelObject: Parcelable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add)
        initialize()
    }

    private fun initialize() {
        toolbar = findViewById(R.id.tb_appbar_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener{finish()}
        title = intent.getStringExtra("ACTIVITY_TITLE")
        supportActionBar?.title = title
        // FragmentType.UNIT selects the unit add form; 0, the default when the extra is absent, or
        // any other value matches no branch, so no fragment is shown.
        showFragmentViaIntent(intent.getIntExtra("TARGET_FRAGMENT", 0))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        inflateMenu()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item goes to the fragment first; its return value is ignored, and the base class
        // decides what this method returns.
        fragment.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    private fun showFragment(fragment: BaseFragment) {
        // Stored before inflateMenu so the menu is rebuilt from this fragment rather than the
        // previous one.
        this.fragment = fragment
        inflateMenu()
        // replace removes whatever fragment is already in the container, and the fragment's name
        // becomes its tag.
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
            FragmentType.UNIT -> showFragment(UnitAddFragment.newInstance())
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        TODO("not implemented")
    }

    private fun inflateMenu() {
        if(menu != null && this::fragment.isInitialized) {
            // Cleared first so items from an earlier fragment do not remain beside the new ones.
            menu?.clear()
            fragment.onCreateOptionsMenu(menu, this.menuInflater)
        }
    }

    companion object {
        val TAG = AddActivity::class.java.name
        /**
         * The extra keys written here must match those read in initialize; modelId defaults to 0
         * and is sent under "model_id".
         */
        fun start(context: Context, title: String, fragmentType: Int, modelId: Int = 0){
            val intent = Intent(context, AddActivity::class.java)
            intent.putExtra("ACTIVITY_TITLE", title)
            intent.putExtra("TARGET_FRAGMENT", fragmentType)
            intent.putExtra("model_id", modelId)
            context.startActivity(intent)
        }
    }
}
