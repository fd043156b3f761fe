package com.mellator.basketball.database

import com.j256.ormlite.android.apptools.OpenHelperManager
import com.mellator.basketball.model.Unit
import com.mellator.basketball.repository.UnitRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {

    @After
    fun closeDatabase() = OpenHelperManager.setHelper(null)

    @Test
    fun unitTableFromTheConfigTakesAUnitAndGivesItBack() {
        val repository = UnitRepository(RuntimeEnvironment.getApplication())
        val unit = Unit(name = "Metre", abbreviation = "m", description = "length")
        assertEquals(1, repository.add(unit))
        assertEquals(unit.toString(), repository.getById(unit.id).toString())
    }
}
