/*
 * Shows search results from a search intent. initialize reads the query and the TARGET_FRAGMENT
 * name that MainActivity attached, then doSearch puts the query in the toolbar title. When the
 * target is UnitIndexFragment it hosts a UnitIndexFragment built with the query. The options menu
 * is rebuilt from the hosted fragment and item selections are forwarded to it, as in MainActivity.
 */
package com.mellator.basketball.activity

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.mellator.basketball.R
import com.mellator.basketball.fragment.unit.UnitIndexFragment
import com.mellator.basketball.ui.BaseFragment

class SearchActivity : AppCompatActivity() {

    companion object {
        val TAG = "com.mellator.basketball.activity.SearchActivity"
    }

    lateinit var toolbar: Toolbar
    private var fragment: BaseFragment? = null
    private var menu: Menu? = null

    lateinit var target: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initialize()
    }

    private fun initialize() {
        //setup top toolbar
        this.toolbar = findViewById(R.id.tb_appbar_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar's up arrow finishes this activity and returns to the launching screen.
        toolbar.setNavigationOnClickListener { finish() }

        //setup search
        target = intent.getStringExtra("TARGET_FRAGMENT")
        doSearch(getSearch())
    }

    private fun getSearch() : String {
        // Any intent that isn't ACTION_SEARCH yields an empty query.
        return if (Intent.ACTION_SEARCH == this.intent.action) {
            this.intent.getStringExtra(SearchManager.QUERY)
        } else {
            ""
        }
    }

    private fun doSearch(searchQuery: String) {
        supportActionBar?.title = searchQuery
        // Any other target shows no fragment, only the query as the title.
        if (target == UnitIndexFragment.TAG ) {
            this.showFragment(UnitIndexFragment.newInstance(searchQuery))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        this.menu = menu
        this.inflateMenu()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        fragment?.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    private fun showFragment(fragment: BaseFragment) {
        // Same-name guard as in MainActivity: a fragment whose name matches the shown one is not
        // swapped in.
        if (this.fragment == null || (this.fragment!!.name != fragment.name)) {
            this.fragment = fragment
            this.inflateMenu()
            supportFragmentManager.beginTransaction().replace(
                R.id.fl_appbar_container,
                fragment,
                fragment.tag
            ).commit()
        }
    }

    private fun inflateMenu() {
        if (this.menu == null) return

        menu?.clear()
        // Clears the menu and lets the hosted fragment add its items; it stays empty if no
        // fragment is hosted.
        fragment?.onCreateOptionsMenu(this.menu, menuInflater)
    }
}
