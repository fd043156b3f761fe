/*
 * Stores and looks up Unit rows through an ORMLite RuntimeExceptionDao taken from the
 * DatabaseHelper that OpenHelperManager hands out for the given context. The Repository methods
 * cast the incoming Model to Unit and return the DAO's changed-row count. The search methods build
 * a Where clause with a name LIKE match, plus an optional status test, and run it as a prepared
 * query. isInserted uses the same builder to check whether another row already holds a unit's
 * name.
 */
package com.mellator.basketball.repository

import android.content.Context
import android.util.Log
import com.mellator.basketball.database.DatabaseHelper
import com.mellator.basketball.fragment.unit.UnitIndexFragment
import com.mellator.basketball.model.Unit
import com.mellator.basketball.util.model.Model
import com.mellator.basketball.util.model.Repository
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.stmt.SelectArg
import com.j256.ormlite.stmt.Where
import java.sql.SQLException

class UnitRepository(context: Context?) : Repository {
    override fun add(model: Model?): Int {
        // A null or non-Unit model fails the cast and throws before the DAO is reached.
        return unitRuntimeDao.create(model as Unit)
    }

    override fun delete(model: Model?): Int {
        return unitRuntimeDao.delete(model as Unit)
    }

    override fun getById(id: Int): Unit {
        return unitRuntimeDao.queryForId(id)
    }

    @Throws(SQLException::class)
    override fun getAll(key: String, query: String): List<Unit> {
        val where: Where<Unit, Int> = unitRuntimeDao.queryBuilder().where()
        where.like("name", SelectArg("%$query%"))
        Log.e(UnitIndexFragment.TAG, "status ${where.prepare()}")
        return unitRuntimeDao.query(where.prepare())
    }

    /**
     * Passing Unit.QUERY_STATUS_ALL as status skips the status filter and matches on name alone;
     * an empty query matches every name.
     */
    fun getAllByStatus(query: String, status: Int): List<Unit> {
        val where: Where<Unit, Int> = unitRuntimeDao.queryBuilder().where()
        if (status != Unit.QUERY_STATUS_ALL)
            where.eq("status", status).and()
        where.like("name", SelectArg("%$query%"))
        Log.e(UnitIndexFragment.TAG, "status ${where.prepare()}")
        return unitRuntimeDao.query(where.prepare())
    }

    fun isInserted(unit: Unit): Boolean {
        val where: Where<Unit, Int> = unitRuntimeDao.queryBuilder().where()

        // An id of 0 marks a unit not yet stored, so any row with that name counts. For a stored
        // unit its own row is excluded, so saving unit 5 under its current name finds no other
        // row.
        if (unit.id.equals(0))
            where.eq("name", SelectArg("" + unit.name))
        else
            where.and(where.eq("name", SelectArg("" + unit.name)), where.ne("id", unit.id))

        val count = unitRuntimeDao.query(where.prepare()).size

        // True when any matching row exists: one other unit with the name is a duplicate.
        return count > 0
    }

    override fun edit(model: Model?): Int {
        return unitRuntimeDao.update(model as Unit)
    }

    private var unitRuntimeDao: RuntimeExceptionDao<Unit, Int>

    init {
        // RuntimeExceptionDao rethrows SQLException as a RuntimeException, so database failures in
        // the methods above surface as unchecked errors.
        unitRuntimeDao = OpenHelperManager.getHelper(context, DatabaseHelper::class.java).unitRuntimeDao
    }

}
