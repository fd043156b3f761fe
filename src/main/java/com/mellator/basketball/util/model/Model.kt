/*
 * Declares an empty marker type that Repository methods accept and return.
 */
package com.mellator.basketball.util.model

interface Model {
}
