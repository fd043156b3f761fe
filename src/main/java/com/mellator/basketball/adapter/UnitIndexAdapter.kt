/*
 * Shows a list of Unit objects in a RecyclerView, building each row from item_unit_index and
 * filling it through UnitIndexHolder. The adapter keeps its own list; addUnit appends, setUnit
 * replaces and clearUnit empties it, and each then redraws every row. A tap on a row goes to the
 * UnitIndexListener, which must be set through the second constructor or setUnitIndexListener
 * before any tap, because reading an unset lateinit property throws.
 */
package com.mellator.basketball.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mellator.basketball.R
import com.mellator.basketball.adapter.holder.UnitIndexHolder
import com.mellator.basketball.adapter.listener.UnitIndexListener
import com.mellator.basketball.model.Unit

class UnitIndexAdapter(var context: Context) : RecyclerView.Adapter<UnitIndexHolder>() {

    /**
     * addAll copies the element references, so later changes to a caller's list only show here
     * after another add or set call.
     */
    private val list = ArrayList<Unit>()
    constructor(context: Context, unitIndexListener: UnitIndexListener) : this(context) {
        this.unitIndexListener = unitIndexListener
    }

    private lateinit var unitIndexListener : UnitIndexListener

    fun addUnit(list : List<Unit>) {
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun setUnit(list : List<Unit>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    fun clearUnit() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitIndexHolder {
        var view : View = LayoutInflater.from(context).inflate(R.layout.item_unit_index, parent, false)
        return UnitIndexHolder(view)
    }

    override fun onBindViewHolder(holder: UnitIndexHolder, position: Int) {
        val unit = list.get(position)
        holder.display(unit)

        // The click listener is replaced on every bind, so a recycled row reports the unit it
        // holds now rather than the one it held before.
        holder.itemView.setOnClickListener {
            this.unitIndexListener.onUnitSelected(unit)
        }

    }

    fun setUnitIndexListener(unitIndexListener: UnitIndexListener) {
        this.unitIndexListener = unitIndexListener
    }
}
