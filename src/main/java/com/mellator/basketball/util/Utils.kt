/*
 * Shares one DecimalFormat that pads to two integer digits and keeps up to one fraction digit, so
 * 7.5 formats as 07.5 and 5.0 as 05.
 */
package com.mellator.basketball.util

import java.text.DecimalFormat

class Utils {
    companion object {
        var digit2 = DecimalFormat("00.#")
    }
}
