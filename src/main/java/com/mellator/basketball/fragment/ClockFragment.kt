/*
 * Runs a basketball scoreboard screen. initialize() finds the views and creates two sound players,
 * then setup() wires each button to a method that changes one counter and writes it to its
 * TextView, and builds a GameManager that reports clock text and expiry back through a callback.
 * Score, fouls and period are plain fields kept at zero or above. isPaused is the running/paused
 * state, and every path that changes it also sets the play/pause icon. A popup menu pauses the
 * clock and opens dialogs to set the period time or shot clock, or to reset the game, and
 * displayValues() then repaints every view from the fields and GameManager.
 */
package com.mellator.basketball.fragment

import android.app.AlertDialog
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import com.mellator.basketball.R
import com.mellator.basketball.dialog.TimeSetterDialog
import com.mellator.basketball.ui.BaseFragment
import com.mellator.basketball.util.GameManager

/**
 * Is its own popup-menu listener: setup() passes this fragment to the menu, so every menu choice
 * ends in onMenuItemClick().
 */
class ClockFragment : BaseFragment() , PopupMenu.OnMenuItemClickListener{

    companion object {
        val TAG = ClockFragment::class.java.name

        /**
         * Attaches an empty arguments Bundle, so arguments is non-null for any instance built
         * here; extractArguments() reads nothing from it.
         */
        fun newInstance(): ClockFragment {
            val fragment = ClockFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    var tvTime : TextView?  = null
    var tvShotClock : TextView? = null
    var tvPeriod : TextView? = null

    var tvHomeScore : TextView? = null
    var tvAwayScore : TextView? = null
    var tvHomeFouls : TextView? = null
    var tvAwayFouls : TextView? = null

    var btnHomePlusScore : Button? = null
    var btnHomeMinusScore : Button? = null

    var btnHomePlusFouls : Button? = null
    var btnHomeMinusFouls : Button? = null

    var btnAwayPlusScore : Button? = null
    var btnAwayMinusScore : Button? = null

    var btnAwayPlusFouls : Button? = null
    var btnAwayMinusFouls : Button? = null

    var ivPlay : ImageView? = null
    var btn12Shot : Button? = null
    var btn24Shot : Button? = null

    var btnPlusPeriod : Button? = null
    var btnMinusPeriod : Button? = null

    var ivMoreTime : ImageView? = null

    /**
     * Starts at 1 and is set back to 1 on game reset, but gamePeriod() can lower it to 0.
     */
    var period : Int = 1

    var homeScore : Int = 0
    var awayScore : Int = 0

    var homeFouls : Int = 0
    var awayFouls : Int = 0

    /**
     * True while the clock is stopped. The play icon is chosen from it, so each place that changes
     * it also sets the icon or calls displayValues().
     */
    var isPaused : Boolean = true
    /**
     * Created in setup(), after the views are found, because its callback writes to those views.
     */
    var gameManager: GameManager? = null

    var mpShotClock : MediaPlayer? = null
    var mpGame : MediaPlayer? = null

    override val name: String get() {
        return TAG
    }

    override fun initialize(view: View) {
        tvTime = view.findViewById(R.id.tv_clock_time)
        tvShotClock = view.findViewById(R.id.tv_clock_shotclock)
        tvPeriod = view.findViewById(R.id.tv_clock_period)
        tvHomeScore = view.findViewById(R.id.tv_clock_homescore)
        tvAwayScore = view.findViewById(R.id.tv_clock_awayscore)
        tvHomeFouls = view.findViewById(R.id.tv_clock_homefouls)
        tvAwayFouls = view.findViewById(R.id.tv_clock_awayfouls)
        btnHomePlusScore = view.findViewById(R.id.btn_clock_homescoreplus)
        btnHomeMinusScore = view.findViewById(R.id.btn_clock_homescoreminus)
        btnHomePlusFouls = view.findViewById(R.id.btn_clock_homefoulplus)
        btnHomeMinusFouls = view.findViewById(R.id.btn_clock_homefoulminus)
        btnAwayPlusScore = view.findViewById(R.id.btn_clock_awayscoreplus)
        btnAwayMinusScore = view.findViewById(R.id.btn_clock_awayscoreminus)
        btnAwayPlusFouls = view.findViewById(R.id.btn_clock_awayfoulplus)
        btnAwayMinusFouls = view.findViewById(R.id.btn_clock_awayfoulminus)
        ivPlay = view.findViewById(R.id.iv_clock_play)
        btn12Shot = view.findViewById(R.id.btn_clock_12S)
        btn24Shot = view.findViewById(R.id.btn_clock_24S)
        btnPlusPeriod = view.findViewById(R.id.btn_clock_p1p)
        btnMinusPeriod = view.findViewById(R.id.btn_clock_m1p)
        ivMoreTime = view.findViewById(R.id.iv_clock_more)

        // Both players are created once per initialize() call, are replayed by start() in the
        // expiry callbacks and are released in onDestroyView().
        mpShotClock = MediaPlayer.create(activity,R.raw.shot_clock)
        mpGame = MediaPlayer.create(activity,R.raw.game_end)

        // Runs last, because setup() attaches listeners to the views found above and its expiry
        // callbacks start the players just created.
        setup()
    }

    private fun setup() {
        // Each score and foul button passes +1 or -1 to the matching method, which updates the
        // field, floors it at zero and writes it to its TextView.
        btnHomePlusScore?.setOnClickListener{
            homeScore(1)
        }

        btnHomeMinusScore?.setOnClickListener{
            homeScore(-1)
        }

        btnHomePlusFouls?.setOnClickListener{
            homeFouls(1)
        }

        btnHomeMinusFouls?.setOnClickListener{
            homeFouls(-1)
        }

        btnAwayPlusScore?.setOnClickListener{
            awayScore(1)
        }

        btnAwayMinusScore?.setOnClickListener{
            awayScore(-1)
        }

        btnAwayPlusFouls?.setOnClickListener{
            awayFouls(1)
        }

        btnAwayMinusFouls?.setOnClickListener{
            awayFouls(-1)
        }

        // Values are milliseconds: 12000 and 24000 show as 12.0 and 24.0, but only when
        // GameManager accepts the reset.
        btn12Shot?.setOnClickListener{
            resetShotClock(12000)
        }

        btn24Shot?.setOnClickListener{
            resetShotClock(24000)
        }

        btnPlusPeriod?.setOnClickListener{
            gamePeriod(1)
        }

        btnMinusPeriod?.setOnClickListener{
            gamePeriod(-1)
        }

        ivPlay?.setOnClickListener{
            // The flag is flipped first and the icon is chosen from the new value, so the icon
            // shows what the next tap does: pause while running, play while paused.
            isPaused = !isPaused

            ivPlay?.setImageDrawable(ContextCompat.getDrawable(context!!, if(isPaused) R.drawable.ic_play else R.drawable.ic_pause))

            if(isPaused){
                gameManager?.pause()
            } else{
                gameManager?.start()
            }
        }

        ivMoreTime?.setOnClickListener{view ->
            val menu = PopupMenu(context, view)
            menu.inflate(R.menu.game_menu)
            // The chosen item is handled in onMenuItemClick(), which pauses the clock before
            // acting on it.
            menu.setOnMenuItemClickListener(this)
            menu.show()
        }

        // This callback is the only way GameManager reaches the screen: onRun() gets the formatted
        // clock strings, and the two expiry methods stop play.
        gameManager = GameManager(object: GameManager.RunnableCallBack {
            override fun onRun(period: String, shotClock: String) {
                // The string named period is written to tvTime, the game clock, not to tvPeriod.
                tvTime?.text = period
                tvShotClock?.text = shotClock
            }

            override fun onGameExpr() {
                mpGame?.start()
                // Sets the same paused state a tap on ivPlay would, so the next tap resumes play.
                isPaused = true
                ivPlay?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_play))

                gameManager?.pause()
            }

            override fun onShotExpr() {
                mpShotClock?.start()
                isPaused = true
                ivPlay?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_play))

                // Shows a plain 0 rather than the x.y form that resetShotClock() writes.
                tvShotClock?.text = "0"

                gameManager?.pause()
            }
        })

        // Paints every view once from the starting fields and from the new GameManager's clock
        // strings.
        displayValues()
    }


    fun resetShotClock(shot:Long){
        // GameManager decides whether the reset applies, and the text changes only when it returns
        // true. With 24000: 24000/1000%60 = 24 and 24000%1000/100 = 0, shown as 24.0.
        if(gameManager?.resetShotClock(shot)!!){
            var shotMin : String = String.format("%01d", shot/1000%60)
            var shotSub : String = String.format("%01d", shot%1000/100)

            tvShotClock?.text = "$shotMin.$shotSub"
        }
    }

    /**
     * Adds p and floors the result at 0: from 1, a -1 gives 0, and another -1 gives -1, which is
     * set back to 0.
     */
    fun gamePeriod(p:Int){
        period +=p
        if(period<1){
            period = 0
        }

        tvPeriod?.text = period.toString()
    }

    /**
     * Floors at zero like the other counters: 0 plus -1 gives -1, which is below 1 and becomes 0,
     * while any result of 1 or more is kept.
     */
    fun homeFouls(foul:Int){
        homeFouls += foul
        if(homeFouls < 1){
            homeFouls = 0
        }

        tvHomeFouls?.text = homeFouls.toString()
    }

    fun awayFouls(foul:Int){
        awayFouls += foul
        if(awayFouls < 1){
            awayFouls = 0
        }

        tvAwayFouls?.text = awayFouls.toString()
    }

    fun homeScore(score:Int){
        // The buttons pass 1 per tap, so a three-point basket takes three taps.
        homeScore += score
        if(homeScore < 1){
            homeScore = 0
        }

        tvHomeScore?.text = homeScore.toString()
    }

    fun awayScore(score:Int){
        awayScore += score
        if(awayScore < 1){
            awayScore = 0
        }

        tvAwayScore?.text = awayScore.toString()
    }

    /**
     * Pauses the clock before any menu action, so the clock does not run while a dialog is open,
     * and shows the play icon so the next tap on ivPlay resumes it. The method always returns
     * true, marking the click as handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        isPaused = true
        ivPlay?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_play))

        gameManager?.pause()

        // A null item matches no branch, so the only effect is the pause above, and true is still
        // returned.
        when(item?.itemId){
            R.id.nav_game_set_time -> {
                val timeSetDialog = TimeSetterDialog(activity!!,"Set Period Time",TimeSetterDialog.GAME,object : TimeSetterDialog.OnEventListener {
                    override fun onOk(time: Long) {
                        // GameManager gets the new time, and tvTime is set right away so the
                        // change shows while paused. For example, 95500 gives min 1, sec 35 and
                        // sub 5, shown as 1:35.5.
                        gameManager?.resetGameTime(time)

                        var min : Long  =  time/1000/60
                        var sec : String = String.format("%02d", time/1000%60)
                        var sub : String = String.format("%01d", time%1000/100)

                        tvTime?.setText("$min:$sec.$sub")
                    }

                })

                timeSetDialog.show()
            }

            R.id.nav_game_set_shot -> {
                val shotSetDialog = TimeSetterDialog(activity!!,"Set Shot clock",TimeSetterDialog.SHOT,object : TimeSetterDialog.OnEventListener {
                    override fun onOk(time: Long) {
                        // Goes through resetShotClock(), so the text changes only if GameManager
                        // accepts the value.
                        resetShotClock(time)
                    }

                })

                shotSetDialog.show()
            }

            R.id.nav_game_reset -> {
                // Nothing is reset until Yes is pressed. No only closes the dialog, and the clock
                // stays paused from the step above.
                AlertDialog.Builder(activity)
                    .setTitle("Reset Game?")
                    .setMessage("Are you sure you want reset this game?")
                    .setPositiveButton("Yes") { dialog, i ->
                        gameManager?.resetGame()

                        // The counters are set directly, bypassing the per-counter methods, so
                        // displayValues() below must repaint them along with the clock strings
                        // from the reset GameManager.
                        period = 1

                        awayScore = 0
                        awayFouls = 0
                        homeFouls = 0
                        homeScore = 0

                        // Already true from the pause above. It is set again here so that
                        // displayValues() shows the play icon.
                        isPaused = true

                        displayValues()
                    }
                    .setNegativeButton("No") { dialog, i ->
                        dialog.dismiss()
                    }
                    .create()
                    .show()
            }
        }

        return true
    }

    /**
     * Repaints every view from the fields and from GameManager's strings, so it also covers
     * changes made without the per-field methods.
     */
    fun displayValues(){
        ivPlay?.setImageDrawable(ContextCompat.getDrawable(context!!, if(isPaused) R.drawable.ic_play else R.drawable.ic_pause))
        tvPeriod?.text = period.toString()
        tvShotClock?.text = gameManager?.getShotAsString()
        tvTime?.text = gameManager?.getPeriodAsString()

        tvAwayFouls?.text = awayFouls.toString()
        tvHomeFouls?.text = homeFouls.toString()
        tvAwayScore?.text = awayScore.toString()
        tvHomeScore?.text = homeScore.toString()
    }

    /**
     * Views whose ids are missing from this layout stay null, and the ?. calls on them do nothing.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_clock
    }

    override fun initRepository() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun extractArguments() {

    }

    /**
     * The view goes with its clock: the GameManager is paused so it no longer posts itself, and
     * both media players are released.
     */
    override fun onDestroyView() {
        gameManager?.pause()
        mpShotClock?.release()
        mpGame?.release()
        super.onDestroyView()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

}
