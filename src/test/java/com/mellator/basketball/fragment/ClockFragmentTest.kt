/*
 * Drives the ClockFragment on MainActivity's dashboard by clicking its views, then checks the
 * texts and play icon it shows. Time moves only through pass, which advances the system clock and
 * runs the posted GameManager once, so each reading follows from the milliseconds passed. Game and
 * shot-clock times are set in TimeSetterDialog, opened from the more menu by gameMenu and filled
 * by setTime. Media player states show when a buzzer sounds and whether both players are released
 * when GameActivity closes.
 */
package com.mellator.basketball.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.mellator.basketball.R
import com.mellator.basketball.answer
import com.mellator.basketball.activity.GameActivity
import com.mellator.basketball.activity.MainActivity
import com.mellator.basketball.dialog.TimeSetterDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClockFragmentTest {

    private lateinit var activity: MainActivity
    private lateinit var clock: ClockFragment

    @Before
    fun startDashboard() {
        // Every media source reports a 500 ms length and no preparation delay, so the game and
        // shot-clock players can reach STARTED where the tests check them.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(500, 0) }
        activity = Robolectric.setupActivity(MainActivity::class.java)
        clock = activity.supportFragmentManager.findFragmentById(R.id.fl_appbar_container) as ClockFragment
    }

    private fun click(id: Int, times: Int = 1) = repeat(times) { activity.findViewById<View>(id).performClick() }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Compares the play view's drawable by the resource id it was made from: ic_play while
     * stopped, ic_pause while running.
     */
    private fun playImage() = shadowOf(activity.findViewById<ImageView>(R.id.iv_clock_play).drawable).createdFromResId

    /**
     * Lets ms pass. GameManager posts itself again at once, so the looper would never idle while
     * the clock runs: the posted GameManager is run here as the looper would run it.
     */
    private fun pass(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        val manager = clock.gameManager!!
        // While paused nothing is posted, so only system time moves and the shown times stay, as
        // the 5000 ms passed after pausing show. One run covers all of ms: 18501 ms in a single
        // call empties the game clock, so the manager works from elapsed time rather than counting
        // its runs.
        if (manager.handler.hasCallbacks(manager)) {
            manager.handler.removeCallbacks(manager)
            manager.run()
        }
    }

    private fun gameMenu(item: Int) {
        click(R.id.iv_clock_more)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly with the popup's own item, as a tap on that item would
        // reach it.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
    }

    private fun setTime(item: Int, min: String?, sec: String, button: Int = R.id.btn_time_setter_save) {
        gameMenu(item)
        val dialog = ShadowDialog.getLatestDialog() as TimeSetterDialog
        val minutes = dialog.findViewById<EditText>(R.id.et_time_setter_min)
        // A null min means the shot-clock dialog, whose minutes field is hidden; any other value
        // means the game-time dialog, which shows it.
        assertEquals(if (min == null) View.GONE else View.VISIBLE, minutes.visibility)
        minutes.setText(min)
        dialog.findViewById<EditText>(R.id.et_time_setter_sec).setText(sec)
        dialog.findViewById<View>(button).performClick()
        // Save and cancel must both close the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun scoresCountUpAndDownButNeverBelowZero() {
        click(R.id.btn_clock_homescoreplus, 3)
        click(R.id.btn_clock_homescoreminus)
        click(R.id.btn_clock_awayscoreplus)
        // Home goes 3 up and 1 down to give 2. Away goes 1 up, then 2 down, and stops at 0 instead
        // of -1.
        click(R.id.btn_clock_awayscoreminus, 2)
        assertEquals("2", text(R.id.tv_clock_homescore))
        assertEquals("0", text(R.id.tv_clock_awayscore))
        click(R.id.btn_clock_awayscoreplus)
        assertEquals("1", text(R.id.tv_clock_awayscore))
    }

    @Test
    fun foulsCountUpAndDownButNeverBelowZero() {
        click(R.id.btn_clock_homefoulplus, 2)
        // A minus at zero leaves away fouls at 0, so the plus that follows gives 1.
        click(R.id.btn_clock_awayfoulminus)
        click(R.id.btn_clock_awayfoulplus)
        assertEquals("2", text(R.id.tv_clock_homefouls))
        assertEquals("1", text(R.id.tv_clock_awayfouls))
        click(R.id.btn_clock_homefoulminus, 3)
        assertEquals("0", text(R.id.tv_clock_homefouls))
    }

    @Test
    fun periodStartsAtOneAndStopsAtZero() {
        assertEquals("1", text(R.id.tv_clock_period))
        click(R.id.btn_clock_p1p, 2)
        assertEquals("3", text(R.id.tv_clock_period))
        // From 3, five minus clicks stop at 0 rather than going on to -2.
        click(R.id.btn_clock_m1p, 5)
        assertEquals("0", text(R.id.tv_clock_period))
        click(R.id.btn_clock_p1p)
        assertEquals("1", text(R.id.tv_clock_period))
    }

    @Test
    fun playRunsAndPausesTheGameClockWhichStopsWithASoundAtZero() {
        assertEquals(R.drawable.ic_play, playImage())
        click(R.id.iv_clock_play)
        assertEquals(R.drawable.ic_pause, playImage())
        pass(1000)
        // From 12:00.0, one second leaves 11:59.
        assertEquals("11:59", text(R.id.tv_clock_time))
        click(R.id.iv_clock_play)
        assertEquals(R.drawable.ic_play, playImage())
        pass(5000)
        assertEquals("11:59", text(R.id.tv_clock_time))
        // The manager's own strings keep tenths: the game at 11:59.0, and the shot clock at 23.0,
        // one second down from 24.
        assertEquals("11:59.0 23.0", "${clock.gameManager!!.getPeriodAsString()} ${clock.gameManager!!.getShotAsString()}")

        // Empty minutes and 20 seconds set the game clock to 20 s.
        setTime(R.id.nav_game_set_time, "", "20")
        click(R.id.iv_clock_play)
        pass(1000)
        pass(500)
        // 1000 + 500 ms taken from 20 s leaves 18.5.
        assertEquals("18.5", text(R.id.tv_clock_time))
        // 18501 ms is 1 ms more than is left, so the clock ends at 00.0, the game player starts
        // its sound and the icon turns back to play.
        pass(18501)
        assertEquals("00.0", text(R.id.tv_clock_time))
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clock.mpGame).state)
        assertEquals(R.drawable.ic_play, playImage())
        pass(1000)
        assertEquals("00.0", text(R.id.tv_clock_time))
    }

    @Test
    fun shotClockRunsOutWithASoundAndPausesTheGame() {
        click(R.id.iv_clock_play)
        pass(10000)
        // Ten seconds take the shot clock from 24.0 to 14.0 while the game runs.
        assertEquals("14.0", text(R.id.tv_clock_shotclock))
        click(R.id.btn_clock_24S)
        assertEquals("24.0", text(R.id.tv_clock_shotclock))
        // After a fresh 24.0, 24001 ms runs it 1 ms past zero: it shows 0, starts its own player
        // and pauses the game.
        pass(24001)
        assertEquals("0", text(R.id.tv_clock_shotclock))
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(clock.mpShotClock).state)
        assertEquals(R.drawable.ic_play, playImage())
        pass(5000)
        // 12:00 less 10000 and 24001 ms is 11:25.999, shown as 11:25; the 5000 ms passed while
        // paused are not counted.
        assertEquals("11:25", text(R.id.tv_clock_time))
        click(R.id.btn_clock_12S)
        assertEquals("12.0", text(R.id.tv_clock_shotclock))
    }

    @Test
    fun shotClockResetLongerThanTheGameTimeLeftIsRefused() {
        setTime(R.id.nav_game_set_time, "0", "20")
        click(R.id.iv_clock_play)
        pass(1000)
        // With 0:20 set and one second run, 19 s are left, so the 24 s reset is not taken and the
        // shot clock reads 0; 12 s fits, so that reset is taken.
        click(R.id.btn_clock_24S)
        pass(100)
        assertEquals("0", text(R.id.tv_clock_shotclock))
        click(R.id.btn_clock_12S)
        assertEquals("12.0", text(R.id.tv_clock_shotclock))
    }

    @Test
    fun moreMenuSetsTheGameAndShotClocksAndCancelKeepsThem() {
        setTime(R.id.nav_game_set_time, "5", "")
        assertEquals("5:00.0", text(R.id.tv_clock_time))
        setTime(R.id.nav_game_set_shot, null, "14")
        assertEquals("14.0", text(R.id.tv_clock_shotclock))
        // Cancel keeps the 5:00.0 set before, not 1:01.
        setTime(R.id.nav_game_set_time, "1", "1", R.id.btn_time_setter_cancel)
        assertEquals("5:00.0", text(R.id.tv_clock_time))
        click(R.id.iv_clock_play)
        pass(2000)
        // Two seconds take both clocks down: 5:00 to 4:58 and 14.0 to 12.0.
        assertEquals("4:58", text(R.id.tv_clock_time))
        assertEquals("12.0", text(R.id.tv_clock_shotclock))

        // Setting the shot clock while running pauses the game, so play is clicked again before
        // more time passes.
        setTime(R.id.nav_game_set_shot, null, "10")
        assertEquals(R.drawable.ic_play, playImage())
        click(R.id.iv_clock_play)
        pass(1000)
        assertEquals("4:57", text(R.id.tv_clock_time))
        // One more second gives 4:57, with the shot clock padded to two digits as 09.0.
        assertEquals("09.0", text(R.id.tv_clock_shotclock))
    }

    @Test
    fun resetGameAsksFirstAndYesPutsEveryValueBack() {
        click(R.id.btn_clock_homescoreplus, 2)
        click(R.id.btn_clock_awayfoulplus)
        click(R.id.btn_clock_p1p)
        click(R.id.iv_clock_play)
        pass(3000)

        gameMenu(R.id.nav_game_reset)
        // No keeps every value, including the 11:57 left after three seconds.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("2", text(R.id.tv_clock_homescore))
        assertEquals("11:57", text(R.id.tv_clock_time))

        gameMenu(R.id.nav_game_reset)
        // Yes sets scores and fouls to 0, the period to 1 and the clocks to 12:00.0 and 24.0, and
        // stops the clock.
        answer(DialogInterface.BUTTON_POSITIVE)
        listOf(R.id.tv_clock_homescore, R.id.tv_clock_awayscore, R.id.tv_clock_homefouls, R.id.tv_clock_awayfouls)
            .forEach { assertEquals("0", text(it)) }
        assertEquals("1", text(R.id.tv_clock_period))
        assertEquals("12:00.0", text(R.id.tv_clock_time))
        assertEquals("24.0", text(R.id.tv_clock_shotclock))
        assertEquals(R.drawable.ic_play, playImage())
    }

    @Test
    fun gameActivityShowsTheClockOnAScreenOfItsOwnAndStopsItWhenClosed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameActivity::class.java)
        val screen = Robolectric.buildActivity(GameActivity::class.java, intent).setup()
        assertEquals("Dashboard", screen.get().supportActionBar!!.title)
        // GameActivity holds its own ClockFragment in fl_game_fragment, under the same Dashboard
        // title.
        val shown = screen.get().supportFragmentManager.findFragmentById(R.id.fl_game_fragment) as ClockFragment
        assertEquals("12:00.0", shown.tvTime!!.text.toString())
        shown.ivPlay!!.performClick()
        // Destroying the screen after play must remove the manager's posted run and take both
        // media players to END.
        screen.destroy()
        assertFalse(shown.gameManager!!.handler.hasCallbacks(shown.gameManager!!))
        assertEquals(listOf(ShadowMediaPlayer.State.END, ShadowMediaPlayer.State.END), listOf(shown.mpGame, shown.mpShotClock).map { shadowOf(it).state })
    }
}
