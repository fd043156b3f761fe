/*
 * Lists units that match a search string and a status, with a message shown when nothing matches.
 * The search string comes from newInstance through the arguments. onResume reloads the list each
 * time the screen comes back, so changes made on the add or show screens appear. An empty search
 * gives the search menu; any other search gives the filter menu, whose active and inactive items
 * rerun the query with that status.
 */
package com.mellator.basketball.fragment.unit

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.mellator.basketball.R
import com.mellator.basketball.activity.AddActivity
import com.mellator.basketball.activity.ShowActivity
import com.mellator.basketball.adapter.UnitIndexAdapter
import com.mellator.basketball.adapter.listener.UnitIndexListener
import com.mellator.basketball.constants.FragmentType
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import com.mellator.basketball.ui.BaseFragment

class UnitIndexFragment : BaseFragment() {

    companion object {
        val TAG = "com.mellator.basketball.fragment.unit.UnitIndexFragment"

        /**
         * The default empty search selects the search menu in onCreateOptionsMenu.
         */
        fun newInstance(search: String = "") : UnitIndexFragment {
            val fragment = UnitIndexFragment()
            val bundle = Bundle()

            bundle.putString("search", search)
            fragment.arguments = bundle

            return fragment
        }
    }

    private lateinit var repository: UnitRepository
    private lateinit var adapter: UnitIndexAdapter
    /**
     * Stays empty when the argument is missing, which means no search text is applied.
     */
    private var search: String = ""

    private lateinit var fabAdd: FloatingActionButton
    private lateinit var rvList: RecyclerView
    private lateinit var llNoResult: LinearLayout

    /**
     * Set only in onCreateOptionsMenu. setFilter reads it, so it must not run before the menu is
     * created.
     */
    private lateinit var menu: Menu

    override val name: String get() = TAG

    override fun getLayout(): Int = R.layout.fragment_unit_index

    override fun initRepository() {
        this.repository = UnitRepository(activity)
    }

    override fun extractArguments() {
        arguments?.let {
            search = it.getString("search", "")
        }
    }

    override fun initialize(view: View) {
        // Builds a new repository, replacing the one created in initRepository; query uses this
        // one.
        this.repository = UnitRepository(activity)

        fabAdd = view.findViewById(R.id.fab_unit_add)

        rvList = view.findViewById(R.id.rv_unit_list)

        llNoResult = view.findViewById(R.id.ll_unit_noresult)

        // Tells the RecyclerView that adapter changes do not alter its own size.
        rvList.setHasFixedSize(true)

        rvList.addItemDecoration(
            DividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL
            )
        )

        // A tapped row opens that unit's show screen, titled with its name.
        adapter = UnitIndexAdapter(view.context, object : UnitIndexListener {
            override fun onUnitSelected(unit: Unit) {
                ShowActivity.start(activity!!, unit.name, FragmentType.UNIT, unit.id)
            }
        })
        rvList.adapter = adapter

        // The add screen is opened with the title "Add Unit" for the unit type.
        fabAdd.setOnClickListener { AddActivity.start(view.context, "Add Unit", FragmentType.UNIT) }
    }

    /**
     * Unit.QUERY_STATUS_ALL is passed unchanged to getAllByStatus as the default.
     */
    private fun query(query: String = search, status: Int = Unit.QUERY_STATUS_ALL) {
        // Each call replaces the adapter's whole list with the repository result.
        adapter.setUnit(repository.getAllByStatus(query, status))

        // With 0 items the no-result layout shows; with 1 or more it is hidden.
        llNoResult.visibility = if ((adapter.itemCount > 0)) View.GONE else View.VISIBLE
    }

    override fun onResume() {
        // Runs before super.onResume with the stored search and the all-status default.
        query()
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // Search is handed to the hosting activity's search request.
            R.id.menu_search -> activity?.onSearchRequested()
            R.id.menu_show_active -> {
                // Clears the filter icons, then lists only active units that match the current
                // search text.
                setFilter(item.itemId)
                query(status = Unit.STATUS_ACTIVE)
            }
            R.id.menu_show_inactive -> {
                setFilter(item.itemId)
                query(status = Unit.STATUS_INACTIVE)
            }
        }
        // Returns the super result for every item, including the ones handled here.
        return super.onOptionsItemSelected(item)
    }

    // Clears the check icons of both status filter entries
    private fun setFilter(menuId: Int) {
        menu.findItem(R.id.menu_show_active).icon = null
        menu.findItem(R.id.menu_show_inactive).icon = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        // A non-empty search such as "pts" inflates filter_menu; "" inflates search_menu.
        inflater.inflate(if (search.isEmpty()) R.menu.search_menu else R.menu.filter_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }
}
