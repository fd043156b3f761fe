/*
 * Checks the ORMLite storage behind the app. A Unit goes in through UnitRepository and comes back
 * by id. Game, Player and ShotClock rows are written and read through DAOs taken from
 * DatabaseHelper. The helper is cleared after each test, so every test opens its database through
 * a new one.
 */
package com.mellator.basketball.database

import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.table.TableUtils
import com.mellator.basketball.model.Game
import com.mellator.basketball.model.Player
import com.mellator.basketball.model.ShotClock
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

    /**
     * OpenHelperManager keeps a single helper, and setting it to null makes the next test get a
     * helper for its own application.
     */
    @After
    fun closeDatabase() = OpenHelperManager.setHelper(null)

    @Test
    fun unitTableFromTheConfigTakesAUnitAndGivesItBack() {
        val repository = UnitRepository(RuntimeEnvironment.getApplication())
        val unit = Unit(name = "Metre", abbreviation = "m", description = "length")
        // add reports one row, and unit.id is read straight after it, so add must fill in the
        // generated id.
        assertEquals(1, repository.add(unit))
        // The texts are compared rather than the objects, so the match does not depend on how Unit
        // defines equals.
        assertEquals(unit.toString(), repository.getById(unit.id).toString())
    }

    @Test
    fun gamesPlayersAndShotClocksKeepTheirOwnRowsAndTimes() {
        val helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper::class.java)
        // These three tables are made here, before their DAOs are taken, while the Unit test above
        // uses its table without making it.
        listOf(Game::class.java, Player::class.java, ShotClock::class.java).forEach { TableUtils.createTable(helper.connectionSource, it) }
        val games: Dao<Game, Int> = helper.getDao(Game::class.java)
        val players: Dao<Player, Int> = helper.getDao(Player::class.java)
        val shotClocks: Dao<ShotClock, Int> = helper.getDao(ShotClock::class.java)
        games.create(Game(name = "Final", timePerPeriod = 300000L))
        players.create(Player(name = "Ann", timePerPeriod = 60000L))
        shotClocks.create(ShotClock(name = "Short", time = 14000L))
        // Each long value comes back unchanged, next to the name it was stored with.
        assertEquals(listOf("Final" to 300000L), games.queryForAll().map { it.name to it.timePerPeriod })
        assertEquals(60000L, players.queryForAll().single().timePerPeriod)
        assertEquals(14000L, shotClocks.queryForAll().single().time)
    }
}
