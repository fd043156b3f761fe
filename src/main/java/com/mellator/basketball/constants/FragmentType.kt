/*
 * Distinct integer codes 0 to 3 for the settings, unit, category and supplier fragments.
 */
package com.mellator.basketball.constants

class FragmentType {
    companion object {
        const val SETTINGS = 0
        const val UNIT = 1
        const val CATEGORY = 2
        const val SUPPLIER = 3
    }
}
