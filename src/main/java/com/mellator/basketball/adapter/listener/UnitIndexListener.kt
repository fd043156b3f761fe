/*
 * Callback that the unit adapter calls with the Unit of the tapped row.
 */
package com.mellator.basketball.adapter.listener

import com.mellator.basketball.model.Unit

interface UnitIndexListener {
    fun onUnitSelected(unit: Unit)
}
