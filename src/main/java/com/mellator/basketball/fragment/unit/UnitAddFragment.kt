/*
 * Form screen for entering a new unit's name, abbreviation and description. The save menu action
 * builds a Unit from the trimmed fields and validates it. If it is valid, the screen asks for
 * confirmation before adding it through UnitRepository. On confirmation it shows a toast or an
 * error dialog, depending on the value add returns.
 */
package com.mellator.basketball.fragment.unit

import android.app.AlertDialog
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.mellator.basketball.R
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import com.mellator.basketball.ui.BaseFragment

class UnitAddFragment : BaseFragment() {
    companion object {
        val TAG = "com.mellator.basketball.fragment.unit.UnitAddFragment"

        /**
         * Attaches an empty Bundle, and extractArguments reads nothing from it.
         */
        fun newInstance(): UnitAddFragment {
            val fragment = UnitAddFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    private lateinit var repository: UnitRepository

    private lateinit var tilName: TextInputLayout
    private lateinit var tilAbb: TextInputLayout
    private lateinit var tilDesc: TextInputLayout

    override val name: String get() {
        return UnitAddFragment::class.java.name
    }

    override fun getLayout(): Int {
        return R.layout.fragment_unit_add
    }

    override fun initialize(view: View) {
        tilName = view.findViewById(R.id.til_unitadd_name)
        tilAbb = view.findViewById(R.id.til_unitadd_abb)
        tilDesc = view.findViewById(R.id.til_unitadd_desc)
    }

    /**
     * activity supplies the context for the repository, which saveUnit and valid both use.
     */
    override fun initRepository() {
        repository = UnitRepository(activity)
    }

    override fun extractArguments() {
    }

    /**
     * Saving does not consume the click: the result from super is returned either way.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menu_action_save) {
            saveUnit()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.save_menu, menu)
    }

    private fun saveUnit() {
        // Fields are trimmed, so input made only of spaces becomes empty and fails validation.
        val unit = Unit(
                name = tilName.editText?.text.toString().trim(),
                abbreviation = tilAbb.editText?.text.toString().trim(),
                description = tilDesc.editText?.text.toString().trim())

        if (valid(unit)) {
            AlertDialog.Builder(activity)
                    .setTitle("Save?")
                    .setMessage("Do you want to save this unit?")
                    .setPositiveButton("Ok") { di, _ ->
                        val id = repository.add(unit)
                        // A toast appears only when add returns exactly 1. Any other value opens
                        // the error dialog.
                        if (id == 1) {
                            val message = "Unit Saved!"
                            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                            Log.e(TAG, unit.toString())
                        } else{
                            displayErrorMessage("Oops!", "Something went wrong. :(")
                        }
                    }.setNegativeButton("No") { di, _ -> di.dismiss() }
                    .show()
        }
    }

    /**
     * Checks run in order and stop at the first failure. Each check sets an error and moves focus
     * to the failing field. The description is never checked.
     */
    private fun valid(unit: Unit): Boolean {
        // Each field's old error is cleared only when its check is reached. An abbreviation error
        // stays visible if the name check fails first.
        tilName.error = null
        // For example, "ab" (length 2) fails, and "abc" passes.
        if (unit.name.isEmpty() || unit.name.length < 3) {
            tilName.error = "Name should be 3 characters long."
            tilName.requestFocus()
            return false
        }

        tilAbb.error = null
        if (unit.abbreviation.isEmpty()) {
            tilAbb.error = "Abbreviation should not be empty."
            tilAbb.requestFocus()
            return false
        }

        // The duplicate check runs only after both field checks pass. Its error is shown on the
        // name field and uses the untrimmed text.
        if (repository.isInserted(unit)) {
            tilName.error = null
            tilName.error = "${tilName.editText?.text} is already added"
            tilName.requestFocus()
            return false
        }

        return true
    }

    /**
     * A single Ok button just closes the dialog.
     */
    private fun displayErrorMessage(title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("Ok") { di, _ -> di.dismiss() }.show()
    }
}
