/*
 * Runs a game clock and a shot clock as two countdowns driven by a Runnable that keeps reposting
 * itself on a Handler. start() stamps both start times and posts run(). Each pass of run()
 * subtracts the uptime elapsed since those stamps from the gameTime and shotClock totals and sends
 * formatted text to the RunnableCallBack. pause() folds what is left back into the totals, so a
 * later start() resumes from there.
 */
package com.mellator.basketball.util

import android.os.Handler
import android.os.SystemClock

class GameManager(var callback: RunnableCallBack) : Runnable {

    /**
     * Uptime stamps set by start(), and by resetShotClock() for the shot clock; run() measures
     * elapsed time from them.
     */
    var gameStartTime: Long = 0
    var shotStartTime: Long = 0
    var gameTimeInMils: Long = 0
    var shotTimeInMils: Long = 0
    var gameSwapBuff: Long = 0
    var shotSwapBuff: Long = 0
    var shotLaps: Long = 0
    var periodLaps: Long = 0
    /**
     * Totals in milliseconds that the countdowns subtract from: 720000 is 12 minutes and 24000 is
     * 24 seconds. pause() overwrites them with the time remaining.
     */
    var gameTime: Long = 720000L
    var shotClock: Long = 24000L
    var gameRemaining: Long = 0
    var shotClockRemaining: Long = 0
    /**
     * Handler() binds to the Looper of the constructing thread, so run() and its callbacks execute
     * on that thread.
     */
    var handler = Handler()
    var willAlarmShot = true

    override fun run() {

        gameTimeInMils = SystemClock.uptimeMillis() - gameStartTime
        shotTimeInMils = SystemClock.uptimeMillis() - shotStartTime

        // Laps are the buffer plus the time since the last stamp; this class only ever sets the
        // buffers to 0.
        periodLaps = gameSwapBuff + gameTimeInMils
        shotLaps = shotSwapBuff + shotTimeInMils

        gameRemaining = gameTime - periodLaps
        shotClockRemaining = shotClock - shotLaps

        // the shot clock shows 0 once expired or when it exceeds the remaining game time
        var shotClockText = formatNumer(shotClockRemaining)
        if (shotClockRemaining < 0)
            shotClockText = "0"
        else if (shotClockRemaining > gameRemaining)
            shotClockText = "0"

        callback.onRun(formatNumer(gameRemaining), shotClockText)

        // Checked before game expiry. willAlarmShot is cleared here and set again only by
        // resetShotClock(), so the shot alarm stops the loop once per arming. After that, only
        // game expiry ends the loop.
        if (shotClockRemaining < 0 && willAlarmShot) {
            willAlarmShot = false
            callback.onShotExpr()
        } else if (gameRemaining < 0)
            callback.onGameExpr()
        else {
            // A delay of 0 queues the next pass behind pending messages, so the display refreshes
            // as often as the looper allows.
            handler.postDelayed(this, 0)
        }
    }

    /**
     * Besides answering, this fires the matching expiry callback when a clock has already run out,
     * so start() after an expiry reports it again instead of restarting.
     */
    fun isGameResumable(): Boolean {
        if (willAlarmShot && shotClockRemaining < 0) {
            callback.onShotExpr()
            return false
        } else if (gameRemaining < 0) {
            callback.onGameExpr()
            return false
        } else {
            return true
        }
    }

    fun start() {
        if (isGameResumable()) {
            // Both stamps restart at now because pause() has already moved the elapsed time into
            // gameTime and shotClock.
            gameStartTime = SystemClock.uptimeMillis()
            shotStartTime = SystemClock.uptimeMillis()
            handler.postDelayed(this, 0)
        }
    }

    fun resetGameTime(time: Long) {
        gameSwapBuff = 0
        gameRemaining = time
        gameTime = time
    }

    /**
     * A new shot clock is accepted only if shorter than the remaining game time.
     */
    fun resetShotClock(shot: Long): Boolean {
        var result = false
        if (shot < gameRemaining) {
            result = true
            shotSwapBuff = 0
            shotClockRemaining = shot
            // Restamping restarts the elapsed count, so a running shot clock counts down from shot
            // at once. gameRemaining starts at 0, so resets are refused until resetGameTime() or a
            // run pass gives it a positive value.
            shotStartTime = SystemClock.uptimeMillis()
            willAlarmShot = true
            shotClock = shot
        }
        return result
    }

    /**
     * Remaining times become the new totals and the laps start again from 0, so the next start
     * counts down from where the pause left them.
     */
    fun pause() {
        gameSwapBuff = 0
        shotSwapBuff = 0
        periodLaps = 0
        shotLaps = 0
        gameTime = gameRemaining
        shotClock = shotClockRemaining
        // Removing the pending post ends the run() loop.
        handler.removeCallbacks(this)
    }

    fun resetGame() {
        gameTime = 720000L
        shotClock = 24000L
        shotLaps = 0
        periodLaps = 0
        gameStartTime = 0
        shotStartTime = 0
        gameRemaining = 0
        shotClockRemaining = 0
        gameTimeInMils = 0
        shotTimeInMils = 0
        gameSwapBuff = 0
        shotSwapBuff = 0
        handler.removeCallbacks(this)
    }

    fun getPeriodAsString(): String {
        // Always M:SS.t: 754300 remaining gives minute 12, second 34 and tenth 3, so 12:34.3.
        gameRemaining = gameTime - periodLaps

        var minute = gameRemaining / 1000 / 60
        var second = String.format("%02d", gameRemaining / 1000 % 60)
        var millisecond = String.format("%01d", gameRemaining % 1000 / 100)
        var time: String
        time = "$second.$millisecond"
        time = "$minute:$time"
        return time
    }

    fun getShotAsString(): String {
        shotClockRemaining = shotClock - shotLaps
        // Minutes are dropped: 24000 gives 24.0.
        var second = String.format("%02d", shotClockRemaining / 1000 % 60)
        var millisecond = String.format("%01d", shotClockRemaining % 1000 / 100)
        return "$second.$millisecond"
    }

    /**
     * 720000 gives minute 12 and second 00, so 12:00; 9500 gives minute 0, so the tenth is added
     * and the result is 09.5.
     */
    fun formatNumer(time: Long): String {
        var finalTime: String
        var second = String.format("%02d", time / 1000 % 60)
        finalTime = "$second"

        var minute = time / 1000 / 60

        // tenths of a second are shown only in the last minute
        if (minute < 1) {
            var millisecond = String.format("%01d", time % 1000 / 100)
            finalTime = "$second.$millisecond"
        }

        if (minute >= 1)
            finalTime = "$minute:$finalTime"
        return finalTime
    }

    /**
     * onRun receives the game and shot text on every pass. onShotExpr and onGameExpr report expiry
     * and can fire again through isGameResumable().
     */
    interface RunnableCallBack {
        fun onRun(period: String, shotClock: String)
        fun onShotExpr()
        fun onGameExpr()
    }
}
