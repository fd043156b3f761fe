/*
 * Holds the views of one unit row, found once when the holder is built, and fills them from a Unit
 * in display. The status label reads ACTIVE only when status equals Unit.STATUS_ACTIVE. Any other
 * value, including values with no constant, shows INACTIVE. Every bind also writes the unit to the
 * log at error level under the fragment's tag.
 */
package com.mellator.basketball.adapter.holder

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.mellator.basketball.R
import com.mellator.basketball.fragment.unit.UnitIndexFragment
import com.mellator.basketball.model.Unit

class UnitIndexHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each of these ids must be present in the view passed in, since the fields are declared
     * non-null.
     */
    var tvName: TextView = itemView.findViewById(R.id.tv_unit_name)
    var tvAbb: TextView = itemView.findViewById(R.id.tv_unit_abb)
    var tvDescription: TextView = itemView.findViewById(R.id.tv_unit_desc)
    var rlLayout: RelativeLayout = itemView.findViewById(R.id.rl_unititem_layout)
    var tvStatus: TextView = itemView.findViewById(R.id.tv_unit_status)


    fun display(unit: Unit) {
        tvName.text = unit.name
        tvAbb.text = unit.abbreviation
        tvDescription.text = unit.description

        Log.e(UnitIndexFragment.TAG, unit.toString())

        if (unit.status == Unit.STATUS_ACTIVE) { // Active
            tvStatus.text = "ACTIVE"
            // Each status sets its own background, so a recycled row shows the colour of the unit
            // it now holds.
            tvStatus.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.colorActive)) // ACTIVE
        } else { // inactive
            tvStatus.text = "INACTIVE"
            tvStatus.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.colorInActive)) // INACTIVE
        }
    }

}
