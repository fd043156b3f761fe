/*
 * Shows the details of one unit, looked up by the integer id that newInstance stores in the
 * fragment arguments, and lets the user edit it, delete it or switch it between active and
 * inactive from the options menu. The unit is loaded once in initialize through the repository and
 * kept in a field. Every menu action reads that field. Delete and status changes first ask for
 * confirmation in a dialog, then write through the repository. The status tag text and which of
 * the activate or inactivate items is visible are both derived from the unit's current status, so
 * they are refreshed after each successful status change.
 */
package com.mellator.basketball.fragment.unit

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.mellator.basketball.R
import com.mellator.basketball.activity.EditActivity
import com.mellator.basketball.constants.FragmentType
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import com.mellator.basketball.ui.BaseFragment

class UnitShowFragment :BaseFragment(){
    /**
     * Stays 0 when the fragment has no arguments.
     */
    private var unitId:Int = 0
    private lateinit var tvName: TextView
    private lateinit var tvAbb: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvStatus: TextView
    /**
     * Loaded by getModel. displayDetails, the menu handlers and changeMenuByStatus all read it, so
     * the unit must be loaded before any of them run.
     */
    private lateinit var unit:Unit
    private var menu:Menu? =null
    private lateinit var repository: UnitRepository

    companion object{
        val TAG: String = "com.mellator.basketball.fragment.unit.UnitShowFragment"
        fun newInstance(unit:Int): UnitShowFragment {
            val unitShowFragment = UnitShowFragment()
            val bundle = Bundle()
            // Stored under the key "id", the same key that extractArguments reads back.
            bundle.putInt("id",unit)
            unitShowFragment.arguments = bundle
            return unitShowFragment
        }
    }

    override val name: String get() {
        return TAG
    }

    override fun initRepository() {
        repository = UnitRepository(activity)
    }

    override fun extractArguments() {
        unitId = arguments?.getInt("id") ?: 0
    }

    override fun getLayout(): Int {
        return R.layout.fragment_unit_show
    }

    /**
     * Views are bound before displayDetails writes to them. getModel relies on the repository from
     * initRepository and the id from extractArguments already being set.
     */
    override fun initialize(view: View) {
        tvName = view.findViewById(R.id.tv_unitshow_name)
        tvAbb = view.findViewById(R.id.tv_unitshow_abb)
        tvDesc = view.findViewById(R.id.tv_unitshow_desc)
        tvStatus = view.findViewById(R.id.tv_unitshow_status)
        getModel()
        displayDetails()
    }

    private fun getModel() {
    unit = repository.getById(unitId)
    }

    private fun displayDetails() {
        tvName.text = unit.name
        tvAbb.text = unit.abbreviation
        tvDesc.text = unit.description
        changeStatusTag()
        changeMenuByStatus()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        this.menu = menu
        inflater.inflate(R.menu.show_menu,menu)
        changeMenuByStatus()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menu_edit -> {
               editUnit()
            }
            R.id.menu_delete -> {
                deleteUnit()
            }
            R.id.menu_inactivate -> {
                // Menu items send the target status.
                changeStatus(Unit.STATUS_INACTIVE)
            }
            R.id.menu_activate -> {
                changeStatus(Unit.STATUS_ACTIVE)
            }
        }
        // The result always comes from super, so the return value does not report whether one of
        // the branches above handled the item.
        return super.onOptionsItemSelected(item)
    }

    private fun editUnit() {
        EditActivity.start(activity!!, "Edit Unit", FragmentType.UNIT, unit)
    }

    /**
     * The delete counts as done only when repository.delete returns exactly 1. In that case the
     * hosting activity is finished. Any other count shows an error toast and keeps the screen
     * open.
     */
    private fun deleteUnit() {
        AlertDialog.Builder(context)
            .setTitle("Delete?")
            .setMessage("Do you want to delete ${unit.name}(${unit.abbreviation})?")
            .setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                run {
                    dialogInterface.dismiss()
                    if (repository.delete(unit) == 1) {
                        Toast.makeText(context, "Unit Deleted!", Toast.LENGTH_LONG).show()
                        activity!!.finish()
                    } else {
                        Toast.makeText(context, "Unable to Delete this Unit!", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            })
            .setNegativeButton("No", DialogInterface.OnClickListener { dialogInterface, i ->
                run {
                    dialogInterface.dismiss()
                }
            }).show()
    }

    private fun changeStatus(status: Int) {
        // The title and message are built from the unit's current status, not from the status
        // argument. Both always name the opposite of the current value.
        AlertDialog.Builder(context)
            .setTitle("Set as ${if (unit.status == Unit.STATUS_ACTIVE) "INACTIVE" else "ACTIVE"}?")
            .setMessage("Do you want to change the status from ${if (unit.status == Unit.STATUS_ACTIVE) "ACTIVE" else "INACTIVE"} to ${if (unit.status == Unit.STATUS_ACTIVE) "INACTIVE" else "ACTIVE"}")
            .setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->
                run{
                    dialogInterface.dismiss()
                    // The old status is saved so the in-memory unit can be reverted if the edit
                    // does not report exactly one row. For example, an ACTIVE unit set to INACTIVE
                    // whose edit returns 0 goes back to ACTIVE, and the menu and tag stay
                    // unchanged.
                    val lastStatus = unit.status
                    unit.status = status
                    if(repository.edit(unit) == 1){
                        Toast.makeText(context,"Status Updated!", Toast.LENGTH_LONG).show()
                        // Runs only after a successful edit, so the menu and the tag match the
                        // stored status.
                        changeMenuByStatus()
                        changeStatusTag()
                    }else { unit.status = lastStatus}
                }
            })
            .setNegativeButton("No",DialogInterface.OnClickListener { dialogInterface, i ->
                run{
                    dialogInterface.dismiss()
                }
            })
            .show()
    }

    /**
     * For STATUS_ACTIVE only the inactivate item is visible, and for STATUS_INACTIVE only the
     * activate item. Any other status value hides both.
     */
    private fun changeMenuByStatus() {
        // The menu is null until onCreateOptionsMenu runs, which can happen after initialize has
        // already called displayDetails; onCreateOptionsMenu then calls this again.
        if( menu != null){
            val activate = menu?.findItem(R.id.menu_activate)
            activate?.isVisible = unit.status == Unit.STATUS_INACTIVE
        }
        if( menu != null){
            val inactivate = menu?.findItem(R.id.menu_inactivate)
            inactivate?.isVisible = unit.status == Unit.STATUS_ACTIVE
        }
    }

    private fun changeStatusTag() {
        // Any status other than STATUS_ACTIVE is shown as INACTIVE.
        if (unit.status == Unit.STATUS_ACTIVE ){
            tvStatus.text = "ACTIVE"
        }else {
            tvStatus.text = "INACTIVE"
        }
    }

}
