/*
 * Opens smartshop.db at version 1 through OrmLite, with table settings from the raw
 * database_config resource, and gives out DAOs for Unit. onCreate makes the Unit table when the
 * database is first created. A failure there is printed and not rethrown. onUpgrade contains no
 * steps.
 */
package com.mellator.basketball.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.mellator.basketball.R
import com.mellator.basketball.model.Unit
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.RuntimeExceptionDao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

class DatabaseHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null,
        DATABASE_VERSION, R.raw.database_config) {

    companion object {
        val DATABASE_NAME = "smartshop.db"
        val DATABASE_VERSION = 1
    }

    /**
     * Both DAOs are built when the helper is constructed. unitDao's methods throw SQLException,
     * while unitRuntimeDao rethrows such failures as RuntimeException.
     */
    var unitDao: Dao<Unit, Int> = getDao(Unit::class.java)
    var unitRuntimeDao: RuntimeExceptionDao<Unit, Int> = getRuntimeExceptionDao(Unit::class.java)

    private var units : List<Unit> = ArrayList()

    /**
     * Android calls this only when the database file does not yet exist.
     */
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource,Unit::class.java)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {

    }


}
