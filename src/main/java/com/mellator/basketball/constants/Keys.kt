/*
 * String keys for putting values into and reading them out of bundles and extras. A value must be
 * read back with the same constant it was stored under.
 */
package com.mellator.basketball.constants

/**
 * Key Constants
 */
class Keys {
    companion object {

        /** BUNDLE ARGUMENTS */
        const val ID = "id"
        const val MODEL_ID = "model_id"
        const val TITLE = "title"
        const val PARCEL = "parcel"
        const val ACTIVITY_TITLE = "ACTIVITY_TITLE"

        const val TARGET_FRAGMENT = "TARGET_FRAGMENT" // extra
        const val SEARCH = "search"
    }
}
