/*
 * Edits one unit that is passed in as a parcelable argument, prefilling three text fields from it
 * and writing the trimmed field values back into the same object when Save is picked.
 * extractArguments must run before initialize, or the fields start empty and saving does nothing.
 * saveUnit copies the field values, then calls valid; only after a confirm dialog does it send the
 * unit to repository.edit. A result of exactly 1 leads to the show screen.
 */
package com.mellator.basketball.fragment.unit

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import android.support.design.widget.TextInputLayout

import com.mellator.basketball.R
import com.mellator.basketball.activity.ShowActivity
import com.mellator.basketball.constants.FragmentType
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import com.mellator.basketball.ui.BaseFragment

class UnitEditFragment: BaseFragment() {

    /**
     * Stays null if no argument was given; saveUnit then copies nothing, and valid throws.
     */
    private var unit: Unit? = null
    private lateinit var repository: UnitRepository

    private lateinit var tilName: TextInputLayout
    private lateinit var tilAbb: TextInputLayout
    private lateinit var tilDesc: TextInputLayout

    companion object {
        val TAG = "com.mellator.basketball.fragment.unit.UnitEditFragment"

        fun newInstance(unit: Unit) : UnitEditFragment {
            val fragment = UnitEditFragment()
            val bundle = Bundle()

            // The key is the class name of Unit, and extractArguments reads with the same key, so
            // the two must stay matched.
            bundle.putParcelable(Unit::class.java.name, unit)
            fragment.arguments = bundle

            return fragment
        }
    }

    override val name: String get() {
        return TAG
    }

    override fun getLayout(): Int {
        return R.layout.fragment_unit_edit
    }

    override fun initRepository() {
        this.repository = UnitRepository(this.context)
    }

    override fun extractArguments() {
        arguments?.let {
            unit = it.getParcelable(Unit::class.java.name)
        }
    }

    override fun initialize(view: View) {
        tilName = view.findViewById(R.id.til_unitedit_name)
        tilAbb = view.findViewById(R.id.til_unitedit_abb)
        tilDesc = view.findViewById(R.id.til_unitedit_desc)

        tilName.editText?.setText(unit?.name)
        tilAbb.editText?.setText(unit?.abbreviation)
        tilDesc.editText?.setText(unit?.description)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.save_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.menu_action_save -> {
                saveUnit()
            }
        }
        // The super result is returned even after Save, so this method does not itself report the
        // item as handled.
        return super.onOptionsItemSelected(item)
    }

    private fun saveUnit() {
        // Field values are copied into the unit before validation, so a rejected entry still
        // changes the object in memory.
        unit?.run {
            this.name = tilName.editText?.text.toString().trim()
        }

        unit?.run {
            this.abbreviation = tilAbb.editText?.text.toString().trim()
        }

        unit?.run {
            this.description = tilDesc.editText?.text.toString().trim()
        }

        // Nothing is written until the user confirms; No only closes the dialog.
        if (valid(unit)) {
            AlertDialog.Builder(activity)
                .setTitle("Save?")
                .setMessage("Do you want to save this unit?")
                .setPositiveButton("Ok") {
                        _, _ ->
                    val result = repository.edit(unit)

                    // Only a result of exactly 1 shows the toast and goes back to the show screen,
                    // which clearTop starts anew with the new values; any other count is silent.
                    if (result == 1) {
                        Log.e(TAG, unit.toString())
                        Toast.makeText(context, "Unit Updated!", Toast.LENGTH_LONG).show()
                        unit?.let { ShowActivity.start(activity!!, it.name, FragmentType.UNIT, it.id, true) }
                    }
                }
                .setNegativeButton("No")
                { d, _ ->
                    d.dismiss()
                }
                .show()
        }
    }

    /**
     * Runs three checks in order: name length, non-empty abbreviation, then duplicate. The first
     * one that fails puts its message on its field, focuses it and returns false. For example,
     * "ab" fails because its length is 2 and 2 < 3, while "abc" goes on to the next check.
     */
    private fun valid(unit: Unit?): Boolean {
        tilName.error = null

        // A null unit or a null name throws here instead of returning false.
        val name: String = unit?.name ?: throw NullPointerException()

        if (name.isEmpty() || name.length < 3) {
            tilName.error = "Name should be 3 characters long."
            tilName.requestFocus()
            return false
        }

        // The abbreviation error is cleared only once the name passes, so an earlier abbreviation
        // message stays while the name is still too short.
        tilAbb.error = null

        if (unit!!.abbreviation.isEmpty()) {
            tilAbb.error = "Abbreviation should not be empty."
            tilAbb.requestFocus()
            return false
        }

        // A true from the repository is reported on the name field. The message uses the field's
        // untrimmed text.
        if (repository.isInserted(unit)) {
            tilName.error = null
            tilName.error = "${tilName.editText?.text.toString()} is already added"
            tilName.requestFocus()
            return false
        }

        return true
    }
}
