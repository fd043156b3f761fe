/*
 * Declares data-access operations on Model values; the add, edit and delete methods accept null
 * and return an Int.
 */
package com.mellator.basketball.util.model

import java.sql.SQLException

interface Repository {
    fun getById(id: Int): Model
    fun add(model: Model?): Int
    fun edit(model: Model?): Int
    fun delete(model: Model?): Int
    /**
     * Only getAll declares SQLException, so Java callers must handle it.
     */
    @Throws(SQLException::class)
    fun getAll(key: String,query: String): List<Model>
}
